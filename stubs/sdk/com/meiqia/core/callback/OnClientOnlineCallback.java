package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

/** Stand-in for the Meiqia chat SDK (no registry serves it): the client came online. */
public interface OnClientOnlineCallback {
    void onSuccess(MQAgent agent, String welcomeWords, List<MQMessage> reception);

    void onFailure(int code, String message);
}

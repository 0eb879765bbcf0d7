package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

/** Stand-in for the Meiqia chat SDK (no registry serves it): a list of messages. */
public interface OnGetMessageListCallback {
    void onSuccess(List<MQMessage> messages);

    void onFailure(int code, String message);
}

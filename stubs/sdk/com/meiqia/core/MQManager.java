package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Meiqia chat SDK (no registry serves it, and its service cannot be reached). It keeps the
 * chat of this device in memory: the client's messages; no agent's message arrives without the service, so
 * none is unread. Callbacks arrive on the main thread.
 */
public class MQManager {
    private static MQManager instance;
    private final String clientId = UUID.randomUUID().toString();
    private final List<MQMessage> messages = new ArrayList<>();

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public String getCurrentClientId() {
        return clientId;
    }

    /** the client's message, sent from the chat screen */
    public void sendMessage(String content) {
        messages.add(new MQMessage(content));
    }

    public List<MQMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public void setClientOnlineWithClientId(String clientId, final OnClientOnlineCallback callback) {
        final List<MQMessage> reception = getMessages();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new MQAgent(), "", reception);
            }
        });
    }

    public void getUnreadMessages(final OnGetMessageListCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<MQMessage>());
            }
        });
    }
}

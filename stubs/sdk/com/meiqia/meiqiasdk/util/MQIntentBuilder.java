/*
 * Puts chat extras on one Intent: the image as its path, the client info as a HashMap copy.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Meiqia chat SDK (no registry serves it): the intent of the chat screen. */
public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra(MQConversationActivity.PRE_SEND_TEXT, text);
        return this;
    }

    public MQIntentBuilder setPreSendImageMessage(File image) {
        intent.putExtra(MQConversationActivity.PRE_SEND_IMAGE, image.getPath());
        return this;
    }

    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        intent.putExtra(MQConversationActivity.CLIENT_INFO, new HashMap<>(clientInfo));
        return this;
    }

    public MQIntentBuilder setClientId(String clientId) {
        intent.putExtra(MQConversationActivity.CLIENT_ID, clientId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}

/*
 * Builds the chat screen in code: a title with the client info's name, the message text, an input
 * and a send button; the pre-set text and image path are sent through the shared MQManager on
 * opening.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;

import java.util.Map;

/**
 * Stand-in for the Meiqia chat SDK's chat screen (no registry serves it): a plain chat. The pre-set messages
 * are sent when it opens; the client types and sends more. Without the service no agent answers.
 */
public class MQConversationActivity extends Activity {
    public static final String PRE_SEND_TEXT = "preSendText";
    public static final String PRE_SEND_IMAGE = "preSendImage";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String CLIENT_ID = "clientId";
    private TextView tv_messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MQManager manager = MQManager.getInstance(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tv_title = new TextView(this);
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        tv_title.setText("客服" + (clientInfo == null ? "" : " - " + clientInfo.get("name")));
        tv_messages = new TextView(this);
        final EditText et_message = new EditText(this);
        Button btn_send = new Button(this);
        btn_send.setText("发送");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_message.getText().length() > 0) {
                    manager.sendMessage(et_message.getText().toString());
                    et_message.setText("");
                    showMessages(manager);
                }
            }
        });
        layout.addView(tv_title);
        layout.addView(tv_messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(et_message);
        layout.addView(btn_send);
        setContentView(layout);
        for (String extra : new String[]{PRE_SEND_TEXT, PRE_SEND_IMAGE}) {
            if (getIntent().getStringExtra(extra) != null) {
                manager.sendMessage(getIntent().getStringExtra(extra));
            }
        }
        showMessages(manager);
    }

    private void showMessages(MQManager manager) {
        StringBuilder text = new StringBuilder();
        for (MQMessage message : manager.getMessages()) {
            text.append(message.getContent()).append('\n');
        }
        tv_messages.setText(text);
    }
}

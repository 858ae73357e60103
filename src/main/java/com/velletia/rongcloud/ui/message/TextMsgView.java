package com.velletia.rongcloud.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.velletia.R;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * A chat line: "sender：text".
 */
public class TextMsgView extends BaseMsgView {
    private TextView msgText;

    public TextMsgView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.msg_text_view, this);
        msgText = (TextView) findViewById(R.id.msg_text);
    }

    @Override
    public void setContent(MessageContent messageContent) {
        TextMessage msg = (TextMessage) messageContent;
        String name = msg.getUserInfo() == null ? "" : msg.getUserInfo().getName() + "：";
        msgText.setText(name + msg.getContent());
    }
}

package com.velletia.rongcloud.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.velletia.R;

import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

/**
 * A notice in the chat room, e.g. "name 加入聊天室".
 */
public class InfoMsgView extends BaseMsgView {
    private TextView msgInfo;

    public InfoMsgView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.msg_info_view, this);
        msgInfo = (TextView) findViewById(R.id.msg_info);
    }

    @Override
    public void setContent(MessageContent messageContent) {
        InformationNotificationMessage msg = (InformationNotificationMessage) messageContent;
        String name = msg.getUserInfo() == null ? "" : msg.getUserInfo().getName() + " ";
        msgInfo.setText(name + msg.getMessage());
    }
}

package com.velletia.rongcloud.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velletia.rongcloud.ui.message.BaseMsgView;
import com.velletia.rongcloud.ui.message.InfoMsgView;
import com.velletia.rongcloud.ui.message.TextMsgView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Messages of the live chat room: text lines and notices.
 */
public class ChatListAdapter extends BaseAdapter {
    private final List<MessageContent> msgList = new ArrayList<>();

    public void addMessage(MessageContent msg) {
        msgList.add(msg);
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return msgList.get(position) instanceof TextMessage ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMsgView view = (BaseMsgView) convertView;
        if (view == null) {
            view = getItemViewType(position) == 0 ? new TextMsgView(parent.getContext()) : new InfoMsgView(parent.getContext());
        }
        view.setContent(msgList.get(position));
        return view;
    }
}

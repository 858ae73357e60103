/*
 * Runs a chat room for one book. On creation it registers a message handler with LiveKit and joins
 * a room whose id ends in the book id taken from the fragment arguments. Incoming and sent
 * messages reach handleMessage through that handler and are appended to the list adapter, and the
 * send button posts the trimmed input text. On destroy the room is quit, and once that call
 * answers, whether it succeeds or fails, the handler is unregistered and the client logged out.
 */
package com.velletia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.base.BaseFragment;
import com.velletia.rongcloud.LiveKit;
import com.velletia.rongcloud.controller.ChatListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class InteractionFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Built with this fragment as its callback, so events LiveKit posts to it arrive in
     * handleMessage on the thread that created the fragment.
     */
    private Handler handler = new Handler(this);


    /**
     * startLiveShow joins this name with "+" and bookId appended. Example: bookId 12 gives
     * "WSH_Wednesday_CHATROOM20160707+12".
     */
    private String ROOM_ID = "WSH_Wednesday_CHATROOM20160707";

    private String roomId;
    private ChatListAdapter chatListAdapter;
    private ListView chatListView;
    private EditText textEditor;
    private Button sendBtn;
    /**
     * Read from the arguments in onCreateView, so the fragment must be created with an arguments
     * bundle. A missing bookId key reads as 0.
     */
    private int bookId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration and joining happen before the view is inflated. handleMessage relies on
        // chatListAdapter, which initView creates later in onViewCreated.
        LiveKit.addEventHandler(handler);
        bookId = getArguments().getInt("bookId");
        startLiveShow();
        View view = inflater.inflate(R.layout.fragment_interaction, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        textEditor = (EditText) view.findViewById(R.id.input_editor);
        sendBtn = (Button) view.findViewById(R.id.input_send);
        chatListView = (ListView) view.findViewById(R.id.chat_listview);
        chatListAdapter = new ChatListAdapter();
        chatListView.setAdapter(chatListAdapter);
        sendBtn.setOnClickListener(this);
    }


    private void startLiveShow() {
        roomId = ROOM_ID + "+" + bookId;
        joinChatRoom(roomId);
    }

    private void joinChatRoom(String roomId) {
        LiveKit.joinChatRoom(roomId, 20, new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                // Once joined, a notification message announces the join to the room.
                InformationNotificationMessage content = InformationNotificationMessage.obtain("加入聊天室");
                LiveKit.sendMessage(content);
                Log.i("TAG", "加入聊天室成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TAG", "加入聊天室失败" + errorCode);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {

        // 0：收到消息，1：消息已发送
        switch (msg.what) {
            case 0:
                MessageContent content = (MessageContent) msg.obj;
                chatListAdapter.addMessage(content);
                break;
            case 1:
                content = (MessageContent) msg.obj;
                chatListAdapter.addMessage(content);
                break;

        }
        // The list refreshes after every message, even for a what value other than 0 or 1, which
        // adds nothing. Returning false lets the Handler run its own handleMessage as well.
        chatListAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_send:
                String text = textEditor.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "输入内容不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Sending does not add the text to the list. It appears only when LiveKit reports
                // it as sent through the handler.
                TextMessage textMessage = TextMessage.obtain(textEditor.getText().toString().trim());
                LiveKit.sendMessage(textMessage);
                // The input is cleared right after the send call, without waiting for the send
                // result.
                textEditor.getText().clear();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The room is quit before the superclass teardown runs.
        quitChatRoom();
        super.onDestroy();

    }

    private void quitChatRoom() {
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes do the same cleanup, so the handler is dropped and the session
                // logged out even when quitting fails.
                LiveKit.removeEventHandler(handler);
                LiveKit.logout();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeEventHandler(handler);
                LiveKit.logout();
            }
        });
    }

}

package com.velletia.rongcloud;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * The live room's chat on RongCloud: one chat room at a time. Handlers added with
 * {@link #addEventHandler} get what=0 with each received MessageContent and what=1 with each sent one.
 */
public class LiveKit {
    private static final List<Handler> eventHandlers = new ArrayList<>();
    private static UserInfo currentUser;
    private static String currentRoomId;

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // our own messages come back from the room too: sendMessage has shown them already
                if (currentUser != null && currentUser.getUserId().equals(message.getSenderUserId())) {
                    return false;
                }
                handleEvent(0, message.getContent());
                return false;
            }
        });
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        currentRoomId = roomId;
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(currentRoomId, callback);
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void sendMessage(MessageContent content) {
        content.setUserInfo(currentUser);
        Message message = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, content);
        RongIMClient.getInstance().sendMessage(message, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                handleEvent(1, message.getContent());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public static void addEventHandler(Handler handler) {
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlers.remove(handler);
    }

    private static void handleEvent(int what, Object obj) {
        for (Handler handler : new ArrayList<>(eventHandlers)) {
            handler.sendMessage(android.os.Message.obtain(handler, what, obj));
        }
    }
}

// Stand-in for the RongCloud IM SDK (not served by any registry): an in-process chat service. The token stands for the
// user id; a message sent to a joined chat room goes to the send callback and then to the receive listener.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private String currentUserId;
    private final Set<String> joinedRooms = new HashSet<>();

    public static void init(Context context, String appKey) {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Treats the token as the user id and answers at once, where RongCloud connects to its server,
     * which maps the token to a user.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            instance.currentUserId = token;
            callback.onSuccess(token);
        }
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * Ignores defMessageCount; RongCloud pulls up to that many recent room messages on joining.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        joinedRooms.add(chatRoomId);
        callback.onSuccess();
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        joinedRooms.remove(chatRoomId);
        callback.onSuccess();
    }

    public void sendMessage(Message message, SendMessageCallback callback) {
        if (!joinedRooms.contains(message.getTargetId())) {
            callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        message.setSenderUserId(currentUserId);
        callback.onSuccess(message);
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    public void logout() {
        currentUserId = null;
        joinedRooms.clear();
    }

    public enum ErrorCode {
        NOT_IN_CHATROOM
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}

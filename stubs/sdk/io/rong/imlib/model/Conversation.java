// Stand-in for the RongCloud IM SDK (not served by any registry): conversation types (only chat rooms here).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM
    }
}

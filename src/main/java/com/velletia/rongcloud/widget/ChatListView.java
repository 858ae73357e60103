/*
 * ListView subclass that adds nothing; its attribute constructor lets layouts inflate it from XML.
 */
package com.velletia.rongcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {
    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Abstract RelativeLayout for showing one chat message; each subclass must implement setContent to
 * render the given MessageContent.
 */
package com.velletia.rongcloud.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

/**
 * 基础MessageView
 *
 */
public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent messageContent);
}

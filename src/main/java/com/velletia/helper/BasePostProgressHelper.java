/*
 * A tap anywhere on the container is routed to showInput, so the user need not hit the text box
 * itself, and nothing else has to be called after construction.
 */
package com.velletia.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 评论输入栏：点击输入栏任意位置时让输入框获取焦点并弹出软键盘
 */
public class BasePostProgressHelper {
    private final Context mContext;
    private final EditText mEditText;

    public BasePostProgressHelper(Context context, LinearLayout inputContainer, EditText editText) {
        mContext = context;
        mEditText = editText;
        inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput();
            }
        });
    }

    private void showInput() {
        // Focus is requested first so that the text box is the view the keyboard request is made
        // for.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}

/*
 * Switches the area under an EditText between the soft keyboard and the emoji panel. The
 * constructor hides the container and wires two clicks: the face button calls toggle, and the text
 * field hides the panel. toggle adds EmojiconsFragment to the container only once and afterwards
 * just flips visibility.
 */
package com.velletia.emojicon.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velletia.emojicon.EmojiconsFragment;

/**
 * 表情面板开关：点表情按钮在软键盘和表情面板之间切换，点输入框收起表情面板
 */
public class EmojiconHelper {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final View container;
    private final EditText editText;
    /**
     * Taken from the activity once and used to show and hide the keyboard.
     */
    private final InputMethodManager imm;

    /**
     * @param activity 宿主，需实现表情点击和删除的回调接口
     */
    public EmojiconHelper(FragmentManager fragmentManager, int containerId, View container, View faceBtn,
                          EditText editText, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.container = container;
        this.editText = editText;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The panel starts hidden, so the first toggle takes the show branch.
        container.setVisibility(View.GONE);
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiconHelper.this.container.setVisibility(View.GONE);
            }
        });
    }

    private void toggle() {
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            // Focus is given first because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The keyboard is hidden before the panel is shown.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Adding only when the container is empty means later toggles reuse the same fragment.
            if (fragmentManager.findFragmentById(containerId) == null) {
                fragmentManager.beginTransaction().add(containerId, new EmojiconsFragment()).commit();
            }
            container.setVisibility(View.VISIBLE);
        }
    }
}

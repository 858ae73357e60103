/*
 * Emoji panel: it inflates a layout with a backspace key and a slot, then adds the emoji grid to
 * that slot as a child fragment. Backspace taps reach the host activity through a listener, and
 * the static helpers apply a backspace or an emoji to a given EditText.
 */
package com.velletia.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velletia.R;
import com.velletia.emojicon.emoji.Emojicon;

/**
 * 表情面板：表情网格加删除键
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicons, container, false);
        view.findViewById(R.id.emojicon_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host without the listener gets no callback.
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After re-creation the child manager already restores the grid, so this check stops a
        // second copy from being added.
        if (getChildFragmentManager().findFragmentById(R.id.emojicon_grid_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.emojicon_grid_container, new EmojiconGridFragment()).commit();
        }
    }

    /**
     * 删除光标前的一个字符，和按软键盘删除键一样
     */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * 在光标处插入表情（有选中文字时替换它）
     */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means there is no cursor, so the emoji is appended at the end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // min and max put the ends in order, because a selection made backwards has start
            // greater than end; for example, start 5 and end 2 replaces chars 2 to 5.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }
}

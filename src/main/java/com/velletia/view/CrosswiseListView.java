/*
 * Lets one list row at a time slide left to reveal a trailing button, by scrolling that row's own
 * content. dispatchTouchEvent tracks each gesture from ACTION_DOWN. A mostly horizontal move past
 * the touch slop cancels the list's own handling and drags the row; on release the row snaps fully
 * open or shut. openItem remembers the opened row, and a touch on any other row while one is open
 * only closes it.
 */
package com.velletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑显示删除按钮的ListView。
 * 条目布局：横向LinearLayout，第一个子View宽度match_parent，最后一个子View（删除按钮）固定宽度，
 * 平时在屏幕右侧外面，左滑时整行滚动露出它。
 */
public class CrosswiseListView extends ListView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchItem;
    /**
     * The row currently scrolled open, or null. At most one row is open, because a down on any
     * other row closes it first.
     */
    private View openItem;
    private boolean sliding;
    private boolean ignoreGesture;

    public CrosswiseListView(Context context) {
        this(context, null);
    }

    public CrosswiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 收起已滑开的条目
     */
    public void turnToNormal() {
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
    }

    /**
     * 没有条目滑开时才响应条目点击；有滑开的条目则先收起它
     */
    public boolean canClick() {
        if (openItem != null) {
            turnToNormal();
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sliding = false;
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                // getChildAt indexes on-screen children, so the adapter position is shifted by the
                // first visible position.
                touchItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // 按在别的条目上：只收起滑开的条目，这次手势不再处理
                ignoreGesture = openItem != null && touchItem != openItem;
                if (ignoreGesture) {
                    turnToNormal();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) {
                    return true;
                }
                float dx = ev.getX() - downX;
                // A drag starts only on rows that have a trailing button, and only when horizontal
                // travel exceeds both the slop and the vertical travel; for example, slop 16, dx
                // -30 and dy 10 start one. A copied CANCEL sent to super drops the list's pressed
                // state and scroll tracking for this gesture.
                if (!sliding && menuWidth(touchItem) > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    int menu = menuWidth(touchItem);
                    // An open row starts from menu, so moving right closes it, and the scroll is
                    // clamped to 0..menu. With menu 200, a closed row at dx -120 scrolls to 120;
                    // an open row at dx 50 scrolls to 150.
                    int start = touchItem == openItem ? menu : 0;
                    touchItem.scrollTo(Math.max(0, Math.min(menu, start - (int) dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ignoreGesture) {
                    return true;
                }
                if (sliding) {
                    sliding = false;
                    int menu = menuWidth(touchItem);
                    // Past half the button width the row snaps open, otherwise it snaps shut: with
                    // menu 200, scrollX 120 opens and 90 closes. A different row cannot already be
                    // open here, because the down branch ignores gestures that start off the open
                    // row.
                    if (touchItem.getScrollX() > menu / 2) {
                        touchItem.scrollTo(menu, 0);
                        openItem = touchItem;
                    } else {
                        touchItem.scrollTo(0, 0);
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 删除按钮宽度：条目最后一个子View
    private int menuWidth(View item) {
        // A row with fewer than two children has no button, so it never starts a drag.
        if (!(item instanceof ViewGroup) || ((ViewGroup) item).getChildCount() < 2) {
            return 0;
        }
        ViewGroup group = (ViewGroup) item;
        return group.getChildAt(group.getChildCount() - 1).getWidth();
    }
}

package com.velletia.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.junit.Assert.fail;

/** Finds views by what they show and drives the gestures of the book and live tabs. */
final class Views {

    private Views() {
    }

    /** The visible TextView under root that shows exactly this text. */
    static TextView text(View root, String text) {
        TextView found = find(root, text);
        if (found == null) {
            fail("no \"" + text + "\" shown");
        }
        return found;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list or grid row that holds this view. */
    static View row(View inside) {
        View view = inside;
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger pulls the view down far enough and lets go. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 310, 610, 610};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}

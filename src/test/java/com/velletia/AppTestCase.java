package com.velletia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.velletia.application.BookClubApplication;
import com.velletia.loading.ZProgressHUD;
import com.velletia.server.OkHttp3Utils;
import com.velletia.standin.StandIn;
import com.velletia.utils.AlertUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the REST stand-in runs, the session starts signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startStandIn() throws ReflectiveOperationException {
        // the application keeps its preferences in a static field: each test starts from its own, empty ones
        Field preferences = BookClubApplication.class.getDeclaredField("sp");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // so does the share stand-in with the last share
        Field share = ShareAction.class.getDeclaredField("lastShare");
        share.setAccessible(true);
        share.set(null, null);
        // and no WeChat account signs in unless the test names one
        System.clearProperty("bookclub.wechat.account");
        StandIn.start();
        StandIn.reset();
        signIn(null);
        toast();
    }

    protected static BookClubApplication app() {
        return BookClubApplication.getInstance();
    }

    /** Stores the session of a seeded user of the stand-in as a sign-in does; null clears it as LoginActivity does. */
    protected static void signIn(String userId) {
        BookClubApplication app = app();
        boolean in = userId != null;
        app.setIsLogin(in ? 2 : 0);
        app.setVipLv(0);
        app.setName(in ? user(userId).get("nickName").getAsString() : "");
        app.setSex(1);
        app.setTelephone("");
        app.setUserHeader("");
        app.setUserId(in ? userId : "");
        app.setInvitationCode(in ? userId : "");
        app.setpId(0);
        app.setData("");
        app.setToKen(in ? "tk-" + userId : "");
        app.setAgent(0);
        app.setNewFace(false);
    }

    /** The stand-in's record of a seeded user. */
    protected static JsonObject user(String userId) {
        return record("users", "id", userId);
    }

    /** The first record of a list of the stand-in whose field key has this value, or null. */
    public static JsonObject record(String list, String key, Object value) {
        for (JsonElement e : StandIn.list(list)) {
            if (value.toString().equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers come back from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the app's HTTP client has no call running or queued and their answers are handled. */
    protected static void waitForServer() {
        Dispatcher calls = OkHttp3Utils.getOkHttpSingletonInstance().build().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger pulls the view down far enough and lets go. */
    protected static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 310, 610, 610};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The next activity that the given one started (once the app's HTTP answers have come), or fails. */
    protected static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The view of the activity's fragment of that type (a tab or page), or fails. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                assertNotNull(fragment.getView());
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether one of the app's loading dialogs (ZProgressHUD) shows. */
    protected static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ZProgressHUD && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Once the app's HTTP answers are handled: no loading dialog shows and the no-network toast was said. */
    protected static void assertEndedWithNoNetworkToast() {
        waitForServer();
        assertFalse(loading());
        assertEquals(app().getString(R.string.no_network_toast), toast());
    }

    /** The text of the app's own toast (AlertUtil) shown since the last call, or "". */
    protected static String toast() {
        try {
            Field field = AlertUtil.class.getDeclaredField("toast");
            field.setAccessible(true);
            Object toast = field.get(null);
            if (toast == null) {
                return "";
            }
            Field text = toast.getClass().getDeclaredField("mTextView");
            text.setAccessible(true);
            TextView view = (TextView) text.get(toast);
            String shown = view.getText().toString();
            view.setText("");
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the TextView with that id. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible TextView under root that shows exactly this text, or fails. */
    protected static TextView showing(View root, String text) {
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

    /** The texts of the visible TextViews (buttons included) under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

package com.velletia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the REST stand-in runs, the launcher that the manifest names starts, and the screen that
 * shows at the end is printed. -Dstart.mobile=... starts with the stored session of that seeded user.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        String mobile = System.getProperty("start.mobile");
        JsonObject user = mobile == null ? null : record("users", "mobile", mobile);
        if (user != null) {
            signIn(user.get("id").getAsString());
        }
        Activity shown = show();
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    /** Prints the texts on the screen: views laid out off it (other pages of a pager) are left out. */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts the manifest's launcher and follows the activities it starts; answers the one that shows. */
    static Activity show() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            if (activity == null || !next.isFinishing()) {
                activity = next;
            }
            intent = shadowOf(next).getNextStartedActivity();
        }
        waitForServer();
        return activity;
    }
}

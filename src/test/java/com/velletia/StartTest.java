package com.velletia;

import com.velletia.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start command: the manifest's launcher shows the sign-in screen, or the main screen with a stored session. */
public class StartTest extends AppTestCase {

    @Test
    public void aFreshInstallShowsTheSignInScreen() throws Exception {
        assertEquals(LoginActivity.class, StartApp.show().getClass());
    }

    @Test
    public void aStoredSessionShowsTheMainScreen() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        signIn("10001");
        MainActivity main = (MainActivity) StartApp.show();
        assertTrue(texts(main.getWindow().getDecorView()).contains("论语"));
    }
}

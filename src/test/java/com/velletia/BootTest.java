/*
 * Checks that LockService is started in two ways: by the ACTION_BOOT_COMPLETED broadcast and by
 * Listening.open. It also checks what the service does when the screen goes off. Both tests take
 * the service intent that Robolectric recorded as started and hand it to screenOff. screenOff
 * builds and starts the service with that same intent, so its extras count. Started at boot, the
 * service opens nothing on screen-off; started by the player, it brings ListenBookActivity forward
 * with the book's id, name and free flag.
 */
package com.velletia;

import android.content.Intent;
import android.os.Looper;

import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.Listening;
import com.velletia.screenLock.LockService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service: started at boot by the manifest's boot receiver and by the player with its book. */
public class BootTest extends AppTestCase {

    @Test
    public void bootStartsTheLockServiceWhichOpensNothingWhenTheScreenGoesOff() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, which must be idled before the
        // started service shows up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        // Null means no activity was started after the screen went off.
        assertNull(screenOff(service));
    }

    @Test
    public void screenOffBringsThePlayingBookToTheFront() {
        signIn("10001");
        // Book 3 with the free flag set; the asserts below expect both back as the player's
        // extras.
        Listening.open(3, true);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        Intent player = screenOff(service);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("id", 0));
        assertEquals("瓦尔登湖", player.getStringExtra("name"));
        assertTrue(player.getBooleanExtra("isFree", false));
        // The flags must match exactly: NEW_TASK is needed to start an activity from a service,
        // and REORDER_TO_FRONT brings an existing player forward instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, player.getFlags());
    }

    /** Runs the lock service as that intent starts it, turns the screen off and answers the activity it opened, or null. */
    private static Intent screenOff(Intent service) {
        // create, then startCommand with flags 0 and start id 1 delivers the intent, so whatever
        // the service sets up on start is in place before the screen-off broadcast.
        Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's queue answers and removes the next started activity, or null when none was
        // started.
        return shadowOf(app()).getNextStartedActivity();
    }
}

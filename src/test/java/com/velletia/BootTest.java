package com.velletia;

import android.content.Intent;
import android.os.Looper;

import com.velletia.screenLock.LockService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On boot completed the boot receiver of the manifest starts the lock service. */
public class BootTest extends AppTestCase {

    @Test
    public void bootStartsTheLockService() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
    }
}

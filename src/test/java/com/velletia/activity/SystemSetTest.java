/*
 * Exercises the settings page: showing and clearing the cache size, the update check, and
 * feedback. The cache test writes sized files into the image loader's disk cache and into
 * jsonCache under the app cache directory. It then expects the page to report their total and to
 * delete both. check() taps the upgrade row, asserts that it started VersionService and runs that
 * service by hand, so each call is one service run whose outcome depends on the version StandIn
 * reports.
 */
package com.velletia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.service.VersionService;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemSetTest extends AppTestCase {

    @Test
    public void showsVersionAndClearsTheCache() throws IOException {
        signIn("10001");
        // Empties the loader's disk cache first, so the size shown counts only the files written
        // here.
        File images = ImageLoader.getInstance().getDiskCache().getDirectory();
        images.mkdirs();
        for (File old : images.listFiles()) {
            old.delete();
        }
        // 1572864 bytes is 1.5 × 1048576, which the page shows as 1.5 Mb. The 100-byte JSON file
        // is too small to move the figure off 1.5.
        File image = write(new File(images, "cover"), 1572864);
        File json = write(new File(new File(app().getCacheDir(), "jsonCache"), "indexes"), 100);

        SystemSetActivity set = start(SystemSetActivity.class);
        assertEquals("版本: 1.1.9", text(set, R.id.versions));
        waitFor(() -> text(set, R.id.fileSize).equals("1.5 Mb"));

        set.findViewById(R.id.cleanCache).performClick();
        // Clearing asks for confirmation first. Only the positive button starts the delete, and
        // the size reads 0 Mb once both files are gone.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(set, R.id.fileSize).equals("0 Mb"));
        assertFalse(image.exists());
        assertFalse(json.exists());
    }

    @Test
    public void onlyANewerVersionOffersTheUpdate() {
        signIn("10001");
        // Granted before the page starts, so the update check runs with storage write access.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemSetActivity set = start(SystemSetActivity.class);

        // With the version StandIn reports here, the service stops itself and starts no activity.
        Service same = check(set);
        waitFor(() -> shadowOf(same).isStoppedBySelf());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // 1.2.0 is above the 1.1.9 the page shows, so this check must offer the update.
        StandIn.setVersion("1.2.0");
        check(set);
        // peekNextStartedActivity is used inside the wait so the intent is not consumed before
        // getNextStartedActivity reads it below.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra(VersionDialogActivity.DOWNLOAD_URL).contains("1.2.0"));
        assertTrue(dialog.getStringExtra(VersionDialogActivity.DOWNLOAD_URL).startsWith("https://"));
        // Builds the dialog activity from the captured intent so the alert it shows can be
        // inspected.
        Robolectric.buildActivity(VersionActivity.class, dialog).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重大更新!", shadowOf(shown).getTitle().toString());
    }

    @Test
    public void feedbackIsSentUnlessEmpty() {
        signIn("10001");
        SystemSetActivity set = start(SystemSetActivity.class);
        set.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, started(set));

        feedback.findViewById(R.id.submitButton).performClick();
        // An empty field is refused on the device with a toast. The count of 1 checked later shows
        // that this tap stored nothing.
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望能记住播放速度");
        feedback.findViewById(R.id.submitButton).performClick();
        // The page finishes once the submission is answered, and the success toast and stored
        // record are checked only after that.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertEquals(1, StandIn.list("feedbacks").size());
        JsonObject kept = StandIn.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("10001", kept.get("userId").getAsString());
        assertEquals("希望能记住播放速度", kept.get("content").getAsString());
    }

    /** Taps "check update" and runs the service that it starts. */
    private static Service check(SystemSetActivity set) {
        set.findViewById(R.id.Software_upgrade).performClick();
        Intent intent = shadowOf(set).getNextStartedService();
        assertEquals(VersionService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. get() returns the service instance so
        // the caller can check whether it stopped itself.
        return Robolectric.buildService(VersionService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Writes the given number of zero bytes and creates parent folders as needed, so each cache
     * file has an exact, known size.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}

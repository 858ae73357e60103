/*
 * Checks the downloads screen against files written under external storage. downloaded() creates a
 * file of a given size in a user's download folder and registers 60 s of media info for it. row()
 * finds a list row by name, and player() reads the static MediaPlayer that MediaOnePlayer holds.
 * The first test lists, plays, pauses and deletes user 10001's downloads and ignores another
 * user's file. The second runs with storage removed.
 */
package com.velletia.activity;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.utils.MediaOnePlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestCase {

    /** A file in the user's download folder, where the player's download puts it. */
    private static File downloaded(String userId, String name, int bytes) throws Exception {
        // Each user has a folder named by id, so the file put under 10002 must not be listed for
        // 10001.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.velletia/download/" + userId);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is filled with zero bytes so the list can show its size: 1048576 bytes is
            // exactly 1 MB, shown as 1.0MB.
            out.write(new byte[bytes]);
        }
        // Without this registration ShadowMediaPlayer cannot prepare the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file;
    }

    private static View row(MyDownLoadActivity screen, String name) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.down_ListViews);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static MediaPlayer player() throws ReflectiveOperationException {
        // The player lives in a static field, so reflection reads it with a null instance, and
        // each call returns whatever the field holds at that moment.
        Field field = MediaOnePlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void listsPlaysPausesAndDeletesTheDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("10001");
        File first = downloaded("10001", "论语", 1048576);
        downloaded("10001", "西游记", 524288);
        downloaded("10002", "红楼梦", 10);
        MyDownLoadActivity screen = start(MyDownLoadActivity.class);
        // Idling the main looper lets work the screen posted finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.not_down).getVisibility());
        View row = row(screen, "论语");
        assertTrue(texts(row).contains("1.0MB"));
        assertTrue(texts(screen.findViewById(R.id.down_ListViews)).contains("西游记"));
        assertFalse(texts(screen.findViewById(R.id.down_ListViews)).contains("红楼梦"));

        row.findViewById(R.id.onClick).performClick();
        // a device reports "prepared" after prepare() returns; Robolectric reports it inside prepare(), before the listener is set
        shadowOf(player()).invokePreparedListener();
        assertTrue(player().isPlaying());
        // The player's data source must be the first file's path, which proves the clicked row
        // played its own file.
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadowOf(player()).getDataSource());
        // The play icon is updated through the main looper, so the looper is idled before each
        // background check. The second click pauses and the icon returns to play_button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.stop, shadowOf(row(screen, "论语").findViewById(R.id.play_Btn).getBackground()).getCreatedFromResId());
        row(screen, "论语").findViewById(R.id.onClick).performClick();
        assertFalse(player().isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.play_button, shadowOf(row(screen, "论语").findViewById(R.id.play_Btn).getBackground()).getCreatedFromResId());

        for (String name : Arrays.asList("论语", "西游记")) {
            row(screen, name).findViewById(R.id.delete_down).performClick();
            // Idling after each delete lets the list redraw before the next row is looked up.
            // After both deletes, the file is gone, the list is empty and the empty view shows.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(first.exists());
        assertTrue(texts(screen.findViewById(R.id.down_ListViews)).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_down).getVisibility());
    }

    @Test
    public void withoutStorageItSaysSo() {
        // With storage removed, the screen must report it in a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        signIn("10001");
        start(MyDownLoadActivity.class);
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
    }
}

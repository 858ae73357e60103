/*
 * Builds a play history by opening the player for several books and closing it again. It checks
 * that PlayListActivity lists each book once, newest first, with its last position, and that a row
 * reopens the player with that book's extras. It also checks that clearing leaves
 * DBBreakPointPlayUtils with no history.
 */
package com.velletia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.utils.DBBreakPointPlayUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayHistoryTest extends AppTestCase {

    @Before
    public void emptyMusicDb() throws Exception {
        // Each test starts from an empty play history, so earlier listening cannot add rows.
        Listening.clearMusicDb();
    }

    private static void listen(int bookId, boolean isFree, int seconds) {
        Listening l = Listening.open(bookId, isFree);
        // The player runs for the whole seconds plus 500 ms. For example, 30 s on book 2 is listed
        // as 00:30.
        Listening.play(Duration.ofMillis(seconds * 1000 + 500));
        l.close();
    }

    @Test
    public void showsThePlayedBooksNewestFirstAndClears() {
        signIn("10001");
        listen(1, true, 75);
        listen(4, false, 20);
        listen(2, true, 30);
        // Book 1 is played again last, so it heads the list although it was opened first, and it
        // is listed only once.
        listen(1, true, 5);

        PlayListActivity history = start(PlayListActivity.class);
        ListView list = (ListView) history.findViewById(R.id.playList);
        assertEquals(Arrays.asList("论语", "上次听到 01:18", "西游记", "上次听到 00:30", "三国演义", "上次听到 00:20"), texts(list));
        // Row 2 is book 4, opened as not free, so its extras must carry isFree false.
        list.getChildAt(2).performClick();
        Intent player = started(history);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(4, player.getIntExtra("id", 0));
        assertEquals("三国演义", player.getStringExtra("name"));
        assertTrue(player.getStringExtra("bookCover").endsWith("/img/cover-4.png"));
        assertFalse(player.getBooleanExtra("isFree", true));

        history.findViewById(R.id.clear_PlayList).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.image).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertTrue(DBBreakPointPlayUtils.getPlayHistory().isEmpty());
    }
}

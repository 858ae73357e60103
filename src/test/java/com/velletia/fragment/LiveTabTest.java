/*
 * Robolectric tests of the live tab of MainActivity. Each test signs in as user 10001 and starts
 * MainActivity; all but the broadcast test open the tab through openLiveTab, which waits for the
 * room grid and empties the queue of started activities. The tests change the data behind the tab
 * through StandIn (removing a lives record, failing the live request, making the user a VIP). They
 * then wait for the grid, spinner, toast or started Intent to show the change. The main field
 * carries the started activity from setup to the later checks on started activities.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.LiveActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab of the main screen: the rooms, entering one, the direct_seeding broadcast (issue 6). */
public class LiveTabTest extends AppTestCase {

    /**
     * Set by openLiveTab or by directSeedingShowsTheLiveTab; onlyAVipEntersARoom reads the
     * activities its clicks start from this activity.
     */
    private MainActivity main;

    @Test
    public void roomsShowTheirStateAndReloadOnPullAndPlayerBroadcast() {
        GridView grid = openLiveTab();
        assertEquals(5, grid.getAdapter().getCount());
        // Index 0 is a placeholder that the loop skips. Child 0 has no badge and is checked below
        // for a null background, child 1 shows the foreshow picture and child 2 the islive one.
        int[] badges = {0, R.mipmap.foreshow, R.mipmap.islive};
        for (int i = 1; i < badges.length; i++) {
            View badge = grid.getChildAt(i).findViewById(R.id.foreshow);
            assertEquals(badges[i], shadowOf(badge.getBackground()).getCreatedFromResId());
        }
        assertNull(grid.getChildAt(0).findViewById(R.id.foreshow).getBackground());
        // The view built for position 1, which carries the foreshow badge, is passed back as the
        // convert view for position 0, so the adapter must clear the badge on a reused view and
        // not only set it.
        View recycled = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        assertNull(recycled.findViewById(R.id.foreshow).getBackground());

        // Both reload paths are checked. With the room of bookId 5 removed, a pull on the grid's
        // parent must fetch the rooms again and shrink the grid from 5 to 4; removing bookId 6 and
        // sending PLAYER then brings it to 3.
        dropRoom(5);
        pull((View) grid.getParent());
        waitFor(() -> grid.getAdapter().getCount() == 4);

        dropRoom(6);
        app().sendBroadcast(new Intent(DimensionFragment.PLAYER));
        waitFor(() -> grid.getAdapter().getCount() == 3);
    }

    @Test
    public void pullEndsItsSpinnerWhenTheRoomsFailToLoad() {
        View refresh = (View) openLiveTab().getParent();
        // Both an error status of 500 and a status of 0 are tried, each after its own pull, and
        // the progress view must be GONE once the server has answered.
        for (int status : new int[] {500, 0}) {
            StandIn.fail("live", status);
            pull(refresh);
            waitForServer();
            assertEquals(View.GONE, refresh.findViewById(R.id.refresh_progress).getVisibility());
        }
    }

    @Test
    public void onlyAVipEntersARoom() {
        GridView grid = openLiveTab();
        // Child 2 is the room with the islive badge. For a user who is not a VIP the click only
        // shows a toast, and since openLiveTab emptied the earlier starts, a null next activity
        // means the click started nothing.
        grid.getChildAt(2).performClick();
        waitFor(() -> "成为VIP，才能观看哦！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        StandIn.makeVip("10001", 30);
        grid.getChildAt(2).performClick();
        Intent live = started(main);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The extras come from the clicked room: its bookId 4, the stream and audio background
        // paths that end in that id, and the book name.
        assertEquals(4, live.getIntExtra("bookId", 0));
        assertEquals(2, live.getIntExtra("Alive", 0));
        assertTrue(live.getStringExtra("live").endsWith("/media/live-4.m3u8"));
        assertEquals("0", live.getStringExtra("playType"));
        assertTrue(live.getStringExtra("audioBg").endsWith("/img/live-audio-4.png"));
        assertEquals("三国演义", live.getStringExtra("book_name"));

        // Child 0, the room without a badge, opens the book's shop screen with id 1 instead of
        // LiveActivity.
        grid.getChildAt(0).performClick();
        Intent book = started(main);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1, book.getIntExtra("id", 0));
    }

    @Test
    public void directSeedingShowsTheLiveTab() {
        // The tab is not opened first here, so the broadcast alone must move the pager to page 1
        // and check the dimension button.
        signIn("10001");
        main = start(MainActivity.class);
        app().sendBroadcast(new Intent(MainActivity.DIRECT_SEEDING));
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem() == 1);
        assertTrue(((RadioButton) main.findViewById(R.id.dimension)).isChecked());
    }

    private GridView openLiveTab() {
        signIn("10001");
        main = start(MainActivity.class);
        main.findViewById(R.id.dimension).performClick();
        GridView grid = (GridView) page(main, DimensionFragment.class).findViewById(R.id.grid_View);
        // The tests touch children 0 to 2, so the wait lasts until the adapter is set and at least
        // three children are laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 2);
        // Emptying the queue here lets the tests read, through started or getNextStartedActivity,
        // only the activities that their own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the main screen
        }
        return grid;
    }

    /**
     * Removes the lives record with this bookId from StandIn's list, so the next load of the tab
     * returns one room fewer.
     */
    private static void dropRoom(int bookId) {
        StandIn.list("lives").remove(record("lives", "bookId", bookId));
    }
}

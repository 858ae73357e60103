/*
 * Drives the fans screens of the partner tab: new fans of the week, lit fans, and the grids of all
 * fans and all lit fans. Each test signs in as a seed user and starts a screen. It then waits in
 * loaded until the list has an adapter and reads one text per row with PartnerSteps.column. User
 * 10001 has fans and 10002 has none, which picks between the filled lists and the empty states.
 * Failures are forced per endpoint with StandIn.fail, and assertFirstPage pulls to refresh once to
 * check the grid shows the same first page again.
 */
package com.velletia;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.velletia.activity.AddedFansActivity;
import com.velletia.activity.AllfansAcitivity;
import com.velletia.activity.FansActivity;
import com.velletia.activity.VIPCompleteFansActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static com.velletia.PartnerSteps.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FansTest extends AppTestCase {

    /**
     * Answers the list view once its adapter is non-null, which is when the screen has put its
     * answer in place.
     */
    private static AdapterView<?> loaded(Activity activity, int listId) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void newFansOfTheWeekThenAllFans() {
        signIn("10001");
        AddedFansActivity added = start(AddedFansActivity.class);
        AdapterView<?> list = loaded(added, R.id.list_fans);
        // column reads rows in adapter position order, so the expected names are in that order
        // too.
        assertEquals(Arrays.asList("孙越", "周可", "吴桐"), column(list, R.id.fans_name));
        assertEquals(View.GONE, added.findViewById(R.id.emptys).getVisibility());

        // submitText leads to the full list and finishes this screen, as the next two asserts
        // check.
        added.findViewById(R.id.submitText).performClick();
        assertEquals(AllfansAcitivity.class.getName(), started(added).getComponent().getClassName());
        assertTrue(added.isFinishing());
    }

    @Test
    public void litFansThenAllLitFans() {
        signIn("10001");
        FansActivity fans = start(FansActivity.class);
        assertEquals(Collections.singletonList("周可"), column(loaded(fans, R.id.list_vipfans), R.id.fans_name));

        fans.findViewById(R.id.submitText).performClick();
        assertEquals(VIPCompleteFansActivity.class.getName(), started(fans).getComponent().getClassName());
        assertTrue(fans.isFinishing());
    }

    @Test
    public void noFansShowTheEmptyStates() {
        signIn("10002");
        AddedFansActivity added = start(AddedFansActivity.class);
        loaded(added, R.id.list_fans);
        assertEquals(View.VISIBLE, added.findViewById(R.id.emptys).getVisibility());
        assertEquals(View.GONE, added.findViewById(R.id.blanks).getVisibility());

        FansActivity fans = start(FansActivity.class);
        loaded(fans, R.id.list_vipfans);
        assertEquals(View.VISIBLE, fans.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, fans.findViewById(R.id.blank).getVisibility());
    }

    @Test
    public void failedLoadsEndTheLoadingAndTheRefresh() {
        signIn("10001");
        // Two endpoints fail with status 500 and one with 0; each screen must leave its loading
        // state either way.
        StandIn.fail("expansions/gainedFans", 500);
        StandIn.fail("expansions/allFans", 500);
        StandIn.fail("expansions/allVIPs", 0);
        start(AddedFansActivity.class);
        waitForServer();
        assertFalse(loading());
        // After a failed load, the pull-to-refresh header must be back to its idle text rather
        // than stuck refreshing.
        for (Activity activity : Arrays.asList(start(AllfansAcitivity.class), start(VIPCompleteFansActivity.class))) {
            waitForServer();
            assertEquals("下拉刷新", text(activity, R.id.refresh_text));
        }
    }

    @Test
    public void allFansAndAllLitFansShowTheFirstPageAgainOnPull() {
        signIn("10001");
        AllfansAcitivity all = start(AllfansAcitivity.class);
        assertFirstPage(all, "5", "孙越", "周可", "吴桐", "郑好", "陈默");
        VIPCompleteFansActivity lit = start(VIPCompleteFansActivity.class);
        assertFirstPage(lit, "2", "周可", "郑好");
    }

    private static void assertFirstPage(Activity activity, String count, String... names) {
        AdapterView<?> grid = loaded(activity, R.id.grid_View);
        // Two passes: load 0 checks the first load and load 1 checks the page after one pull; the
        // return in the middle of the second pass means only one pull happens.
        for (int load = 0; ; load++) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.not_Fans).getVisibility());
            assertEquals(count, text(activity, R.id.fans_num));
            assertEquals(Arrays.asList(names), column(grid, R.id.fans_name));
            if (load == 1) {
                return;
            }
            // Keeps the old adapter so the wait below ends only when the refresh has set a new
            // one, not at once.
            ListAdapter before = (ListAdapter) grid.getAdapter();
            pull(activity.findViewById(R.id.pull_refresh_view));
            waitFor(() -> grid.getAdapter() != before);
        }
    }
}

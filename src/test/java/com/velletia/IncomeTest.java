/*
 * Checks the two income screens of the partner tab. Yesterday's income lists each earning by name,
 * amount and degree, and a failed load ends with the no-network toast. The seven-day screen shows
 * a total, per-day sums and dates, and bars whose widths scale each sum to the largest one. Its
 * share button rebuilds the share targets of ShareUtils, and picking Sina shares a bitmap as wide
 * as the screen's window.
 */
package com.velletia;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.activity.SevenIncomeAcitivity;
import com.velletia.activity.TodayIncomeActivity;
import com.velletia.standin.StandIn;
import com.velletia.umshare.ShareUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

import static com.velletia.PartnerSteps.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class IncomeTest extends AppTestCase {

    @Test
    public void yesterdaysIncomeListsEachEarning() {
        signIn("10001");
        TodayIncomeActivity today = start(TodayIncomeActivity.class);
        AdapterView<?> grid = (AdapterView<?>) today.findViewById(R.id.today_income);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("周可", "郑好", "孙越"), column(grid, R.id.income_name));
        assertEquals(Arrays.asList("+30", "+15", "+5"), column(grid, R.id.income_money));
        assertEquals(Arrays.asList("1", "1", "2"), column(grid, R.id.income_degree));
    }

    @Test
    public void aFailedIncomeLoadSaysSo() {
        signIn("10001");
        StandIn.fail("incomeYesterday", 500);
        start(TodayIncomeActivity.class);
        assertEndedWithNoNetworkToast();
    }

    @Test
    public void sevenDaysShowSumsDatesAndBarsAndShare() {
        signIn("10001");
        SevenIncomeAcitivity week = start(SevenIncomeAcitivity.class);
        TextView total = (TextView) week.findViewById(R.id.sevendays_total_income);
        waitFor(() -> total.getText().length() > 0);
        TextView lastBar = (TextView) week.findViewById(R.id.day07_width);
        // Also waits for the last bar's width, not just the total, so the bars are checked only
        // once they are sized.
        waitFor(() -> lastBar.getLayoutParams().width > 0);

        assertEquals("¥118", total.getText().toString());
        assertEquals("168", text(week, R.id.ambassador_income));
        assertEquals("林晓", text(week, R.id.nick));
        assertEquals("10001", text(week, R.id.invitedCode));
        // Expected sum for each day; 50 is the largest, so that day's bar takes the full parent
        // width.
        int[] sums = {8, 30, 0, 10, 0, 20, 50};
        int width = week.findViewById(R.id.parent_width).getWidth();
        assertTrue(width > 0);
        for (int i = 0; i < 7; i++) {
            String day = "day0" + (i + 1);
            assertEquals("" + sums[i], text(week, id(week, day + "_income")));
            // day01 is seven days ago and day07 is yesterday: i = 0 gives now minus 7 days, i = 6
            // gives now minus 1.
            assertEquals(LocalDate.now().minusDays(7 - i).toString(), text(week, id(week, day + "_date")));
            // Width is parent width × sum / 50, truncated; with a parent 1000 wide, day02's 30
            // gives 600 and day03's 0 gives 0.
            assertEquals((int) (width * (float) sums[i] / 50), week.findViewById(id(week, day + "_width")).getLayoutParams().width);
        }

        // ShareUtils keeps the last share target in a static field; a different instance after the
        // click shows the share panel was built again.
        TextView before = ShareUtils.imageViewSina;
        week.findViewById(R.id.share).performClick();
        assertNotSame(before, ShareUtils.imageViewSina);
        ShareUtils.imageViewSina.performClick();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShare().getPlatform());
        assertEquals(week.getWindow().getDecorView().getWidth(), ShareAction.getLastShare().getImage().getBitmap().getWidth());
    }

    /**
     * Looks up a view id by its resource name, such as day03_income, since the day views differ
     * only by their numbered names.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}

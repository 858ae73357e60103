/*
 * Tests the wallet screen's totals and its grid of three months. The same values must come back
 * after a pull-to-refresh, and the test waits for a fresh adapter to know the reload landed. A
 * second test covers a customer with nothing in the wallet: the not-available view shows, and a
 * pull still ends with the prompt label back, on an empty answer and on a 500 failure alike.
 */
package com.velletia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.velletia.activity.WalletActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.time.YearMonth;
import java.util.Arrays;

import static com.velletia.PartnerSteps.column;
import static org.junit.Assert.assertEquals;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsTotalsAndMonthsAgainOnPull() {
        signIn("10001");
        WalletActivity wallet = start(WalletActivity.class);
        AdapterView<?> grid = (AdapterView<?>) wallet.findViewById(R.id.gridview);
        // The expense total reads "0" until the data arrives, so waiting for another value plus an
        // adapter marks the load as done.
        waitFor(() -> grid.getAdapter() != null && !text(wallet, R.id.expend_money).equals("0"));
        // The totals are the month sums: income 0+145+120 = 265, expense 50+0+100 = 150.
        assertEquals("265", text(wallet, R.id.income_money));
        assertEquals("150", text(wallet, R.id.expend_money));
        // Pass 0 checks the first load and pass 1 checks the same values after one pull; the loop
        // returns on pass 1.
        for (int load = 0; ; load++) {
            assertEquals(View.VISIBLE, wallet.findViewById(R.id.linear_head).getVisibility());
            assertEquals(View.GONE, wallet.findViewById(R.id.not_available).getVisibility());
            YearMonth now = YearMonth.now();
            // Months run from the current one back two, written in YearMonth's yyyy-MM form.
            assertEquals(Arrays.asList(now.toString(), now.minusMonths(1).toString(), now.minusMonths(2).toString()),
                    column(grid, R.id.wallet_month));
            assertEquals(Arrays.asList("0", "145", "120"), column(grid, R.id.wallet_income));
            assertEquals(Arrays.asList("50", "0", "100"), column(grid, R.id.wallet_expend));
            if (load == 1) {
                return;
            }
            ListAdapter before = (ListAdapter) grid.getAdapter();
            pull(wallet.findViewById(R.id.main_pull_refresh_view));
            // A new adapter instance marks that the pulled refresh has landed.
            waitFor(() -> grid.getAdapter() != before);
        }
    }

    @Test
    public void emptyWalletShowsNothingAvailableAndEndsThePull() {
        signIn("10002");
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> wallet.findViewById(R.id.not_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.findViewById(R.id.linear_head).getVisibility());

        pull(wallet.findViewById(R.id.main_pull_refresh_view));
        // Right after the pull the label shows the refreshing text; it returns to the pull prompt
        // once the empty answer arrives.
        assertEquals("正在刷新...", text(wallet, R.id.refresh_text));
        waitFor(() -> text(wallet, R.id.refresh_text).equals("下拉刷新"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.not_available).getVisibility());

        // A 500 answer also ends the pull and leaves the pull prompt showing.
        StandIn.fail("/wallet", 500);
        pull(wallet.findViewById(R.id.main_pull_refresh_view));
        waitForServer();
        assertEquals("下拉刷新", text(wallet, R.id.refresh_text));
    }
}

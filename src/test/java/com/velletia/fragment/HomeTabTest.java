/*
 * Tests of the home tab of MainActivity. openHome signs in user 10001 and waits until the VIP list
 * has bound rows. Each test then taps free books, VIP books, banner slides, campaign rows or the
 * play-list button, and checks the intent that each one starts. The guide test steps the first-run
 * overlay through its images by drawable resource id, and checks that the overlay does not return
 * on a later start.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.PlayListActivity;
import com.velletia.web.CarouselWebView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTestCase {

    private MainActivity openHome() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        // Rows in vip_recycler mark that the home data has been bound, so every test starts from a
        // loaded screen.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.vip_recycler)).getChildCount() > 0);
        return main;
    }

    @Test
    public void freeAndVipBooksOpenThePlayer() {
        MainActivity main = openHome();
        assertTrue(texts(main.findViewById(R.id.experience_recyclerView)).containsAll(Arrays.asList("论语", "西游记", "瓦尔登湖")));
        assertTrue(texts(main.findViewById(R.id.vip_recycler)).containsAll(Arrays.asList("三国演义", "老人与海", "红楼梦")));

        ((RecyclerView) main.findViewById(R.id.experience_recyclerView)).getChildAt(1).performClick();
        Intent free = started(main);
        assertEquals(ListenBookActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(2, free.getIntExtra("id", 0));
        assertEquals("西游记", free.getStringExtra("name"));
        assertTrue(free.getStringExtra("bookCover").endsWith("/img/cover-2.png"));
        // The default is false, so a true result can only come from the extra.
        assertTrue(free.getBooleanExtra("isFree", false));

        ((RecyclerView) main.findViewById(R.id.vip_recycler)).getChildAt(0).performClick();
        Intent vip = started(main);
        assertEquals(4, vip.getIntExtra("id", 0));
        assertEquals("三国演义", vip.getStringExtra("name"));
        // The default is true, so a false result proves the VIP book sets isFree to false.
        assertFalse(vip.getBooleanExtra("isFree", true));
    }

    @Test
    public void bannersCampaignsAndHistoryOpenTheirScreens() {
        MainActivity main = openHome();
        // The slides are the children of ad_view's first child. Slide 0 opens book 4 in
        // BookshelfShopActivity, and slide 1 opens CarouselWebView on a page URL.
        ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        slides.getChildAt(0).performClick();
        Intent book = started(main);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(4, book.getIntExtra("id", 0));
        slides.getChildAt(1).performClick();
        Intent page = started(main);
        assertEquals(CarouselWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("webView").endsWith("/page/reading-month"));

        ListView campaigns = (ListView) main.findViewById(R.id.preferential);
        assertTrue(texts(campaigns).contains("新书上架：经典名著领读"));
        // The campaign at position 1 opens CarouselWebView with its own title and campaign page
        // URL.
        campaigns.performItemClick(campaigns.getChildAt(1), 1, 1);
        Intent campaign = started(main);
        assertEquals(CarouselWebView.class.getName(), campaign.getComponent().getClassName());
        assertEquals("新书上架：经典名著领读", campaign.getStringExtra("title"));
        assertTrue(campaign.getStringExtra("webView").endsWith("/page/campaign-2"));

        main.findViewById(R.id.play_list).performClick();
        assertEquals(PlayListActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void guideShowsItsSevenStepsOnTheFirstRunOnly() {
        MainActivity main = openHome();
        // There are seven expected images, one per tap: type_b shows before and after the first
        // tap, type_c to type_f follow, and type_a is last.
        List<Integer> steps = Arrays.asList(R.mipmap.type_b, R.mipmap.type_b, R.mipmap.type_c, R.mipmap.type_d,
                R.mipmap.type_e, R.mipmap.type_f, R.mipmap.type_a);
        for (int step : steps) {
            ImageView guide = guide(main);
            assertEquals(step, shadowOf(guide.getDrawable()).getCreatedFromResId());
            guide.performClick();
        }
        // The seventh tap removes the overlay.
        assertNull(guide(main));
        // A new MainActivity in the same test shows no guide, because the first run already went
        // through it.
        assertNull(guide(start(MainActivity.class)));
    }

    /** The home guide overlay on the activity's content frame, or null. */
    private static ImageView guide(MainActivity main) {
        // These are the six guide images; the overlay is the ImageView whose drawable came from
        // one of them.
        List<Integer> home = Arrays.asList(R.mipmap.type_a, R.mipmap.type_b, R.mipmap.type_c, R.mipmap.type_d,
                R.mipmap.type_e, R.mipmap.type_f);
        // The overlay is added next to R.id.relative, so the search covers the children of its
        // parent frame.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.relative).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof ImageView
                    && home.contains(shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId())) {
                return (ImageView) child;
            }
        }
        return null;
    }
}

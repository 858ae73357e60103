/*
 * Tests the book page. It shows a book's details, and its listen button picks a try or listen
 * label and passes the book to the player. It also adds the book to the cart, where the book can
 * be deleted again. open starts the page for a book id and waits until the page is ready. One test
 * swaps the private Retrofit instance so the add gets a non-JSON answer, and restores it
 * afterwards; another checks the empty cart view.
 */
package com.velletia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.server.ServiceGenerator;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookPageTest extends AppTestCase {

    /** The book page as the home banner and the player's menu open it; with fromCode as an invitation code opens it. */
    private static BookshelfShopActivity open(int bookId, boolean fromCode) {
        // fromCode is added only when true, so a plain open carries no such extra and the player
        // reads false.
        Intent intent = new Intent(app(), BookshelfShopActivity.class).putExtra("id", bookId);
        if (fromCode) {
            intent.putExtra("fromCode", true);
        }
        BookshelfShopActivity page = start(BookshelfShopActivity.class, intent);
        // The test waits for the listen button's click listener as its sign that the page has
        // loaded its book.
        waitFor(() -> page.findViewById(R.id.listen_button).hasOnClickListeners());
        return page;
    }

    @Test
    public void showsTheBookItsHostGuestsLabelsAndRecommendations() {
        signIn("10001");
        BookshelfShopActivity page = open(2, false);
        List<String> shown = texts(page.getWindow().getDecorView());
        // Title, author, date, publisher, labels, duration, host, guests and recommended titles
        // must all appear somewhere on screen; their order is not checked.
        assertTrue(shown.containsAll(Arrays.asList("书名：西游记", "吴承恩", "2005-01", "人民文学出版社", "古典小说", "神话",
                "40分0秒", "顾一帆", "资深编辑", "简介：古典文学出版人。", "白露", "何川", "论语", "红楼梦")));

        Button listen = (Button) page.findViewById(R.id.listen_button);
        assertEquals("先去试听", listen.getText().toString());
        listen.performClick();
        Intent player = started(page);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        // For free book 2 opened plainly, the player gets the id, the name, the cover path, isFree
        // true, and false for both buy and fromCode.
        assertEquals(2, player.getIntExtra("id", 0));
        assertEquals("西游记", player.getStringExtra("name"));
        assertTrue(player.getStringExtra("bookCover").endsWith("/img/cover-2.png"));
        assertTrue(player.getBooleanExtra("isFree", false));
        assertFalse(player.getBooleanExtra("buy", true));
        assertFalse(player.getBooleanExtra("fromCode", true));
        // The page finishes itself once the player has started.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVipBookIsATryForANonVipAndAListenForAVip() {
        signIn("10001");
        BookshelfShopActivity page = open(4, true);
        assertEquals("先去试听", ((Button) page.findViewById(R.id.listen_button)).getText().toString());
        page.findViewById(R.id.listen_button).performClick();
        Intent player = started(page);
        // Book 4 is not free, so a non-VIP still sees the try label but gets isFree false, and the
        // fromCode extra passes through to the player.
        assertFalse(player.getBooleanExtra("isFree", true));
        assertTrue(player.getBooleanExtra("fromCode", false));

        // VIP is set both through StandIn and in the app session before reopening, and the label
        // then changes to listen now.
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        assertEquals("马上听书", ((Button) open(4, false).findViewById(R.id.listen_button)).getText().toString());
    }

    @Test
    public void addToCartPutsTheBookInTheCartWhereItCanBeRemoved() {
        signIn("10001");
        BookshelfShopActivity page = open(2, false);
        page.findViewById(R.id.shop_car).performClick();
        waitFor(() -> "已经加入购物车".equals(toast()));
        // The cart holds one entry, book 4, beforehand, so the added book becomes the second
        // entry.
        assertEquals(2, StandIn.list("carts").size());
        JsonObject kept = StandIn.list("carts").get(1).getAsJsonObject();
        assertEquals(10001, kept.get("userId").getAsInt());
        assertEquals(2, kept.get("goodsId").getAsInt());
        assertEquals("1", kept.get("type").getAsString());

        // the book page opens the cart
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, started(page));
        ViewGroup list = (ViewGroup) cart.findViewById(R.id.exListView);
        waitFor(() -> texts(list).contains("西游记"));
        assertTrue(texts(list).containsAll(Arrays.asList("三国演义", "¥18", "x1")));
        // Deletes only the row whose texts include the added book, leaving the other entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("西游记")) {
                list.getChildAt(i).findViewById(R.id.cart_delete).performClick();
            }
        }
        waitFor(() -> !texts(list).contains("西游记"));
        assertEquals(1, StandIn.list("carts").size());
        assertEquals(4, StandIn.list("carts").get(0).getAsJsonObject().get("goodsId").getAsInt());
    }

    @Test
    public void anUnreadableAddAnswerIsSaid() throws ReflectiveOperationException {
        signIn("10001");
        BookshelfShopActivity page = open(2, false);
        // test code alone answers the add with a page that is not JSON
        Field field = ServiceGenerator.class.getDeclaredField("retrofitA");
        field.setAccessible(true);
        Retrofit served = (Retrofit) field.get(null);
        field.set(null, served.newBuilder().client(((OkHttpClient) served.callFactory()).newBuilder().addInterceptor(chain ->
                new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("text/html"), "<html></html>")).build()).build()).build());
        try {
            page.findViewById(R.id.shop_car).performClick();
            waitFor(() -> "网络不给力，请检查网络连接".equals(toast()));
        } finally {
            // Restoring in finally means later tests get the real Retrofit instance back even if
            // the wait fails.
            field.set(null, served);
        }
        // With the add answer unreadable, no cart screen starts.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anEmptyCartShowsItsEmptyView() {
        signIn("10003");
        // Customer 10003 has no cart entries, so the empty view shows and the list container is
        // gone.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        waitFor(() -> cart.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_cart).getVisibility());
    }
}

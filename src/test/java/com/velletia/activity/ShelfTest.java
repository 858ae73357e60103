/*
 * Tests the bookshelf of collected books and the search reached from it. openShelf waits for
 * whichever state the shelf settles on, a list adapter or the empty-shelf view. The @Before step
 * clears the music database through Listening, so every test starts from the same local data. The
 * tests collect a book in the player and follow it onto the shelf and back into the player, check
 * the empty state for a user with no collections, and search by title, including a query that
 * matches nothing.
 */
package com.velletia.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShelfTest extends AppTestCase {

    @Before
    public void emptyMusicDb() throws Exception {
        Listening.clearMusicDb();
    }

    private static MyBookShelfActivity openShelf() {
        MyBookShelfActivity shelf = start(MyBookShelfActivity.class);
        // Either condition ends the wait. A user with collections gets an adapter and one without
        // sees not_collect, so one helper serves both cases.
        waitFor(() -> ((ListView) shelf.findViewById(R.id.mybookshelf_listview)).getAdapter() != null
                || shelf.findViewById(R.id.not_collect).getVisibility() == View.VISIBLE);
        return shelf;
    }

    @Test
    public void aBookCollectedInThePlayerShowsOnTheShelf() {
        signIn("10001");
        Listening l = Listening.open(3, true);
        l.player.findViewById(R.id.collect).performClick();
        // The label changes only once the collect request has been answered. The toast and the
        // button turning unclickable are checked after that, since both follow the same reply.
        waitFor(() -> "已收藏".equals(text(l.player, R.id.collect_text)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(l.player.findViewById(R.id.collect).isClickable());
        // Index 1 is the record just added, and index 0 is one the list already held before this
        // click.
        JsonObject kept = StandIn.list("collections").get(1).getAsJsonObject();
        assertEquals(10001, kept.get("userId").getAsInt());
        assertEquals(3, kept.get("hostId").getAsInt());

        MyBookShelfActivity shelf = openShelf();
        ListView books = (ListView) shelf.findViewById(R.id.mybookshelf_listview);
        List<String> shown = texts(books);
        assertTrue(shown.containsAll(Arrays.asList("瓦尔登湖", "梭罗", "西游记")));
        // The newly collected book must be listed ahead of the book that was already on the shelf.
        assertTrue(shown.indexOf("瓦尔登湖") < shown.indexOf("西游记"));
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent player = started(shelf);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("id", 0));
        assertEquals("瓦尔登湖", player.getStringExtra("name"));
        assertTrue("a free book plays whole for a non-VIP", player.getBooleanExtra("isFree", false));

        // the player knows the book is collected when it opens again
        Listening again = Listening.open(3, true);
        assertEquals("已收藏", text(again.player, R.id.collect_text));
    }

    @Test
    public void anEmptyShelfSaysSo() {
        signIn("10003");
        MyBookShelfActivity shelf = openShelf();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.not_collect).getVisibility());
    }

    @Test
    public void searchFromTheShelfFindsBooksByTitleAndOpensThePlayer() {
        signIn("10001");
        MyBookShelfActivity shelf = openShelf();
        shelf.findViewById(R.id.search).performClick();
        Intent intent = started(shelf);
        // Type 2 is the extra the shelf gives the search page. The search activity is then started
        // by hand from that same intent, because Robolectric records a started activity but does
        // not launch it.
        assertEquals(2, intent.getIntExtra("type", 0));
        SearchActivity search = start(SearchActivity.class, intent);
        EditText keyWords = (EditText) search.findViewById(R.id.search_content);
        ListView results = (ListView) search.findViewById(R.id.search_book);

        keyWords.setText("老人");
        // The query is submitted through the editor's send action, as the keyboard would do it.
        keyWords.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> results.getAdapter() != null);
        // Rows read title then author, and only one book matches this query.
        assertEquals(Arrays.asList("老人与海", "海明威"), texts(results));
        // Once results arrive, the search_visibility block is hidden and the plate heading quotes
        // the query.
        assertEquals(View.GONE, search.findViewById(R.id.search_visibility).getVisibility());
        assertEquals("与“老人”相关的书籍", text(search, R.id.search_plate));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent player = started(search);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(5, player.getIntExtra("id", 0));
        assertEquals("老人与海", player.getStringExtra("name"));

        keyWords.setText("资治通鉴");
        keyWords.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The adapter already exists from the first search, so this waits for its count to reach 0
        // rather than for an adapter to appear. A query with no match must leave no old rows
        // behind.
        waitFor(() -> results.getAdapter().getCount() == 0);
        assertTrue(texts(results).isEmpty());
    }
}

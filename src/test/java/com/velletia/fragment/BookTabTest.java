/*
 * Tests of the books tab of MainActivity, which has two pages: the finished-books shelf, reached
 * by openShelf, and the notes list, on tab 1, reached by openNotes. Tests change StandIn's records
 * or make a request fail, then pull, tap or broadcast so the fragment reloads. After an edit or
 * delete the test waits for the list's adapter instance to change, which marks the reload. Popups
 * for editing and sharing are read through Robolectric's latest popup window.
 */
package com.velletia.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The books tab of the main screen: finished books and the user's notes (issue 5). */
public class BookTabTest extends AppTestCase {

    /**
     * This is set by openShelf or openNotes, so started(main) can read what the tab launched. It
     * is null until one of them runs.
     */
    private MainActivity main;

    @Test
    public void finishedBooksShowAndRefreshOnPull() {
        View shelf = openShelf("10001");
        waitFor(() -> texts(shelf).containsAll(Arrays.asList("论语", "西游记", "吴承恩", "瓦尔登湖")));

        // Renaming book 1 in StandIn shows on the shelf only after the pull below reloads it.
        record("books", "id", 1).addProperty("name", "论语译注");
        pull(shelf);
        waitFor(() -> texts(shelf).contains("论语译注"));

        // The row now holding the new name opens BookshelfShopActivity with the book's int id, 1.
        row(showing(shelf, "论语译注")).performClick();
        Intent next = started(main);
        assertEquals(BookshelfShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));
    }

    @Test
    public void shelfPullEndsItsSpinnerWhenTheBooksFailToLoad() {
        View shelf = openShelf("10001");
        waitFor(() -> texts(shelf).contains("论语"));
        // The shelf is checked with a 500 status and then with status 0. After each failed pull,
        // the refresh spinner must be GONE.
        for (int status : new int[] {500, 0}) {
            StandIn.fail("books/v3", status);
            pull(shelf);
            waitForServer();
            assertEquals(View.GONE, shelf.findViewById(R.id.refresh_progress).getVisibility());
        }
    }

    @Test
    public void notesAreGroupedByBook() {
        ExpandableListView list = openNotes("10001");
        // There are two groups, one for each book that has notes.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        expand(list, "论语");
        waitFor(() -> texts(list).containsAll(Arrays.asList("为政", "温故而知新，可以为师矣。", "学而")));
        // The 西游记 group comes before the 论语 group in the list's text order.
        assertTrue(texts(list).indexOf("西游记") < texts(list).indexOf("论语"));
    }

    @Test
    public void editedNoteIsSavedAndShown() {
        ExpandableListView list = openNotes("10001");
        expand(list, "论语");
        waitFor(() -> texts(list).contains("学而"));
        // The adapter is kept so the reload after saving can be detected as a new adapter
        // instance.
        ExpandableListAdapter loaded = list.getExpandableListAdapter();
        row(showing(list, "学而")).findViewById(R.id.modification_notes).performClick();

        View window = latestPopup().getContentView();
        EditText title = (EditText) window.findViewById(R.id.edit_title);
        EditText content = (EditText) window.findViewById(R.id.edit_content);
        assertEquals("学而", title.getText().toString());
        title.setText("学而篇");
        content.setText("学而不思则罔。");
        window.findViewById(R.id.save).performClick();

        // Saving reloads the notes with a new adapter. The group must be expanded again before the
        // edited child shows.
        waitFor(() -> list.getExpandableListAdapter() != loaded);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Both edited fields reach StandIn's record 901.
        assertEquals("学而篇", record("notes", "id", 901).get("title").getAsString());
        assertEquals("学而不思则罔。", record("notes", "id", 901).get("content").getAsString());
        expand(list, "论语");
        waitFor(() -> texts(list).contains("学而篇") && texts(list).contains("学而不思则罔。"));
    }

    @Test
    public void deleteOneThenAllLeavesTheEmptyState() {
        ExpandableListView list = openNotes("10001");
        expand(list, "论语");
        waitFor(() -> texts(list).contains("学而"));
        ExpandableListAdapter loaded = list.getExpandableListAdapter();
        row(showing(list, "学而")).findViewById(R.id.remove_notes).performClick();
        waitFor(() -> list.getExpandableListAdapter() != loaded);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Deleting one note removes record 901 from StandIn, while the other note of that book
        // stays listed.
        assertNull(record("notes", "id", 901));
        expand(list, "论语");
        waitFor(() -> texts(list).contains("为政") && !texts(list).contains("学而"));

        View notes = (View) list.getParent();
        // Deleting all of this user's notes leaves only note 904 in StandIn. The page switches to
        // its empty state, showing not_note and hiding the list and not_title.
        notes.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> notes.findViewById(R.id.not_note).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, notes.findViewById(R.id.not_title).getVisibility());
        assertEquals(1, StandIn.list("notes").size());
        assertEquals(904, StandIn.list("notes").get(0).getAsJsonObject().get("id").getAsInt());
        // Exactly one receiver is registered for the DELETENOTE broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(NoteFragment.DELETENOTE)).size());
    }

    @Test
    public void notesLoadingEndsOnAnErrorStatus() {
        View notes = (View) openNotes("10001").getParent();
        // With the notes request failing, loading must end both after the delete button's reload
        // and after a BOOKNOTE broadcast.
        StandIn.fail("notes", 500);
        notes.findViewById(R.id.delete_btn).performClick();
        waitForServer();
        assertFalse(loading());
        app().sendBroadcast(new Intent(NoteFragment.BOOKNOTE));
        waitForServer();
        assertFalse(loading());
    }

    @Test
    public void sharedNoteCarriesItsContent() {
        ExpandableListView list = openNotes("10001");
        expand(list, "西游记");
        waitFor(() -> texts(list).contains("三打白骨精"));
        row(showing(list, "三打白骨精")).findViewById(R.id.note_shares).performClick();

        View window = latestPopup().getContentView();
        // The share popup must show the note's title.
        showing(window, "三打白骨精");
        window.findViewById(R.id.share_weixin).performClick();
        // The share goes to SHARE_MEDIA.WEIXIN and carries the note's content, not its title.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertEquals("眼见未必为实。", ShareAction.getLastShare().getText());
        assertEquals("微信分享成功啦", toast());
    }

    /** The notes page of the books tab, loaded. */
    /** The finished books' pull-to-refresh view of the books tab, signed in as that user. */
    private View openShelf(String userId) {
        signIn(userId);
        main = start(MainActivity.class);
        // This taps the books button and returns the pull_refresh_view inside book_pager.
        main.findViewById(R.id.book).performClick();
        return main.findViewById(R.id.book_pager).findViewById(R.id.pull_refresh_view);
    }

    private ExpandableListView openNotes(String userId) {
        signIn(userId);
        main = start(MainActivity.class);
        main.findViewById(R.id.book).performClick();
        ((TabLayout) main.findViewById(R.id.book_tabs)).getTabAt(1).select();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_list);
        // The adapter stays null until the first notes load finishes.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** Taps a book's group row. */
    private static void expand(ExpandableListView list, String bookName) {
        waitFor(() -> texts(list).contains(bookName));
        View group = row(showing(list, bookName));
        // performItemClick needs the row's flat position and item id, so the group row is tapped
        // through the list as a real tap would be.
        int position = list.getPositionForView(group);
        list.performItemClick(group, position, list.getItemIdAtPosition(position));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list or grid row that holds this view. */
    private static View row(View inside) {
        View view = inside;
        // The loop climbs until the parent is an AdapterView. The view must sit inside one, or the
        // climb reaches a null parent and fails.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}

/*
 * Drives the comment screen of book 1 as signed-in user 10001. open() starts the screen and waits
 * for a known comment's row, and row() finds a shown row by its text. The tests check listing
 * order and counts, row re-binding in CommentAdapter, failed refreshes, liking and posting. They
 * read StandIn's comments records to see what was stored. Each test opens its own screen, so no
 * state passes between them.
 */
package com.velletia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.adapter.CommentAdapter;
import com.velletia.bean.CommentData;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentTest extends AppTestCase {

    /** The comments of book 1 as the player opens them. */
    private CommentActivity open() {
        signIn("10001");
        CommentActivity comments = start(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("id", 1));
        // Waiting for this row means the list has loaded before any test reads it.
        waitFor(() -> row(comments, "讲得通俗易懂，适合通勤时听。") != null);
        return comments;
    }

    /** The shown row that holds this comment, or null. */
    private static View row(CommentActivity comments, String content) {
        ViewGroup grid = (ViewGroup) comments.findViewById(R.id.grid_View);
        // Only the grid's current children are scanned, so a comment that is not among the shown
        // rows counts as absent.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(content)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheBooksCommentsNewestFirst() {
        CommentActivity comments = open();
        List<String> shown = texts(comments.findViewById(R.id.grid_View));
        assertTrue(shown.contains("2条"));
        // indexOf on the flattened texts compares row positions: the newer author's name must come
        // first.
        assertTrue(shown.indexOf("陈默") < shown.indexOf("王芳"));
        // The row of this comment must show its like count of 1.
        assertTrue(texts(row(comments, "温故而知新，常听常新。")).contains("1"));

        // a row that showed likes, bound again to a comment with none, shows none
        GridView grid = (GridView) comments.findViewById(R.id.grid_View);
        // Gson accepts the lenient JSON with unquoted keys. The second comment has no countsOfLike
        // at all, and the third argument is passed as null.
        CommentAdapter adapter = new CommentAdapter(comments, Arrays.asList(new Gson().fromJson("[{countsOfLike:1},{}]", CommentData[].class)), null);
        // getView(0) builds a row that shows a like count. Passing it as convertView to getView(1)
        // recycles it, so the like text must be cleared rather than kept from the first comment.
        assertEquals("", text(adapter.getView(1, adapter.getView(0, null, grid), grid), R.id.numberLike));
    }

    @Test
    public void aFailedRefreshEndsAndSaysSo() {
        CommentActivity comments = open();
        // For each of the statuses 500 and 0, the next comments request fails and a pull refresh
        // runs. Both cases must end with the toast and the refresh progress hidden.
        for (int status : new int[]{500, 0}) {
            StandIn.fail("/comments", status);
            pull(comments.findViewById(R.id.pull_refresh_view));
            waitForServer();
            assertEquals("网络不给力，请检查网络连接", toast());
            assertEquals(View.GONE, comments.findViewById(R.id.refresh_progress).getVisibility());
        }
    }

    @Test
    public void aLikeIsKeptAndShownOnTheReloadedList() {
        CommentActivity comments = open();
        // Clicking like and then waiting for the toast and for a row showing 1 proves that the
        // list was fetched again with the new count.
        row(comments, "讲得通俗易懂，适合通勤时听。").findViewById(R.id.btnLike).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        waitFor(() -> {
            View row = row(comments, "讲得通俗易懂，适合通勤时听。");
            return row != null && "1".equals(text(row, R.id.numberLike));
        });
        // The liked comment is the record at index 1 of StandIn's comments. Its likedBy array must
        // hold the signed-in user's id exactly once.
        JsonArray likedBy = StandIn.list("comments").get(1).getAsJsonObject().getAsJsonArray("likedBy");
        assertEquals(1, likedBy.size());
        assertEquals(10001, likedBy.get(0).getAsInt());
    }

    @Test
    public void aNewCommentShowsAfterPostingAndAnEmptyOneIsRefused() {
        CommentActivity comments = open();
        EditText input = (EditText) comments.findViewById(R.id.send_content);
        input.setText("   ");
        comments.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入评论内容", toast());
        // The surrounding spaces are trimmed. The row is found by the bare text, the input is
        // emptied, the count reads 3 and the new comment is listed first.
        input.setText(" 每天听一章 ");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> row(comments, "每天听一章") != null);
        assertEquals("评论成功", toast());
        assertEquals("", input.getText().toString());
        List<String> shown = texts(comments.findViewById(R.id.grid_View));
        assertTrue(shown.contains("3条"));
        assertTrue(shown.indexOf("每天听一章") < shown.indexOf("讲得通俗易懂，适合通勤时听。"));
        // The comments list spans every book, so it holds 5 records in all after the post.
        assertEquals(5, StandIn.list("comments").size());
    }
}

/*
 * Drives the reading card shown at the end of a book under Robolectric. open() builds the launch
 * intent, starts the activity and waits until the study text has arrived. Each test signs in a
 * different user first, and the two users get different figures in that text. The first test also
 * follows a share from the popup, through the activity result, to the record StandIn keeps under
 * "shares".
 */
package com.velletia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingCardTest extends AppTestCase {

    /** The card as the player opens it at the end of book 1; answers its study text once the stand-in has answered. */
    private static BaskInReadActivity open() {
        Intent intent = new Intent(app(), BaskInReadActivity.class).putExtra("bookName", "论语")
                .putExtra("bookCover", Listening.book(1).get("cover").getAsString()).putExtra("bookId", 1);
        BaskInReadActivity card = start(BaskInReadActivity.class, intent);
        // Waits on the content text rather than on the view itself, because the text is filled
        // after the activity starts and an empty TextView means no answer has arrived yet.
        waitFor(() -> ((TextView) card.findViewById(R.id.bask_content)).getText().length() > 0);
        return card;
    }

    @Test
    public void showsTheUsersStudyFiguresAndReportsAShare() {
        signIn("10001");
        BaskInReadActivity card = open();
        assertEquals("林晓", text(card, R.id.bask_nickName));
        // endsWith leaves whatever comes before this sentence unchecked. User 10001 has a title,
        // and it closes the sentence.
        assertTrue(text(card, R.id.bask_content).endsWith(
                "我听完了《论语》，这是我读完的第2本书，累计学习70分钟，排名第2位，获得称号读书新秀"));

        card.findViewById(R.id.bask_share).performClick();
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_weixin).performClick();
        ShadowActivity.IntentForResult wechat = shadowOf(card).getNextStartedActivityForResult();
        // The share is started for a result with request code 0. Feeding RESULT_OK back with the
        // same intent is what leads to the share being recorded, so the shares list is polled only
        // after that.
        assertEquals(0, wechat.requestCode);
        assertEquals(Intent.ACTION_SEND, wechat.intent.getAction());
        shadowOf(card).receiveResult(wechat.intent, Activity.RESULT_OK, null);
        waitFor(() -> StandIn.list("shares").size() == 1);
        JsonObject kept = StandIn.list("shares").get(0).getAsJsonObject();
        assertEquals("10001", kept.get("userId").getAsString());
        assertEquals("1", kept.get("bookId").getAsString());
    }

    @Test
    public void withoutATitleTheCardLeavesItOut() {
        signIn("10002");
        // User 10002 has no title, so the sentence must end at the rank, with no title clause
        // after it.
        assertTrue(text(open(), R.id.bask_content).endsWith("我听完了《论语》，这是我读完的第1本书，累计学习10分钟，排名第3位"));
    }
}

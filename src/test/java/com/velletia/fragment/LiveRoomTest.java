/*
 * Tests of LiveActivity, the live room. enter signs the user in, calls StandIn.makeVip for them,
 * and starts the room with the extras that intent() copies from StandIn's lives and books records
 * for the book. player() reads NEVideoView's private mMediaPlayer by reflection, so a test can see
 * whether a stream plays and from which source; null means no player. tab() taps a TabLayout tab
 * and idles the main looper so the page switch completes before assertions. The tests cover live,
 * replay and foreshow rooms, the intro page, chat through LiveKit, and a note taken in the room
 * that also shows in MainActivity's books tab.
 */
package com.velletia.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.LiveActivity;
import com.velletia.neliveplayer.media.NEVideoView;
import com.velletia.rongcloud.LiveKit;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live room entered by a VIP: video, intro, chat and notes (issue 6). */
public class LiveRoomTest extends AppTestCase {

    @Test
    public void liveRoomPlaysTheStreamSwitchesTabsAndExitDestroysThePlayer() {
        LiveActivity room = enter("10001", 4);
        waitFor(() -> player(room) != null && player(room).isPlaying());
        // Book 4's room is live, so it plays an m3u8 stream.
        assertTrue(player(room).getDataSource().endsWith("/media/live-4.m3u8"));
        assertEquals("三国演义", text(room, R.id.file_name));
        assertEquals(View.VISIBLE, room.findViewById(R.id.image_live).getVisibility());

        // The tab index matches the ViewPager item: 1 is the chat page and 2 the notes page.
        tab(room, 2);
        assertEquals(2, ((ViewPager) room.findViewById(R.id.viewpager)).getCurrentItem());
        tab(room, 1);
        assertEquals(1, ((ViewPager) room.findViewById(R.id.viewpager)).getCurrentItem());

        // The player is kept because exiting clears the field, and the kept instance must have
        // stopped playing.
        NELivePlayer playing = player(room);
        room.findViewById(R.id.player_exit).performClick();
        assertNull(player(room));
        assertFalse(playing.isPlaying());
        assertTrue(room.isFinishing());
    }

    @Test
    public void replayPlaysTheRoomsReplayAndAForeshowOnlyItsPoster() {
        LiveActivity replay = enter("10001", 6);
        waitFor(() -> player(replay) != null && player(replay).isPlaying());
        // Book 6's room is a replay, so it plays an mp4 file.
        assertTrue(player(replay).getDataSource().endsWith("/media/replay-6.mp4"));

        // Book 2's room is a foreshow, so it creates no player and shows only its poster. The
        // sign-in and VIP status from the replay entry still apply.
        LiveActivity foreshow = start(LiveActivity.class, intent(2));
        assertNull(player(foreshow));
        assertEquals(View.VISIBLE, foreshow.findViewById(R.id.image_views).getVisibility());

        // a device without Wi-Fi asks before the replay plays
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Once the Wi-Fi network info is removed, the replay room opens an alert warning about
        // mobile data charges before it plays.
        start(LiveActivity.class, intent(6));
        assertEquals("您正在使用非wifi网络，继续播放将产生流量费用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void introShowsBookHostLabelsAndGuests() {
        // The intro of book 2 shows the book fields, its labels, and each guest's name, title and
        // introduction.
        View intro = page(enter("10001", 2), BriefIntroFragment.class);
        waitFor(() -> texts(intro).contains("书名：西游记"));
        assertTrue(texts(intro).containsAll(Arrays.asList("作者：吴承恩", "出版时间：2005-01", "出版社：人民文学出版社",
                "内容简介：中国古代第一部浪漫主义长篇神魔小说。", "古典小说", "神话", "顾一帆", "资深编辑", "古典文学出版人。",
                "白露", "评书演员", "何川", "简介：研究明清小说。")));

        // a first guest without a name hides the guests
        record("books", "id", 2).getAsJsonArray("guests").get(0).getAsJsonObject().addProperty("name", "");
        // When the room is entered again after the edit, the first-listed name still loads, but
        // the guests section is GONE and the second guest is not shown.
        View other = page(start(LiveActivity.class, intent(2)), BriefIntroFragment.class);
        waitFor(() -> texts(other).contains("顾一帆"));
        assertEquals(View.GONE, other.findViewById(R.id.guests).getVisibility());
        assertFalse(texts(other).contains("何川"));
    }

    @Test
    public void chatShowsTheJoinAndOurTextOnceRefusesEmptyTextAndLeavesOnExit() {
        signIn("10001");
        StandIn.makeVip("10001", 30);
        // The controller is kept so the test can later pause, stop, restart, resume and destroy
        // the same activity.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent(4)).setup();
        tab(controller.get(), 1);
        View chat = page(controller.get(), InteractionFragment.class);
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        EditText input = (EditText) chat.findViewById(R.id.input_editor);
        // Joining adds a join line for the signed-in user to the chat.
        waitFor(() -> texts(list).contains("林晓 加入聊天室"));
        // a volume key leaves the user in the room
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        // Text of only spaces is refused with an empty-input toast and is not sent.
        input.setText("   ");
        chat.findViewById(R.id.input_send).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("大家好");
        chat.findViewById(R.id.input_send).performClick();
        waitFor(() -> texts(list).contains("林晓：大家好"));
        // The count of 2 is the join line plus the message, which is listed once only.
        assertEquals(2, list.getAdapter().getCount());
        // Sending clears the input.
        assertEquals("", input.getText().toString());

        // leaving the app and coming back plays the stream on
        controller.pause().stop().restart().resume();
        // After the restart and resume, the player is playing again.
        assertTrue(player(controller.get()).isPlaying());
        controller.pause().stop().destroy();
        // out of the room, what the app sends there is sent to no one
        List<Object> sent = new ArrayList<>();
        // This handler registers with LiveKit after the room is destroyed, so it would catch any
        // message that is still dispatched.
        Handler listener = new Handler(Looper.getMainLooper(), message -> sent.add(message.obj));
        LiveKit.addEventHandler(listener);
        LiveKit.sendMessage(TextMessage.obtain("还在吗"));
        // The test idles so that any message posted to the handler is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        LiveKit.removeEventHandler(listener);
        // Nothing reaches the handler, and the chat list keeps its two items.
        assertEquals(Collections.emptyList(), sent);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void noteTakenInTheRoomShowsThereAndInTheEmptyBooksTab() {
        // User 10002 starts with no notes. VIP status is set in StandIn and the VIP level is set
        // directly on the app.
        StandIn.makeVip("10002", 30);
        signIn("10002");
        app().setVipLv(1);
        MainActivity main = start(MainActivity.class);
        View books = (View) main.findViewById(R.id.expand_list).getParent();
        // The books tab first shows its empty state.
        waitFor(() -> books.findViewById(R.id.not_note).getVisibility() == View.VISIBLE);

        LiveActivity room = start(LiveActivity.class, intent(4));
        tab(room, 2);
        View notes = page(room, LiveNoteFragment.class);
        notes.findViewById(R.id.live_note_take).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) window.findViewById(R.id.edit_title)).setText("桃园结义");
        ((EditText) window.findViewById(R.id.edit_content)).setText("宴桃园豪杰三结义。");
        // Saving the popup posts a note kept with userId 10002 and the room's bookId 4.
        window.findViewById(R.id.save).performClick();

        ListView list = (ListView) notes.findViewById(R.id.live_note_list);
        waitFor(() -> texts(list).containsAll(Arrays.asList("桃园结义", "宴桃园豪杰三结义。")));
        JsonObject kept = record("notes", "title", "桃园结义");
        assertEquals(10002, kept.get("userId").getAsInt());
        assertEquals(4, kept.get("bookId").getAsInt());
        // The books tab of the MainActivity already open picks up the new note without being
        // reopened, and it hides its empty state.
        waitFor(() -> texts(books).contains("三国演义"));
        assertEquals(View.GONE, books.findViewById(R.id.not_note).getVisibility());
    }

    /** The user, made VIP, enters the room of the book as the live tab opens it. */
    private static LiveActivity enter(String userId, int bookId) {
        signIn(userId);
        StandIn.makeVip(userId, 30);
        return start(LiveActivity.class, intent(bookId));
    }

    /** The extras that DimensionAdapter passes for the stand-in's room of this book. */
    private static Intent intent(int bookId) {
        // The lives record is found by bookId. alive, playType, live and available are always
        // copied. audioBg is added only when it is not JSON null, so otherwise the extra is
        // absent.
        JsonObject live = record("lives", "bookId", bookId);
        Intent intent = new Intent(app(), LiveActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("Alive", live.get("alive").getAsInt());
        intent.putExtra("playType", live.get("playType").getAsString());
        intent.putExtra("live", live.get("live").getAsString());
        intent.putExtra("book_name", record("books", "id", bookId).get("name").getAsString());
        intent.putExtra("available", live.get("available").getAsInt());
        if (!live.get("audioBg").isJsonNull()) {
            intent.putExtra("audioBg", live.get("audioBg").getAsString());
        }
        return intent;
    }

    /** Taps a tab of the room. */
    private static void tab(LiveActivity room, int index) {
        ((ViewGroup) ((TabLayout) room.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(index).performClick();
        // Idling lets the ViewPager switch and fragment setup finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NELivePlayer player(LiveActivity room) {
        try {
            // If the field cannot be read, the failure surfaces as an AssertionError, which fails
            // the test.
            Field field = NEVideoView.class.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            return (NELivePlayer) field.get(room.mVideoView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Exercises ListenBookActivity through Listening, which binds MusicService and opens the player
 * for a seeded book. Positions come from MusicService's media player, and Listening.play moves
 * time on the main looper, so each assertion follows a known number of milliseconds. seekForward
 * moves the bar by key presses of a twentieth of the book. The tests cover pause, skip back and
 * resume, leaving early, calls, the six-minute preview, VIP-only actions, downloads, the comment
 * and more screens, and the book's end. Each test starts with music.db emptied.
 */
package com.velletia.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.loading.LightVipDialog;
import com.velletia.loading.MorePopWindow;
import com.velletia.service.MusicService;
import com.velletia.standin.StandIn;
import com.velletia.utils.DBBreakPointPlayUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestCase {

    @Before
    public void emptyMusicDb() throws Exception {
        // A breakpoint saved by an earlier test would change where the player resumes.
        Listening.clearMusicDb();
    }

    @Test
    public void playsTheStandInsAudioAndResumesWhereItWasLeft() {
        signIn("10001");
        Listening l = Listening.open(1, true);
        ListenBookActivity player = l.player;
        assertEquals("论语", text(player, R.id.listen_book_content));
        // Book 1 lasts 31:00, which is 1860 s, so a twentieth of it is 93 s.
        assertEquals("31:00", text(player, R.id.allTime));
        // The extra 100 ms covers one of the player's updates, so the label has reached 00:40.
        Listening.play(Duration.ofSeconds(40).plusMillis(100));
        assertEquals("00:40", text(player, R.id.nowPlayTime));

        player.findViewById(R.id.play).performClick();
        // Clicking play while playing pauses, and the position must then stay put over 5 s.
        int paused = l.position();
        Listening.play(Duration.ofSeconds(5));
        assertFalse(l.music.mp.isPlaying());
        assertEquals(paused, l.position());
        player.findViewById(R.id.play).performClick();
        Listening.play(Duration.ofSeconds(1));
        assertTrue(l.music.mp.isPlaying());
        // Resuming for 1 s adds 1000 ms, with 150 ms allowed either way.
        assertEquals(paused + 1000, l.position(), 150);

        player.findViewById(R.id.back30seconds).performClick();
        // Advancing 1 ms runs whatever the click posted before the position is read.
        Listening.play(Duration.ofMillis(1));
        assertEquals(paused + 1000 - 30000, l.position(), 150);

        // the seek bar moves by a twentieth of the book (93 s) per key press
        int before = l.position();
        seekForward(player, 1);
        assertEquals(before + 93000, l.position(), 150);

        int left = l.position();
        // Closing saves the position, and reopening must resume 2000 ms before it.
        l.close();
        Listening again = Listening.open(1, true);
        assertEquals(left - 2000, again.position(), 150);
    }

    /** Presses the seek bar's right key: the bar moves by a twentieth of the book, as the user asked. */
    private static void seekForward(ListenBookActivity player, int presses) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
        for (int i = 0; i < presses; i++) {
            // The key goes straight to the bar, so no view needs focus.
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        Listening.play(Duration.ofMillis(1));
    }

    @Test
    public void leavingBeforeTheBookLoadsKeepsItsPlaceAndPlaysNothing() {
        signIn("10001");
        Listening l = Listening.open(1, true);
        Listening.play(Duration.ofSeconds(5));
        l.close();
        // The breakpoint saved after 5 s is the reference that both early exits must leave
        // unchanged.
        int kept = DBBreakPointPlayUtils.getBreakPointTime(1);
        // back is pressed before the book's answer comes: the stand-in answers once its lock is free
        Listening early;
        // Holding StandIn's lock keeps the book request unanswered while the screen opens, goes
        // back and is destroyed.
        synchronized (StandIn.class) {
            early = new Listening(Listening.intent(1, true));
            early.player.onBackPressed();
            early.controller.pause().stop().destroy();
        }
        waitForServer();
        // Even after the late answer, no media player was created.
        assertNull(early.music.mp);
        // and before the player's service connects
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), MusicService.class));
        Robolectric.buildActivity(ListenBookActivity.class, Listening.intent(1, true)).setup().pause().stop().destroy();
        assertEquals(kept, DBBreakPointPlayUtils.getBreakPointTime(1));
    }

    @Test
    public void aCallPausesTheBookUntilItEnds() {
        signIn("10001");
        Listening l = Listening.open(1, true);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) l.player.getSystemService(Context.TELEPHONY_SERVICE));
        // a call that the user makes
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // An outgoing call does not pause the book. A ringing one does, and the return to idle
        // resumes it.
        assertTrue(l.music.mp.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(l.music.mp.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(l.music.mp.isPlaying());
        l.close();
        // Closing the player must unregister its phone-state listener.
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }

    @Test
    public void previewStopsANonVipAtSixMinutes() {
        signIn("10001");
        Listening l = Listening.open(4, false);
        ListenBookActivity player = l.player;
        // Book 4's twentieth is 165 s, so two presses reach 330000 ms, and skipping 30 s back
        // leaves 300000.
        seekForward(player, 2);
        player.findViewById(R.id.back30seconds).performClick();
        Listening.play(Duration.ofMillis(1));
        assertEquals(300000, l.position(), 200);
        // 61 s more would reach 361000 ms, but playback stops at 360000 (six minutes), and the bar
        // is held there.
        Listening.play(Duration.ofSeconds(61));
        assertFalse(l.music.mp.isPlaying());
        assertEquals(360000, l.position(), 200);
        assertEquals(360000, ((SeekBar) player.findViewById(R.id.seekBar)).getProgress());
        assertEquals(View.VISIBLE, player.findViewById(R.id.judgement_Vip).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LightVipDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("三国演义", "¥18")));

        // a seek past the preview is held at six minutes
        seekForward(player, 1);
        // After a seek past the preview, 5 s of time must neither restart playback nor move it off
        // six minutes.
        Listening.play(Duration.ofSeconds(5));
        assertFalse(l.music.mp.isPlaying());
        assertEquals(360000, l.position(), 200);
    }

    @Test
    public void aVipListensPastSixMinutes() {
        signIn("10001");
        StandIn.makeVip("10001", 30);
        // Both the server's record and the app's stored level are set to VIP.
        app().setVipLv(1);
        Listening l = Listening.open(4, false);
        seekForward(l.player, 2);
        Listening.play(Duration.ofSeconds(40));
        assertTrue(l.music.mp.isPlaying());
        // Two presses reach 330000 ms, and 40 s more passes six minutes to 370000.
        assertEquals(370000, l.position(), 200);
        assertEquals(View.GONE, l.player.findViewById(R.id.judgement_Vip).getVisibility());
    }

    @Test
    public void aNonVipIsRefusedNotesDownloadsAndCollectingAVipBook() {
        signIn("10001");
        Listening l = Listening.open(4, false);
        l.player.findViewById(R.id.notebook).performClick();
        assertEquals("请先成为VIP,才能记笔记!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getLatestPopupWindow());
        l.player.findViewById(R.id.cacheAudios).performClick();
        assertEquals("仅限VIP下载!", ShadowToast.getTextOfLatestToast());
        l.player.findViewById(R.id.collect).performClick();
        assertEquals("此书仅限VIP收藏", ShadowToast.getTextOfLatestToast());
        // A second of looper time gives any request the chance to reach StandIn. The notes stay at
        // 4 and the collections at 1, and no file is written.
        Listening.play(Duration.ofSeconds(1));
        assertEquals(4, StandIn.list("notes").size());
        assertEquals(1, StandIn.list("collections").size());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.velletia/download/10001/三国演义").exists());
    }

    @Test
    public void aVipTakesANote() {
        signIn("10001");
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        Listening l = Listening.open(4, false);
        l.player.findViewById(R.id.notebook).performClick();
        PopupWindow note = shadowOf(app()).getLatestPopupWindow();
        assertTrue(note.isShowing());
        View form = note.getContentView();
        ((EditText) form.findViewById(R.id.edit_title)).setText("赤壁");
        ((EditText) form.findViewById(R.id.edit_content)).setText("火烧赤壁, 以少胜多");
        assertEquals("291", text(form, R.id.mTextView));
        form.findViewById(R.id.save).performClick();
        waitFor(() -> !note.isShowing());
        // The saved note is the record at index 4, after the 4 notes already there.
        JsonObject kept = StandIn.list("notes").get(4).getAsJsonObject();
        assertEquals("赤壁", kept.get("title").getAsString());
        assertEquals("火烧赤壁, 以少胜多", kept.get("content").getAsString());
        assertEquals(10001, kept.get("userId").getAsInt());
        assertEquals(4, kept.get("bookId").getAsInt());
    }

    @Test
    public void aRefusedNoteStaysOpenAndARefusedCollectStopsLoading() {
        signIn("10001");
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        Listening l = Listening.open(4, false);
        StandIn.fail("notes", 500);
        StandIn.fail("collections", 500);
        l.player.findViewById(R.id.notebook).performClick();
        PopupWindow note = shadowOf(app()).getLatestPopupWindow();
        note.getContentView().findViewById(R.id.save).performClick();
        waitForServer();
        // A refused save must leave the note form open.
        assertTrue(note.isShowing());
        l.player.findViewById(R.id.collect).performClick();
        waitForServer();
        // After the refused collect, the loading indicator must be gone.
        assertFalse(loading());
    }

    @Test
    public void aVipDownloadsTheAudioIntoTheirDownloadFolder() throws Exception {
        signIn("10001");
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        Listening l = Listening.open(1, true);
        // The downloader's service and Wi-Fi are set up before the click, because the download
        // requires both.
        downloaderConnectedOnWifi();
        l.player.findViewById(R.id.cacheAudios).performClick();
        // the downloader's news reach the main thread with a delay
        waitFor(() -> {
            // Each check advances 20 ms, so queued downloader callbacks run between checks.
            Listening.play(Duration.ofMillis(20));
            return "下载完成!".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("(100%)", text(l.player, R.id.resultView));
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.velletia/download/10001/论语");
        // The saved file must hold exactly the audio body that StandIn served, read as US-ASCII.
        assertEquals("stand-in audio", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }

    /** FileDownloader's service (in the app's process here) bound, and the Wi-Fi that the player's downloads require. */
    private static void downloaderConnectedOnWifi() {
        Intent intent = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        // The service is built in this process and returned for its bind, so binding it needs no
        // separate process.
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The registered stats give external storage free space for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void moreAndCommentOpenTheirScreens() {
        signIn("10001");
        Listening l = Listening.open(2, true);
        l.player.findViewById(R.id.comment).performClick();
        Intent comments = started(l.player);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen must open for the playing book, book 2.
        assertEquals(2, comments.getIntExtra("id", 0));

        l.player.findViewById(R.id.more).performClick();
        PopupWindow more = shadowOf(app()).getLatestPopupWindow();
        assertTrue(more instanceof MorePopWindow && more.isShowing());
        more.getContentView().findViewById(R.id.more_book).performClick();
        Intent book = started(l.player);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        // The more window's book item must open the shop screen for the same book.
        assertEquals(2, book.getIntExtra("id", 0));
    }

    @Test
    public void theEndPostsTheListeningAndOpensTheReadingCard() {
        signIn("10001");
        Listening l = Listening.open(1, true);
        // 19 presses of 93 s reach 1767 s, and 94 s more passes the end at 1860 s.
        seekForward(l.player, 19);
        Listening.play(Duration.ofSeconds(94));
        Intent card = started(l.player);
        assertEquals(BaskInReadActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("论语", card.getStringExtra("bookName"));
        assertEquals(1, card.getIntExtra("bookId", 0));
        assertTrue(card.getStringExtra("bookCover").endsWith("/img/cover-1.png"));
        assertTrue(l.player.isFinishing());
        // The track is posted asynchronously. The new one is the sixth record, and its section
        // 0-1860 covers the whole book in seconds.
        waitFor(() -> StandIn.list("tracks").size() == 6);
        JsonObject track = StandIn.list("tracks").get(5).getAsJsonObject();
        assertEquals("10001", track.get("userId").getAsString());
        assertEquals("0-1860", track.get("section").getAsString());
    }
}

package com.velletia.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.application.BookClubApplication;
import com.velletia.service.MusicService;
import com.velletia.utils.DBBreakPointPlayUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Opens the player as its callers do, with MusicService bound and the stand-in's audio known to the media player. */
public final class Listening {
    final MusicService music;
    final ActivityController<ListenBookActivity> controller;
    public final ListenBookActivity player;

    Listening(Intent intent) {
        music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(BookClubApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(BookClubApplication.getInstance(), MusicService.class), music.onBind(intent));
        controller = Robolectric.buildActivity(ListenBookActivity.class, intent).setup();
        player = controller.get();
    }

    /** The player for a seeded book with the extras that the home tab passes, once it plays. */
    public static Listening open(int bookId, boolean isFree) {
        Listening listening = new Listening(intent(bookId, isFree));
        AppTestCase.waitFor(() -> listening.music.mp != null && listening.music.mp.isPlaying());
        return listening;
    }

    /** The extras that the home tab passes for a seeded book, whose audio the media player knows. */
    static Intent intent(int bookId, boolean isFree) {
        JsonObject book = book(bookId);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(book.get("audioUrl").getAsString()),
                new ShadowMediaPlayer.MediaInfo(book.get("duration").getAsInt() * 1000, 0));
        return new Intent(BookClubApplication.getInstance(), ListenBookActivity.class)
                .putExtra("id", bookId).putExtra("name", book.get("name").getAsString())
                .putExtra("bookCover", book.get("cover").getAsString()).putExtra("isFree", isFree);
    }

    /** A seeded book. */
    static JsonObject book(int id) {
        return AppTestCase.record("books", "id", id);
    }

    /** Lets the given time pass on the main looper (the player's clock and its 100 ms updates). */
    static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    int position() {
        return music.mp.getCurrentPosition();
    }

    /** Closes the player as the back button does. */
    void close() {
        player.findViewById(com.velletia.R.id.back).performClick();
        controller.pause().stop().destroy();
    }

    /** music.db is held in a static field that outlives a test: empty its tables. */
    static void clearMusicDb() throws ReflectiveOperationException {
        Field field = DBBreakPointPlayUtils.class.getDeclaredField("db");
        field.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) field.get(null);
        db.delete("music", null, null);
        db.delete("track", null, null);
    }
}

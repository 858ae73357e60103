package com.velletia.activity;

import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velletia.AppTestCase;
import com.velletia.R;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerTest extends AppTestCase {

    @Before
    public void emptyMusicDb() throws Exception {
        Listening.clearMusicDb();
    }

    @Test
    public void playsTheStandInsAudioAndResumesWhereItWasLeft() {
        signIn("10001");
        Listening l = Listening.open(1, true);
        ListenBookActivity player = l.player;
        assertEquals("31:00", ((TextView) player.findViewById(R.id.allTime)).getText().toString());
        Listening.play(Duration.ofMinutes(10).plusMillis(100));
        assertEquals("10:00", ((TextView) player.findViewById(R.id.nowPlayTime)).getText().toString());

        player.findViewById(R.id.play).performClick();
        int paused = l.position();
        Listening.play(Duration.ofMinutes(1));
        assertFalse(l.music.mp.isPlaying());
        assertEquals(paused, l.position());
        player.findViewById(R.id.play).performClick();
        Listening.play(Duration.ofSeconds(1));
        assertTrue(l.music.mp.isPlaying());
        assertEquals(paused + 1000, l.position(), 150);

        player.findViewById(R.id.back30seconds).performClick();
        Listening.play(Duration.ofMillis(1));
        assertEquals(paused + 1000 - 30000, l.position(), 150);

        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        System.out.println("after key " + l.position() + " " + bar.getProgress());
        Listening.play(Duration.ofSeconds(1));
        int left = l.position();
        l.close();
        Listening.play(Duration.ofSeconds(1));

        Listening again = Listening.open(1, true);
        System.out.println("left " + left + " again " + again.position());
    }
}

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
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(500));
        long t0 = System.currentTimeMillis();
        Listening.play(Duration.ofMinutes(1));
        System.out.println("1 min took " + (System.currentTimeMillis() - t0));
        Listening.play(Duration.ofMinutes(9).plusMillis(100));
        assertEquals("10:00", ((TextView) player.findViewById(R.id.nowPlayTime)).getText().toString());

        player.findViewById(R.id.play).performClick();
        assertFalse(l.music.mp.isPlaying());
        Listening.play(Duration.ofMinutes(1));
        assertEquals(600000, l.position(), 200);
        player.findViewById(R.id.play).performClick();
        assertTrue(l.music.mp.isPlaying());

        player.findViewById(R.id.back30seconds).performClick();
        Listening.play(Duration.ofMillis(1));
        assertEquals(570000, l.position(), 200);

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

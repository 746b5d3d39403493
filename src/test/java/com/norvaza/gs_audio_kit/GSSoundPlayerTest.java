/*
 * Drives the sound player's loop and its audio sources through the OpenAL binding, judging the
 * loop by how many plays all sources add up over real waits. One check covers a distance set when
 * no sound is loaded, and another covers a source regenerated after its buffer was attached.
 */
package com.norvaza.gs_audio_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.OpenAL_MOBJNI;
import com.norvaza.rango.audio.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application's start has initialised the player with the blop and its looping flag; the loop
 * timer runs on its own thread, so these wait in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class GSSoundPlayerTest {

    /**
     * Adds up the play counts of every source, so totals can be compared before and after a wait
     * whichever source the player used.
     */
    private static int plays() {
        return OpenAL_MOBJNI.SOURCES.values().stream().mapToInt(source -> source.plays).sum();
    }

    @Test
    public void changingTheIntervalKeepsTheLoopGoingAtTheNewPace() throws Exception {
        GSSoundPlayer player = GSSoundPlayer.getInstance();
        player.setLoopInterval(200);
        player.startLoop();
        Thread.sleep(250);

        player.setLoopInterval(50);
        // At 50 ms, 500 ms gives about ten plays, while the old 200 ms pace would give two or
        // three, so at least six shows the new interval took hold.
        int plays = plays();
        Thread.sleep(500);
        player.stop();
        assertTrue(plays() - plays >= 6);
    }

    @Test
    public void stopEndsALoopStartedWithoutTheLoopingFlag() throws Exception {
        GSSoundPlayer player = GSSoundPlayer.getInstance();
        player.setLooping(false);
        player.setLoopInterval(50);
        player.startLoop();
        Thread.sleep(120);

        player.stop();
        // The 50 ms wait lets a tick already under way finish before the count is taken; after it,
        // 300 ms more must add no play.
        Thread.sleep(50);
        int plays = plays();
        Thread.sleep(300);
        assertEquals(plays, plays());
    }

    @Test
    public void aDistanceSetBeforeAnySoundIsTaken() {
        // With the sound cleared, setDistance only has to return without throwing; there is no
        // assertion beyond that.
        ReflectionHelpers.setField(GSSoundPlayer.getInstance(), "mSound", null);

        AudioPlayer.getInstance().setDistance(2.0);
    }

    @Test
    public void aRegeneratedSourceKeepsItsBuffer() throws Exception {
        // Mono 16-bit takes two bytes a sample, so at 44100 Hz this zeroed buffer is one second of
        // silence.
        GSAudioSource source = new GSAudioSource(new GSAudioBuffer(new byte[2 * 44100], OpenAL_MOB.AL_FORMAT_MONO16, 44100));

        // The source must still play after it is regenerated, which it can only do with a buffer
        // on it.
        source.regenerateALSource();
        source.play();
        assertTrue(source.isPlaying());
    }
}

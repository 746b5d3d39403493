package com.norvaza.rango.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.gs_audio_kit.GSAudioSource;
import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.OpenAL_MOBJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * The player RangoApplication started has the blop loaded; placed 0.8 ahead and played, one
     * OpenAL source plays the blop's 16-bit mono PCM there.
     */
    @Test
    public void playsBlopAtPosition() throws Exception {
        Map<Long, Integer> playsBefore = new HashMap<>();
        OpenAL_MOBJNI.SOURCES.forEach((name, source) -> playsBefore.put(name, source.plays));

        AudioPlayer.getInstance().setPosition(new GSAudioSource.GSPoint3D(0, 0.8, 0));
        AudioPlayer.getInstance().play();

        OpenAL_MOBJNI.Source played = OpenAL_MOBJNI.SOURCES.entrySet().stream()
                .filter(e -> e.getValue().plays > playsBefore.getOrDefault(e.getKey(), 0))
                .findFirst().get().getValue();
        assertArrayEquals(new float[] {0f, 0.8f, 0f}, played.position, 1e-6f);
        OpenAL_MOBJNI.Buffer blop = OpenAL_MOBJNI.BUFFERS.get(played.buffer);
        assertEquals(OpenAL_MOB.AL_FORMAT_MONO16, blop.format);
        assertEquals(22050, blop.frequency);
        assertTrue(AudioPlayer.getInstance().isPlaying());
    }
}

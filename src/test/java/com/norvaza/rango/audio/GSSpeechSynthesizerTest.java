package com.norvaza.rango.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norvaza.rango.R;
import com.norvaza.rango.RangoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class GSSpeechSynthesizerTest {

    /** An announcement without TalkBack goes to the TextToSpeech engine RangoApplication set up. */
    @Test
    public void readTextReachesTextToSpeech() {
        String text = RangoApplication.getContext().getString(R.string.rango_connected);

        GSSpeechSynthesizer.getInstance().readText(text);

        assertEquals(text, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}

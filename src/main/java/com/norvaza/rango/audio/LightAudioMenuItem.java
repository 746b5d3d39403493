/*
 * Toggles the cane's blinking light from the audio menu and returns the phrase to speak for the
 * new state.
 */
package com.norvaza.rango.audio;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.rango.R;
import com.norvaza.rango.RangoApplication;

public class LightAudioMenuItem extends AudioMenuItem {
    public static final String TAG = LightAudioMenuItem.class.getSimpleName();

    static final String IDENTIFIER = "LIGHT";

    public LightAudioMenuItem(){
        super();

        setIdentifier(IDENTIFIER);
        setTitle(RangoApplication.getContext().getResources().getString(R.string.light_audio_menu_item_title));
        setHoverText(RangoApplication.getContext().getResources().getString(R.string.light_audio_menu_item_hover_text));
    }

    @Override
    public String onValidate() {
        // The phrase reports the state after the toggle: when blinking was off it is enabled and
        // the LED-on string is returned, otherwise it is disabled and the LED-off string is
        // returned.
        if (!GSRangoService.getInstance().isCaneBlinking()) {
            GSRangoService.getInstance().enableCaneBlinking();
            return RangoApplication.getContext().getResources().getString(R.string.light_audio_menu_item_led_on);
        } else {
            GSRangoService.getInstance().disableCaneBlinking();
            return RangoApplication.getContext().getResources().getString(R.string.light_audio_menu_item_led_off);
        }
    }
}

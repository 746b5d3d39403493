/*
 * Menu item that asks the cane service to shut down when validated.
 */
package com.norvaza.rango.audio;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.rango.R;
import com.norvaza.rango.RangoApplication;

public class PowerOffAudioMenuItem extends AudioMenuItem {
    public static final String TAG = PowerOffAudioMenuItem.class.getSimpleName();

    static final String IDENTIFIER = "POWER_OFF";

    public PowerOffAudioMenuItem() {
        super();

        setIdentifier(IDENTIFIER);
        setTitle(RangoApplication.getContext().getResources().getString(R.string.poweroff_audio_menu_item_title));
        setHoverText(RangoApplication.getContext().getResources().getString(R.string.poweroff_audio_menu_item_hover_text));
    }

    @Override
    public String onValidate() {
        // The shutdown request is issued before returning, and the item returns an empty string
        // rather than a spoken confirmation.
        GSRangoService.getInstance().shutDown();

        return "";
    }
}

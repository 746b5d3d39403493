package helper;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMode;

/**
 * Sets how the cane gives its feedback, through the running Rango service.
 */
public class FeedbackHelper {

    public static final FeedbackHelper instance = new FeedbackHelper();

    /**
     * Sends the mode packet (0xE1) whose value is the given GSMode ordinal, e.g. 2 for
     * MODE_LOW_ENERGY and 3 for MODE_INACTIVE. Nothing is sent while no service runs.
     */
    public void setMode(int mode) {
        GSRangoService service = GSRangoService.getInstance();
        if (service != null) {
            // A mode outside the enum's ordinals throws ArrayIndexOutOfBoundsException, but only
            // while a service runs.
            service.setMode(GSMode.Mode.values()[mode]);
        }
    }
}

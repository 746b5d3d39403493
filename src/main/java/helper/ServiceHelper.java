package helper;

import com.norvaza.gs_rango_kit.GSRangoService;

import exception.RangoException;

/**
 * Acts on the running Rango service for the screens that use it.
 */
public class ServiceHelper {

    public static final ServiceHelper instance = new ServiceHelper();

    /**
     * Takes the service out of the foreground and removes its ongoing notification. The service
     * itself keeps running and stays connected.
     *
     * @throws RangoException when no service runs
     */
    public void stop() throws RangoException {
        // Read once, so the null check and the call act on the same instance.
        GSRangoService service = GSRangoService.getInstance();
        if (service == null) {
            throw new RangoException("The Rango service is not running");
        }
        // Passing true also removes the notification. Nothing here stops the service itself.
        service.stopForeground(true);
    }
}

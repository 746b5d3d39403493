package exception;

/**
 * A checked failure of the app's helpers, such as a call that needs the Rango service when none
 * runs.
 */
public class RangoException extends Exception {

    /**
     * The message is the only detail kept; no cause is chained.
     */
    public RangoException(String message) {
        super(message);
    }
}

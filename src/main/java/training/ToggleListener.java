package training;

/**
 * Told when the switch of a CustomSwitchPreference is toggled.
 */
public interface ToggleListener {
    /**
     * Gets the preference key and the switch state.
     */
    void onToggle(String key, boolean checked);
}

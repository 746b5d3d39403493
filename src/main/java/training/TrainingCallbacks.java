package training;

import android.view.View;

/**
 * Implemented by the training activity; its fragments call it.
 */
public interface TrainingCallbacks {
    /**
     * Called on resume with the view that should take the accessibility focus.
     */
    void OnRequestFocus(View view);

    /**
     * Called when the fragment's button is clicked: moves on to the next screen.
     */
    void goNext();

    /**
     * Keeps a stat of the session under its id, for the stats screen.
     */
    void setStatValue(String statId, int value);
}

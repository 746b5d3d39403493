package com.norvaza.rango.fragment;

import android.view.View;

public interface HomeFragmentInteractionListener {
    /**
     * Called before requesting for focus.
     */
    void OnFocusRequested(View view);

    /**
     * Called when the pairing button is clicked
     */
    void OnPairingButtonClicked();

    /**
     * Called when the screen is updated
     */
    void OnScreenUpdated();
}

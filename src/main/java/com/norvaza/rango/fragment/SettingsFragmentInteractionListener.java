/*
 * Callback through which the settings fragments report a clicked preference key to their host.
 */
package com.norvaza.rango.fragment;

public interface SettingsFragmentInteractionListener {
    void OnPreferenceClicked(String preferenceKey);
}

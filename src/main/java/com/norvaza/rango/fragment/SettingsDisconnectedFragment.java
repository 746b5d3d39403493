/*
 * Shows the settings list for a paired device that is not connected, loaded from the
 * settings_disconnected resource, on a light gray background. Four preferences share one click
 * listener that passes the clicked key to the host activity. The host must implement
 * SettingsFragmentInteractionListener and decides what each key does.
 */
package com.norvaza.rango.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvaza.rango.R;

public class SettingsDisconnectedFragment extends PreferenceFragment {

    public static final String TAG = SettingsDisconnectedFragment.class.getName();

    private SettingsFragmentInteractionListener mListener;

    /**
     * Forwards only while attached and returns true in every case, marking the click handled.
     */
    private final Preference.OnPreferenceClickListener preferenceClickListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    String preferenceKey = preference.getKey();
                    if (mListener != null) {
                        mListener.OnPreferenceClicked(preferenceKey);
                    }
                    return true;

                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflation must come first so the lookups below can find the preferences.
        addPreferencesFromResource(R.xml.settings_disconnected);

        // findPreference returns null for a key absent from settings_disconnected, and the chained
        // call would then throw, so all four keys must be present there.
        findPreference(getString(R.string.unpair_rango_key))
                .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.training_1_key))
                .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.user_guide_key))
                .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.contact_us_key))
                .setOnPreferenceClickListener(preferenceClickListener);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The null check keeps the background call from failing when the superclass creates no
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.background_light_gray));
        }
        return view;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both attach overloads apply the same check, so a host that cannot take the forwarded
        // keys fails attachment with a RuntimeException.
        if (context instanceof SettingsFragmentInteractionListener) {
            mListener = (SettingsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSettingsConnectedFragmentInteractionListener");
        }
    }

    @SuppressWarnings("Deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SettingsFragmentInteractionListener) {
            mListener = (SettingsFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnSettingsUnpairedFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clicks after this point still report handled but reach no one.
        mListener = null;
    }

    public interface OnSettingsDisconnectedFragmentInteractionListener {
        void OnSettingsDisconnectedFragmentInteraction(String preferenceKey);
    }

}

/*
 * Shows the settings list for a connected device, loaded from the settings_connected preference
 * resource, on a light gray background. Six preferences share one click listener that forwards the
 * clicked preference's key to the host activity. The host must implement
 * SettingsFragmentInteractionListener and tells the actions apart by key.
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

public class SettingsConnectedFragment extends PreferenceFragment {

    public static final String TAG = SettingsConnectedFragment.class.getName();

    private SettingsFragmentInteractionListener mListener;

    /**
     * Returns true, so the click counts as handled even when the fragment is detached and the key
     * is dropped.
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

        // The preferences must be inflated before any lookup below can find them.
        addPreferencesFromResource(R.xml.settings_connected);

        // findPreference returns null for a key missing from the resource, and the chained call
        // would then throw NullPointerException. Each of these six keys must therefore exist in
        // settings_connected.
        findPreference(getString(R.string.sound_rango_key))
                .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.shut_down_rango_key))
                .setOnPreferenceClickListener(preferenceClickListener);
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
        // The list view comes from PreferenceFragment; the null check keeps the background step
        // from failing when no view is created.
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

        // Both attach overloads apply the same check, so attachment fails with a RuntimeException
        // when the host cannot receive the forwarded keys.
        if (context instanceof SettingsFragmentInteractionListener) {
            mListener = (SettingsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SettingsFragmentInteractionListener");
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
        // After detach, clicks still return true but are no longer forwarded.
        mListener = null;
    }

}

/*
 * Shows the settings list for an unpaired state, loaded from the settings_unpaired resource, on a
 * light gray background. Three preferences share one click listener that hands the clicked key to
 * the host activity. The host must implement SettingsFragmentInteractionListener.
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

public class SettingsUnpairedFragment extends PreferenceFragment {

    public static final String TAG = SettingsUnpairedFragment.class.getName();

    private SettingsFragmentInteractionListener mListener;

    /**
     * Returns true whether or not a listener is attached, so the click is always treated as
     * handled.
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

        // Inflates first, because the lookups below need the preferences to exist.
        addPreferencesFromResource(R.xml.settings_unpaired);

        // A key missing from settings_unpaired makes findPreference return null, and the chained
        // call then throws, so all three keys must exist there.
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

        // Both attach overloads share this check, so an unsuitable host fails attachment with a
        // RuntimeException.
        if (context instanceof SettingsFragmentInteractionListener) {
            mListener = (SettingsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSettingsUnpairedFragmentInteractionListener");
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
        // Once cleared, clicks are still consumed but no longer forwarded.
        mListener = null;
    }

    public interface OnSettingsUnpairedFragmentInteractionListener {
        void OnSettingsUnpairedFragmentInteraction(String preferenceKey);
    }

}

package com.norvaza.rango.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norvaza.rango.R;

import ui.PreferenceAttributes;

import training.ToggleListener;

/**
 * Represents a custom {@link Preference} implementation
 * which displays a title {@link TextView} and a {@link Switch} in its own layout.
 */
public class CustomSwitchPreference extends Preference {

    /**
     * The title comes from index 0 of titleAttrs.
     */
    public String titleText;
    /**
     * Never set in this class, so it stays null unless a caller assigns it.
     */
    public String switchDescription;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch switchView;
    public ToggleListener toggleListener;
    /**
     * This value is restored into the switch on each bind, so the state survives row recycling.
     */
    public boolean checked = false;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, PreferenceAttributes.titleAttrs, 0, 0);
        // first attribute is the text of the TextView
        titleText = a.getString(0);
        a.recycle();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // set the title text
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }

        switchView = view.findViewById(R.id.preferenceSwitch);
        // The state is applied before the listener is attached below, and after the listener a
        // recycled row may still carry is removed, so restoring it on bind fires no onToggle.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setContentDescription(switchDescription);

        // set the event listener
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The field is updated before the listener runs, so the listener sees the new
                    // state.
                    checked = isChecked;
                    if (toggleListener != null) {
                        toggleListener.onToggle(getKey(), isChecked);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // replace the default layout with the custom layout
        setLayoutResource(R.layout.preference_switch_layout);
        return super.onCreateView(parent);
    }

}

package com.norvaza.rango.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaza.rango.R;

import ui.PreferenceAttributes;

/**
 * Represents a custom {@link Preference} implementation
 * which displays a title {@link TextView} and a summary {@link TextView}
 * in its own layout.
 */
public class CustomPreference extends Preference {

    public String titleText;
    public String summaryText;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute indices follow the order of preferenceAttrs: index 1 holds the title and
        // index 0 the summary.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, PreferenceAttributes.preferenceAttrs, 0, 0);
        // title attribute
        titleText = a.getString(1);
        // summary attribute
        summaryText = a.getString(0);
        a.recycle();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // set the title text
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        // A layout without the title view leaves the text unset instead of throwing.
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
        // set the summary text
        TextView summaryTextView = view.findViewById(R.id.summaryTextView);
        if (summaryTextView != null) {
            summaryTextView.setText(summaryText);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // replace the default layout with the custom layout
        setLayoutResource(R.layout.preference_layout);
        return super.onCreateView(parent);
    }

}

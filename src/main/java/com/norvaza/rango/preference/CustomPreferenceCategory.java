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
 * which displays a title {@link TextView} in its own category layout.
 *
 * @see CustomPreference
 */
public class CustomPreferenceCategory extends Preference {

    public String titleText;

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only index 0 of titleAttrs is read, and it gives the category title.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, PreferenceAttributes.titleAttrs, 0, 0);
        // first attribute
        titleText = a.getString(0);
        a.recycle();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        if (titleTextView != null) {
            titleTextView.setText(titleText);
            // notifyChanged is called only when the title view exists, unlike CustomPreference.
            notifyChanged();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // replace the default layout with the custom layout
        setLayoutResource(R.layout.preference_layout_category);
        return super.onCreateView(parent);
    }

}

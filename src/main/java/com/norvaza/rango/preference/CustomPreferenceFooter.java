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
 * which displays a text {@link TextView} in its own footer layout.
 */
public class CustomPreferenceFooter extends Preference {

    /**
     * Holds the view from the last bind and stays null until the first onBindView.
     */
    public TextView footerTextView;
    public String text;

    public CustomPreferenceFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, PreferenceAttributes.footerAttrs, 0, 0);
        // first attribute
        text = a.getString(0);
        a.recycle();
    }

    public void setText(String newText) {
        // keep the text for the next bind
        text = newText;

        // Before the first bind only the field is kept; onBindView applies it later.
        if (footerTextView != null) {
            footerTextView.setText(newText);
            notifyChanged();
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // The reference is replaced on every bind, so setText always targets the current row.
        footerTextView = view.findViewById(R.id.textTextView);
        if (footerTextView != null) {
            footerTextView.setText(text);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // replace the default layout with the custom layout
        setLayoutResource(R.layout.preference_layout_footer);
        return super.onCreateView(parent);
    }

}

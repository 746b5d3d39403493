package ui;

/**
 * The attribute arrays that the custom preferences read from their XML declaration. The order of
 * each array gives the indices the preferences use.
 */
public class PreferenceAttributes {

    /**
     * Index 0 is the summary and index 1 the title, as CustomPreference reads them.
     */
    public static final int[] preferenceAttrs = {android.R.attr.summary, android.R.attr.title};

    /**
     * Index 0 is the title.
     */
    public static final int[] titleAttrs = {android.R.attr.title};

    /**
     * Index 0 is the footer text.
     */
    public static final int[] footerAttrs = {android.R.attr.text};
}

/*
 * Shows a three-part pairing status screen (header, circle and footer text) over an animated
 * circle whose style follows the current ScreenType. Callers stage text and accessibility
 * descriptions through the setters, then call updateScreen. It posts the staged values to the
 * views, picks the circle animation and makes the circle clickable only in the two upgrade states.
 * The host activity must implement HomeFragmentInteractionListener; it is told after each update
 * and asked to focus the circle text on resume. The screen type and the focus flag survive
 * recreation through the saved instance state.
 */
package com.norvaza.rango.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvaza.rango.R;
import com.norvaza.rango.animation.AnimatedCircle;

public class HomePairingFragment extends Fragment {

    public static final String TAG = HomePairingFragment.class.getName();

    private static final String SAVE_INSTANCE_KEY_SCREEN_TYPE = "SAVE_INSTANCE_KEY_SCREEN_TYPE";
    private static final String SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS = "SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS";

    /**
     * Saved state stores these constants by ordinal, so reordering or inserting constants changes
     * which state a recreated fragment restores.
     */
    public enum ScreenType {
        SCANNING,
        WAITING_FOR_RANGO,
        CONNECTING_TO_RANGO,
        CONNECTED,
        WAITING_FOR_BLE_PATCH,
        UPGRADE_AVAILABLE,
        UPGRADING
    }

    private HomeFragmentInteractionListener mListener;

    /**
     * Must be set before onActivityCreated and onSaveInstanceState run, unless restored from saved
     * state. updateScreen switches on it and saving calls ordinal(), and both throw
     * NullPointerException on null.
     */
    private ScreenType mScreenType;

    /**
     * Staged values: each setter stores here, and unless asked to update, the views only show them
     * after updateScreen. getGroupedDescriptions and getGroupedTexts call isEmpty on these fields,
     * so the matching fields must be non-null before those run.
     */
    private String mHeaderText;
    private String mHeaderDescription;
    private TextView mHeaderTextView;

    private String mCircleText;
    private String mCircleDescription;
    private TextView mCircleTextView;

    private String mFooterText;
    private String mFooterDescription;
    private TextView mFooterTextView;

    /**
     * Created in onActivityCreated, so updateScreen throws if it is called before that.
     */
    private AnimatedCircle animatedCircle;
    /**
     * When true, onResume asks the listener to move focus to the circle text view.
     */
    private boolean resumeWithFocus;

    /**
     * Attached to the circle only in UPGRADE_AVAILABLE and UPGRADING. updateScreen reads it when
     * it runs, so set it first.
     */
    private View.OnClickListener mCircleClickListener;

    public void setCircleClickListener(View.OnClickListener circleClickListener) {
        this.mCircleClickListener = circleClickListener;
    }

    public void setResumeWithFocus(boolean resumeWithFocus) {
        this.resumeWithFocus = resumeWithFocus;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_pairing, container, false);

        // The setters with update set to true write to these views, so they must not be used
        // before onCreateView has run.
        mHeaderTextView = view.findViewById(R.id.headerTextView);
        mCircleTextView = view.findViewById(R.id.circleTextView);
        mFooterTextView = view.findViewById(R.id.footerTextView);

        // Clear the content descriptions until the screen is updated
        mHeaderTextView.setContentDescription("");
        mCircleTextView.setContentDescription("");
        mFooterTextView.setContentDescription("");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment restores here; a fresh one keeps what setScreenType and
        // setResumeWithFocus stored before this point.
        if (savedInstanceState != null) {
            // Turns the saved ordinal back into a constant; a missing key reads as 0, which maps
            // to SCANNING.
            mScreenType = ScreenType.values()[savedInstanceState.getInt(SAVE_INSTANCE_KEY_SCREEN_TYPE)];
            resumeWithFocus = savedInstanceState.getBoolean(SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS);
        }

        // The layout is looked up in the activity's view hierarchy, not the fragment's. Each call
        // adds a new AnimatedCircle to it, built on the application context.
        FrameLayout circleLayout = getActivity().findViewById(R.id.circleLayout);
        animatedCircle = new AnimatedCircle(getActivity().getApplicationContext());
        circleLayout.addView(animatedCircle);

        // First render, now that both the text views and the circle exist.
        updateScreen();
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both attach overloads apply the same check, so a host that does not implement the
        // listener fails with a RuntimeException whichever overload the platform calls.
        if (context instanceof HomeFragmentInteractionListener) {
            mListener = (HomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeFragmentInteractionListener");
        }
    }

    @SuppressWarnings("Deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeFragmentInteractionListener) {
            mListener = (HomeFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnSettingsUnpairedFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because onDetach clears the listener. The grouped description is rebuilt before
        // focus is requested, so the focused view carries the staged descriptions.
        if (mListener != null) {
            updateCircleContentDescription();
            if (resumeWithFocus) {
                mListener.OnFocusRequested(mCircleTextView);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, updateScreen and onResume skip every listener call.
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVE_INSTANCE_KEY_SCREEN_TYPE, mScreenType.ordinal());
        outState.putBoolean(SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS, resumeWithFocus);
        super.onSaveInstanceState(outState);
    }

    public ScreenType getScreenType() {
        return mScreenType;
    }

    public void setScreenType(ScreenType screenType) {
        this.mScreenType = screenType;
    }

    public void setHeaderText(String headerText) {
        setHeaderText(headerText, false);
    }

    /**
     * With update true the text view changes at once, so the view must already exist; with false
     * the value waits for the next updateScreen. The other setter pairs follow the same rule.
     */
    public void setHeaderText(String headerText, boolean update) {
        this.mHeaderText = headerText;
        if (update) {
            mHeaderTextView.setText(mHeaderText);
        }
    }

    public void setHeaderDescription(String headerDescription) {
        setHeaderDescription(headerDescription, false);
    }

    public void setHeaderDescription(String headerDescription, boolean update) {
        this.mHeaderDescription = headerDescription;
        if (update) {
            mHeaderTextView.setContentDescription(mHeaderDescription);
        }
    }

    public void setCircleText(String circleText) {
        setCircleText(circleText, false);
    }

    public void setCircleText(String circleText, boolean update) {
        this.mCircleText = circleText;
        if (update) {
            mCircleTextView.setText(mCircleText);
        }
    }

    public void setCircleDescription(String circleDescription) {
        setCircleDescription(circleDescription, false);
    }

    /**
     * The circle view normally carries the grouped descriptions. Applying this alone replaces them
     * until updateScreen or updateCircleContentDescription regroups them.
     */
    public void setCircleDescription(String circleDescription, boolean update) {
        this.mCircleDescription = circleDescription;
        if (update) {
            mCircleTextView.setContentDescription(mCircleDescription);
        }
    }

    public void setFooterText(String footerText) {
        setFooterText(footerText, false);
    }

    public void setFooterText(String footerText, boolean update) {
        this.mFooterText = footerText;
        if (update) {
            mFooterTextView.setText(mFooterText);
        }
    }

    public void setFooterDescription(String footerDescription) {
        setFooterDescription(footerDescription, false);
    }

    public void setFooterDescription(String footerDescription, boolean update) {
        this.mFooterDescription = footerDescription;
        if (update) {
            mFooterTextView.setContentDescription(mFooterDescription);
        }
    }

    public void updateScreen() {
        // Cleared first, so only the two upgrade states below reattach the click listener and
        // every other state leaves the circle unclickable.
        animatedCircle.setOnClickListener(null); // Set the default state of the circle onClickListener

        // Each update is posted to the view's message queue and runs later on the UI thread. The
        // animation switch and the listener callback below therefore run before the texts change.
        mHeaderTextView.post(new Runnable() {
            @Override
            public void run() {
                mHeaderTextView.setText(mHeaderText);
                mHeaderTextView.setContentDescription(mHeaderDescription);
            }
        });

        mCircleTextView.post(new Runnable() {
            @Override
            public void run() {
                mCircleTextView.setText(mCircleText);
                // The circle view gets all three descriptions joined, so one accessibility focus
                // reads header, circle and footer together.
                mCircleTextView.setContentDescription(getGroupedDescriptions());
            }
        });

        mFooterTextView.post(new Runnable() {
            @Override
            public void run() {
                mFooterTextView.setText(mFooterText);
                mFooterTextView.setContentDescription(mFooterDescription);
            }
        });

        // SCANNING, WAITING_FOR_RANGO and WAITING_FOR_BLE_PATCH share the white arc; CONNECTED and
        // UPGRADE_AVAILABLE both draw the full green circle.
        switch (mScreenType) {
            case SCANNING:
                animatedCircle.animateWhiteArc();
                break;
            case WAITING_FOR_RANGO:
                animatedCircle.animateWhiteArc();
                break;
            case CONNECTING_TO_RANGO:
                animatedCircle.animateGreenArc();
                break;
            case CONNECTED:
                animatedCircle.drawGreenCircle();
                break;
            case WAITING_FOR_BLE_PATCH:
                animatedCircle.animateWhiteArc();
                break;
            case UPGRADE_AVAILABLE:
                animatedCircle.drawGreenCircle();
                animatedCircle.setOnClickListener(mCircleClickListener);
                break;
            case UPGRADING:
                animatedCircle.animateOrangeArc();
                animatedCircle.setOnClickListener(mCircleClickListener);
                break;
            default:
                Log.e(TAG, "Unknown screen type");
        }

        if (mListener != null) {
            mListener.OnScreenUpdated();

            // Sets the grouped description synchronously as well, so it is in place before the
            // posted runnable above runs.
            updateCircleContentDescription();

            if (resumeWithFocus) {
                switch (mScreenType) {
                    case CONNECTED:
                    case UPGRADE_AVAILABLE:
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public void updateCircleContentDescription() {
        mCircleTextView.setContentDescription(getGroupedDescriptions());
    }

    /**
     * Joins the non-empty staged texts, each followed by a newline. For header "A", empty circle
     * text and footer "B" it returns "A\nB\n"; when all three are empty it returns an empty
     * string.
     */
    public String getGroupedTexts() {
        String content = "";

        if (!mHeaderText.isEmpty()) {
            content += mHeaderText + "\n";
        }

        if (!mCircleText.isEmpty()) {
            content += mCircleText + "\n";
        }

        if (!mFooterText.isEmpty()) {
            content += mFooterText + "\n";
        }

        return content;
    }

    /**
     * Same joining rule as getGroupedTexts, applied to the descriptions; the result feeds the
     * circle view's content description and announceText.
     */
    public String getGroupedDescriptions() {
        String content = "";

        if (!mHeaderDescription.isEmpty()) {
            content += mHeaderDescription + "\n";
        }

        if (!mCircleDescription.isEmpty()) {
            content += mCircleDescription + "\n";
        }

        if (!mFooterDescription.isEmpty()) {
            content += mFooterDescription + "\n";
        }

        return content;
    }

    /**
     * Announces the staged descriptions rather than what the views show, so values that
     * updateScreen has not yet applied are already spoken.
     */
    public void announceText() {
        mCircleTextView.announceForAccessibility(getGroupedDescriptions());
    }

}

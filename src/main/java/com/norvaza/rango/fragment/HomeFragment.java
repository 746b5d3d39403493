/*
 * Home screen fragment that shows a pairing button whose clicks go to the host activity through
 * HomeFragmentInteractionListener. It can also ask the host to focus the screen's top part each
 * time it resumes. The host is captured on attach and released on detach, and the resumeWithFocus
 * flag is carried through saved instance state so it survives recreation.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvaza.rango.R;

public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getSimpleName();

    private final static String SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS = "SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS";

    private HomeFragmentInteractionListener mListener;
    private Button mPairingButton;
    private boolean resumeWithFocus;

    /**
     * Takes effect on the next onResume; set it before the fragment resumes for the focus request
     * to happen.
     */
    public void setResumeWithFocus(boolean resumeWithFocus){
        this.resumeWithFocus = resumeWithFocus;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflater from adding the view to the container; the fragment
        // framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPairingButton = view.findViewById(R.id.pairingButton);
        mPairingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null once detached, so clicks arriving after detach are dropped.
                if(mListener != null) {
                    mListener.OnPairingButtonClicked();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a restored state overwrites the flag; on a first creation the value from
        // setResumeWithFocus is kept.
        if(savedInstanceState != null){
            this.resumeWithFocus = savedInstanceState.getBoolean(SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
        // This Context overload is marked for API 23 and up; the Activity overload below does the
        // same check.
        if (context instanceof HomeFragmentInteractionListener) {
            mListener = (HomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeFragmentInteractionListener");
        }
    }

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

        if(mListener != null) {
            // The view is looked up in the host activity's hierarchy, not in this fragment's own
            // layout.
            if (resumeWithFocus) {
                //Invoking the listener that request for focus
                mListener.OnFocusRequested(getActivity().findViewById(R.id.topPart));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVE_INSTANCE_KEY_RESUME_WITH_FOCUS, resumeWithFocus);

        super.onSaveInstanceState(outState);
    }
}

package training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvaza.rango.R;

/**
 * Shown when the user leaves the session: its button resumes the session with its stat kept.
 */
public class IntroResumeFragment extends IntroStartFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the start text the parent has just set; the button still calls goNext.
        mTextView.setText(R.string.training1_intro_resume_text);
        return view;
    }
}

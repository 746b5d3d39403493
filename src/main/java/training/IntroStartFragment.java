package training;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaza.rango.R;

/**
 * The training's first screen: says what the session is about; its button starts the session.
 * The other training screens build on it: one text, a button that goes next, focus on resume.
 */
public class IntroStartFragment extends Fragment {

    /**
     * Set in onCreateView; subclasses can use it only after calling super.onCreateView.
     */
    protected TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_training, container, false);
        mTextView = view.findViewById(R.id.trainingTextView);
        mTextView.setText(R.string.training1_intro_start_text);
        // The hosting activity must implement TrainingCallbacks, or the click throws
        // ClassCastException.
        view.findViewById(R.id.trainingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TrainingCallbacks) getActivity()).goNext();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The cast needs the same TrainingCallbacks activity as the click handler.
        super.onResume();
        ((TrainingCallbacks) getActivity()).OnRequestFocus(mTextView);
    }
}

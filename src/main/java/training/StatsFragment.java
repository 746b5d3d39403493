package training;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvaza.rango.R;

/**
 * The training's last screen: lists the stats it gets in its arguments, one a line; its button
 * ends the training.
 */
public class StatsFragment extends Fragment {

    private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training, container, false);
        mTextView = view.findViewById(R.id.trainingTextView);
        String stats = "";
        for (String statId : getArguments().keySet()) {
            stats += statId + ": " + getArguments().getInt(statId) + "\n";
        }
        mTextView.setText(stats.trim());
        Button button = view.findViewById(R.id.trainingButton);
        button.setText(R.string.training1_finish_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TrainingCallbacks) getActivity()).goNext();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TrainingCallbacks) getActivity()).OnRequestFocus(mTextView);
    }
}

package training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvaza.rango.R;

/**
 * The training's last screen: lists the stats it gets in its arguments, one a line; its button
 * ends the training.
 */
public class StatsFragment extends IntroStartFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        String stats = "";
        // The arguments must not be null. Lines follow the Bundle's key order, which is not
        // guaranteed. A value that is not an int reads as 0.
        for (String statId : getArguments().keySet()) {
            stats += statId + ": " + getArguments().getInt(statId) + "\n";
        }
        // trim drops the final newline. With an empty Bundle the text is empty.
        mTextView.setText(stats.trim());
        ((Button) view.findViewById(R.id.trainingButton)).setText(R.string.training1_finish_button);
        return view;
    }
}

package ui;

import android.app.Activity;
import android.view.View;

/**
 * Makes a toolbar back arrow act as the back button of its activity.
 */
public class BackArrowClickListener implements View.OnClickListener {

    private final Activity mActivity;

    public BackArrowClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // Goes through onBackPressed, so the activity's own back handling runs.
        mActivity.onBackPressed();
    }
}

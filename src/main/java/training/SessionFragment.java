package training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.rango.R;

/**
 * The session: counts the obstacle lists from the cane that hold an obstacle the app beeps for,
 * while it shows. The count is kept across visits unless the arguments ask for a reset.
 */
public class SessionFragment extends IntroStartFragment {

    /**
     * Lives with the fragment instance, so it outlasts a recreated view. Only SHOULD_RESET_STATS
     * sets it back to zero.
     */
    private int mObstacleCount = 0;

    private BroadcastReceiver obstaclesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry the list. Without the extra, list is null and the loop
            // throws.
            GSObstaclesList list = intent.getParcelableExtra(GSRangoService.INTENT_EXTRA_PARCELABLE_DATA);
            for (GSObstacle obstacle : list.getObstacles()) {
                // The same rule as the beeps: nearer than 1.2 and within 0.5 sideways.
                if (obstacle.getDistance() < 1.2 && Math.abs(obstacle.getX()) < 0.5) {
                    // At most one per list: the return stops at the first match, so three near
                    // obstacles in one list add 1.
                    mObstacleCount++;
                    showStat();
                    return;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, or with the flag false, the earlier count is kept.
        if (getArguments() != null && getArguments().getBoolean("SHOULD_RESET_STATS")) {
            mObstacleCount = 0;
        }
        // Reports the count at once, so the activity has the stat even if no obstacle is ever met.
        showStat();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and dropped in onPause, so lists that arrive while another
        // screen shows are not counted.
        getActivity().registerReceiver(obstaclesReceiver, new IntentFilter(GSRangoService.ACTION_OBSTACLES_LIST_PACKET_RECEIVED));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(obstaclesReceiver);
    }

    /**
     * Shows the count and reports it to the activity under the stat's name.
     */
    private void showStat() {
        String stat = getString(R.string.training1_stat_obstacles);
        // Shows the stat string, a colon and the count.
        mTextView.setText(stat + ": " + mObstacleCount);
        ((TrainingCallbacks) getActivity()).setStatValue(stat, mObstacleCount);
    }
}

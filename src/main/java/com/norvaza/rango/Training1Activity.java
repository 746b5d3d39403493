/*
 * Runs a training flow through four screens: a fresh intro, a resume intro, a session and a stats
 * screen, each swapped into one fragment container. goNext and goBack, which the back key also
 * reaches, pick the next TrainingState and pass it to showState. showState relabels the back
 * arrow, sets the feedback mode and animates the fragment swap. Statistics gathered through
 * setStatValue are handed to the stats screen as fragment arguments. The rango service is told
 * when training starts and stops, is promoted to a foreground service while the screen is saved
 * away, and a disconnect broadcast ends the screen through shutDown.
 */
package com.norvaza.rango;

import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;

import exception.RangoException;

import base.BaseActivity;

import command.ServiceCommand;

import ui.BackArrowClickListener;

import helper.FeedbackHelper;
import helper.ServiceHelper;

import java.util.HashMap;
import java.util.Map;

import training.IntroResumeFragment;
import training.IntroStartFragment;
import training.SessionFragment;
import training.StatsFragment;
import training.TrainingCallbacks;

public class Training1Activity extends BaseActivity implements TrainingCallbacks {

    public static final int INITIAL_VALUE = 0;

    private static final String TAG = "com.norvaza.rango.Training1Activity";

    public SessionFragment sessionFragment;
    public IntroStartFragment introStartFragment;
    public IntroResumeFragment introResumeFragment;
    public StatsFragment statsFragment;
    /**
     * Maps each stat id to its latest value, and the whole map is copied into the stats fragment's
     * arguments each time STATS is shown.
     */
    public HashMap<String, Integer> statsValues;

    /**
     * Null until onCreate shows INTRO_START; goNext and goBack switch on it, which throws on null,
     * so they depend on onCreate having run.
     */
    public TrainingState state = null;
    /**
     * True only while onSaveInstanceState has put the service in the foreground; onResume uses it
     * to undo that promotion once.
     */
    public boolean foregroundNotified = false;
    /**
     * Set by shutDown so that a later save posts no notification and onDestroy skips the
     * unregister shutDown already did; onResume clears it.
     */
    public boolean exiting = false;

    /**
     * One-shot requests, consumed by the accessibility delegate the next time any view in the
     * content tree asks to send an event.
     */
    public boolean shouldUpdateFocus = false;
    public boolean shouldAnnounceFocus = false;
    public View focusedView;
    public View announcedView;

    public BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (GSRangoService.ACTION_RANGO_DISCONNECTED.equals(action) || GSRangoService.ACTION_RANGO_SHUT_DOWN.equals(action)) {
                shutDown();
            }
        }
    };

    public View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            super.onRequestSendAccessibilityEvent(host, child, event);

            // Each flag is cleared before its event is sent, because that event travels up through
            // this same delegate and would otherwise be sent again.
            if (shouldUpdateFocus) {
                shouldUpdateFocus = false;

                if (focusedView != null) {
                    focusedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else {
                    Log.w(TAG, "shouldUpdateFocus is true while mFocusedView is null");
                }
            }

            if (shouldAnnounceFocus) {
                shouldAnnounceFocus = false;

                if (announcedView != null) {
                    announcedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                } else {
                    Log.w(TAG, "shouldAnnounceFocus is true while mAnnouncedView is null");
                }
            }

            // Returns true whatever super returned, so the original child event is still
            // dispatched.
            return true;
        }

    };

    public enum TrainingState {
        INTRO_START,
        INTRO_RESUME,
        SESSION,
        STATS
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training_1);

        ImageView backArrow = findViewById(R.id.toolbarBackArrow);
        backArrow.setOnClickListener(new BackArrowClickListener(this));

        sessionFragment = new SessionFragment();
        introStartFragment = new IntroStartFragment();
        introResumeFragment = new IntroResumeFragment();
        statsFragment = new StatsFragment();
        statsValues = new HashMap<>();

        if (GSRangoService.getInstance() != null) {
            // Tells the service that training has started, or skips this when no service instance
            // exists; shutDown mirrors it with TRAINING_STOP.
            GSRangoService.getInstance().sendCommand(GSPacketProtocol.PARAM_PACKET_ID, new ServiceCommand(0, 0, GSRangoService.TRAINING_START));
        }

        // State is still null here, so the same-state guard lets this through, and type 3 matches
        // neither animated branch, so the first screen appears without a slide.
        showState(TrainingState.INTRO_START, 3);

        // register the rango broadcast receiver
        registerReceiver(disconnectReceiver, new IntentFilter(GSRangoService.ACTION_RANGO_DISCONNECTED) {{
            // The anonymous IntentFilter adds the shut-down action in its initializer, so one
            // receiver hears both actions.
            addAction(GSRangoService.ACTION_RANGO_SHUT_DOWN);
        }});

        // Installed on the content root so that event requests from any view in the layout reach
        // the delegate.
        findViewById(android.R.id.content).setAccessibilityDelegate(accessibilityDelegate);
    }

    @Override
    public void onResume() {
        super.onResume();

        exiting = false;

        // Undoes the promotion made on save; true also removes the notification.
        if (foregroundNotified) {
            foregroundNotified = false;
            GSRangoService.getInstance().stopForeground(true);
        }
    }

    /**
     * Moves the rango service to the foreground with an ongoing notification,
     * unless the training is ending or this was already done.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (exiting) {
            // do nothing
            return;
        }

        if (!foregroundNotified) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
                final String NOTIFICATION_CHANNEL_NAME = "My Background Service";
                // IMPORTANCE_NONE keeps the channel silent; the builder below looks the channel up
                // by this same id string.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                } else {
                    Log.e(TAG, "Error creating notification channel");
                }
            }

            // The service may not exist, as onCreate allows; then no notification is posted.
            GSRangoService service = GSRangoService.getInstance();

            Intent notificationIntent = new Intent(getApplicationContext(), Training1Activity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final int PENDING_INTENT_NOTIFICATION_SESSION = 1003;
            // Request code 1003 with FLAG_UPDATE_CURRENT reuses one pending intent across saves,
            // updating its extras; tapping the notification reopens this activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, PENDING_INTENT_NOTIFICATION_SESSION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(this, "NOTIFICATION_CHANNEL_ID")
                        .setSmallIcon(R.drawable.rango_notification_icon)
                        .setContentTitle(getString(R.string.notification_content_title))
                        .setContentText(getString(R.string.notification_content_text))
                        .setTicker(getString(R.string.notification_ticker))
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.rango_notification_icon)
                        .setContentTitle(getString(R.string.notification_content_title))
                        .setContentText(getString(R.string.notification_content_text))
                        .setTicker(getString(R.string.notification_ticker))
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
            }

            // Posted under id 101 by startForeground; stopForeground(true) in onResume takes it
            // down again.
            final int NOTIFICATION_ID = 101;

            if (service != null) {
                service.startForeground(NOTIFICATION_ID, notification);

                // Set only when the service existed, so onResume never stops a promotion that did
                // not happen.
                foregroundNotified = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutDown unregisters the receiver itself; a screen destroyed without it, as on a
        // rotation, does it here.
        if (!exiting) {
            unregisterReceiver(disconnectReceiver);
        }
    }

    public final void shutDown() {
        // Unregistering first means a further disconnect broadcast cannot call back into this
        // method.
        unregisterReceiver(disconnectReceiver);

        try {
            // A failure here is only printed; the stop command and finish still run.
            ServiceHelper.instance.stop();
        } catch (RangoException e) {
            e.printStackTrace();
        }

        if (GSRangoService.getInstance() != null) {
            GSRangoService.getInstance().sendCommand(GSPacketProtocol.PARAM_PACKET_ID, new ServiceCommand(0, 0, GSRangoService.TRAINING_STOP));
        }

        // Set before finish so a save or destroy that follows treats the screen as exiting.
        exiting = true;

        finish();
    }

    public final void showState(TrainingState newState, int transitionType) {
        // Returns before the feedback mode or fragments change, so asking for the current state is
        // just a logged no-op.
        if (newState == state) {
            Log.w(TAG, "This state " + newState + " is already selected");
            return;
        }

        state = newState;

        // Every change resets the feedback mode to 3, and only SESSION overrides it with 2 below.
        FeedbackHelper.instance.setMode(3);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Type 1 slides forward and type 2 slides back; any other value, such as the 3 passed by
        // onCreate, uses the default transition.
        if (transitionType == 1) {
            fragmentTransaction.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
        } else if (transitionType == 2) {
            fragmentTransaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);
        }

        switch (state) {

            case INTRO_START:
                // Each case relabels the back arrow for screen readers, because what going back
                // does differs by state.
                findViewById(R.id.toolbarBackArrow).setContentDescription(getString(R.string.training1_toolbar_back_arrow_content_description_intro));
                fragmentTransaction.replace(R.id.fragmentContainer, introStartFragment);
                break;

            case INTRO_RESUME:
                findViewById(R.id.toolbarBackArrow).setContentDescription(getString(R.string.training1_toolbar_back_arrow_content_description_intro));
                fragmentTransaction.replace(R.id.fragmentContainer, introResumeFragment);
                break;

            case SESSION:
                findViewById(R.id.toolbarBackArrow).setContentDescription(getString(R.string.training1_toolbar_back_arrow_content_description_session));
                FeedbackHelper.instance.setMode(2);
                fragmentTransaction.replace(R.id.fragmentContainer, sessionFragment);
                break;

            case STATS:
                findViewById(R.id.toolbarBackArrow).setContentDescription(getString(R.string.training1_toolbar_back_arrow_content_description_stats));
                Bundle bundle = new Bundle();
                // The map is copied at this point, so a value set later reaches the fragment only
                // when STATS is shown again.
                for (Map.Entry<String, Integer> entry : statsValues.entrySet()) {
                    bundle.putInt(entry.getKey(), entry.getValue());
                }
                statsFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragmentContainer, statsFragment);
                break;

            default:
                Log.e(TAG, "Undefined state");
                break;

        }

        // commit schedules the replace on the main thread rather than running it at once.
        fragmentTransaction.commit();
    }

    @Override
    public void OnRequestFocus(View view) {
        // Queues both a focus event and an announcement for the same view; the delegate sends them
        // on the next event request.
        focusedView = view;
        shouldUpdateFocus = true;
        requestAnnouncement(view);
    }

    @Override
    public void goNext() {
        // Both intro states go to SESSION and differ only in SHOULD_RESET_STATS: true from a fresh
        // start, false when resuming.
        TrainingState nextState = TrainingState.SESSION;
        Bundle bundle;

        switch (state) {

            case INTRO_START:
                bundle = new Bundle();
                bundle.putBoolean("SHOULD_RESET_STATS", true);
                sessionFragment.setArguments(bundle);
                break;

            case INTRO_RESUME:
                bundle = new Bundle();
                bundle.putBoolean("SHOULD_RESET_STATS", false);
                sessionFragment.setArguments(bundle);
                break;

            case SESSION:
                nextState = TrainingState.STATS;
                break;

            case STATS:
                // Going forward from the stats screen ends the training instead of showing another
                // state.
                shutDown();
                return;

            default:
                return;

        }

        showState(nextState, 1);
    }

    @Override
    public void setStatValue(String statId, int value) {
        // A repeated statId replaces its earlier value.
        statsValues.put(statId, value);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void requestAnnouncement(View view) {
        announcedView = view;
        shouldAnnounceFocus = true;
    }

    public final void goBack() {
        TrainingState nextState;

        // For example, back from STATS returns to SESSION with SHOULD_RESET_STATS false, and back
        // from SESSION shows INTRO_RESUME, whose goNext also resumes without a reset.
        switch (state) {

            case INTRO_START:
            case INTRO_RESUME:
                // Back from either intro ends the training, the same way a disconnect broadcast
                // does.
                shutDown();
                return;

            case SESSION:
                nextState = TrainingState.INTRO_RESUME;
                break;

            case STATS:
                Bundle bundle = new Bundle();
                bundle.putBoolean("SHOULD_RESET_STATS", false);
                sessionFragment.setArguments(bundle);
                nextState = TrainingState.SESSION;
                break;

            default:
                return;

        }

        // Type 2 plays the reverse slide, mirroring type 1 in goNext.
        showState(nextState, 2);
    }

}

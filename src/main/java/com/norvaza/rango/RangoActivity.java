/*
 * Connects a phone to a Rango device over Bluetooth Low Energy through the GSRangoService
 * singleton, turns its packets into spatial audio and spoken feedback, and runs firmware upgrades.
 * Events arrive mostly as broadcasts handled by rangoServiceBroadcastReceiver, which updates
 * mBLEState and the connection flags and then calls updateScreen to put the home or settings
 * fragment matching that state and the selected tab into the container. Obstacle packets select
 * the nearest obstacle ahead and set the SoundLooper period and the AudioPlayer position, while
 * every kind of link loss goes through bluetoothLossHandler. Permission, Bluetooth and location
 * requests form a chain whose results come back through onRequestPermissionsResult,
 * onActivityResult and onResume, each ending in requestEnableBLEServicesAndRestoreState. Upgrades
 * run in a GSRangoBootloader whose notifications are turned into state and screen changes on the
 * main thread.
 */
package com.norvaza.rango;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaza.gs_audio_kit.GSAudioException;
import com.norvaza.gs_audio_kit.GSAudioSource;
import com.norvaza.gs_rango_kit.GSBLEPeripheral;
import com.norvaza.gs_rango_kit.GSRangoBootloader;
import com.norvaza.gs_rango_kit.GSRangoFirmwareInfo;
import com.norvaza.gs_rango_kit.GSRangoFirmwareManager;
import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMessage;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMode;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSParam;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSound;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSweepingNotification;
import com.norvaza.rango.audio.AudioPlayer;
import com.norvaza.rango.audio.GSSpeechSynthesizer;
import com.norvaza.rango.audio.SoundLooper;
import com.norvaza.rango.fragment.HomeFragment;
import com.norvaza.rango.fragment.HomeFragmentInteractionListener;
import com.norvaza.rango.fragment.HomePairingFragment;
import com.norvaza.rango.fragment.SettingsConnectedFragment;
import com.norvaza.rango.fragment.SettingsDisconnectedFragment;
import com.norvaza.rango.fragment.SettingsFragmentInteractionListener;
import com.norvaza.rango.fragment.SettingsUnpairedFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class RangoActivity extends Activity
        implements HomeFragmentInteractionListener, SettingsFragmentInteractionListener,
                    ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = RangoActivity.class.getSimpleName();

    /**
     * The same id is used when building the notification on API 26 and above and when creating the
     * channel, so the two places always refer to one channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    // ID of the foreground service notification
    private static final int NOTIFICATION_ID = 101;

    /**
     * REQ_CODE_ENABLE_BT is the only code matched in onActivityResult. The two permission codes
     * decide what onRequestPermissionsResult does after a grant. REQ_CODE_REQUEST_RANGO_SERVICE is
     * the request code of the notification's PendingIntent.
     */
    private static final int REQ_CODE_ENABLE_BT = 1;
    private static final int REQ_CODE_REQUEST_PERMISSIONS_ONLY = 1001;
    private static final int REQ_CODE_REQUEST_PERMISSIONS_AND_ENABLE_SERVICES = 1002;
    private static final int REQ_CODE_REQUEST_RANGO_SERVICE = 1003;

    private static final int SCAN_TIMEOUT_MS = 0;

    /**
     * The one state that decides which home and settings fragment is shown. It is written by the
     * broadcast receiver, the scan and connect helpers, the firmware callbacks and
     * bluetoothLossHandler, and it is read by updateHomeScreen, updateSettingsScreen and
     * circleViewClickListener.
     */
    private static enum BLEState {
        STARTED,
        ENABLING,
        UNPAIRED,
        SCANNING,
        CONNECTING,
        CONNECTED,
        CONNECTED_PATCHING,
        CONNECTED_UPGRADE_AVAILABLE,
        CONNECTED_UPGRADING
    }

    /**
     * Result of the last selection pass in connectIfPossible(), chosen by how many devices the
     * scan detected. It picks the pairing footer text.
     */
    private static enum ScanningState {
        NO_RANGO,
        ONE_RANGO,
        MANY_RANGO,
    }


    /**
     * Stays null until initBluetooth sets STARTED. A switch on a null enum throws
     * NullPointerException, so initBluetooth must run before the first updateScreen.
     * mPreviousScanningState holds the value mScanningState had before its last change, and
     * updateFooterText rewrites the footer only when the two differ.
     */
    BLEState mBLEState;
    ScanningState mScanningState, mPreviousScanningState;
    /**
     * Null until the first selectMenuOption call. While it is null, updateScreen matches neither
     * branch and changes nothing.
     */
    private MenuOptions mMenuSelectedOption;


    private ImageView mMenuHomeButton, mMenuSettingsButton;
    private View mLineView;

    private HomeFragment mHomeFragment;
    private HomePairingFragment mHomePairingFragment;
    private SettingsUnpairedFragment mSettingsUnpairedFragment;
    private SettingsDisconnectedFragment mSettingsDisconnectedFragment;
    private SettingsConnectedFragment mSettingsConnectedFragment;

    /**
     * BLE info of the paired device. It is re-read from GSRangoService on the CONNECTING,
     * CONNECTED and SERVICE_STARTED broadcasts and set to null on unpair. While it is non-null,
     * connectIfPossible(rango) connects only to a peripheral equal to it and ignores every other
     * device found.
     */
    private GSBLEPeripheral mPairedRango;

    /**
     * Set while the location dialog is showing, so repeated calls to requestEnableLocation do not
     * stack dialogs. It is cleared only when the user presses OK.
     */
    private boolean isLocationNotifying = false;
    /**
     * isConnected is true from the CONNECTED broadcast until bluetoothLossHandler runs.
     * isScanningRequested is set by requestScan and cleared by connectToDevice and stopScan.
     * isExitRequested is set in onActivityResult and used once in onResume.
     */
    private boolean isConnected = false, isScanningRequested = false, isExitRequested = false;

    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is set, updateScreen skips all
     * fragment transactions, and announcements go to the speech synthesizer instead of TalkBack.
     */
    private boolean isInBackground = false;
    /**
     * Records whether startForeground has been called on the service. The connect and
     * service-start branches check it so the service is promoted once, and the unpair path and
     * onDestroy reset it when they demote the service.
     */
    private boolean hasStartedForeground = false;

    /**
     * Combination of the location service and the Bluetooth radio being on, as computed by
     * getBLEEnabledServices.
     */
    private enum BLEEnabledServices {
        ALL,
        BLUETOOTH_ONLY,
        LOCATION_ONLY,
        NONE
    }

    enum MenuOptions {
        HOME,
        SETTINGS
    }

    /**
     * hasCheckedIfFirmwareUpgradeIsAvailable is reset on each CONNECTED broadcast, so the upgrade
     * check runs once per connection, on the first device-info packet. The availability flag and
     * firmwareInfoForUpgrade are filled by the firmware-manager callback.
     * hasFirmwareUpgradeStarted is true from the bootloader's start notification until success,
     * failure or cancel.
     */
    boolean hasCheckedIfFirmwareUpgradeIsAvailable = false;
    boolean isFirmwareUpgradeAvailable = false;
    boolean hasFirmwareUpgradeStarted = false;
    /**
     * Last upgrade percentage shown. It is reset to 0 when an install is confirmed, and
     * updateUpgradePercentageInfo compares against it so that only whole-percent steps are
     * announced.
     */
    double mUpgradePercentage;
    GSRangoFirmwareInfo firmwareInfoForUpgrade = null;

    /**
     * Created lazily when the user confirms an install and set to null after a successful upgrade.
     * Every other user of it checks for null first, except the cancel dialog, which can only be
     * opened in the UPGRADING state.
     */
    private GSRangoBootloader mBootloader;


    /**
     * Obstacle sound repetitions per second. computeObstacleSoundRepetitionFrequency keeps it
     * between 2 and 7; it stays at 1.0 until the first obstacle qualifies.
     */
    private double repetitionFrequency = 1.0;
    /**
     * Recomputed from scratch on each obstacles packet. It is null when no obstacle passes the
     * distance and lateral filter.
     */
    GSObstacle closestObstacle;
    private SoundLooper soundLooper = new SoundLooper();
    Handler handler = new Handler();

    /**
     * Looks up the menu views and wires their clicks. Fragments are created only when their field
     * is null, so a repeated call keeps the same instances along with any values already set on
     * them.
     */
    private void initGraphics() {
        mMenuHomeButton = findViewById(R.id.homeButton);
        mMenuHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps pass resumeWithFocus false. Only onCreate and the unpair path ask the home
                // screen to resume with accessibility focus.
                if(mMenuSelectedOption != MenuOptions.HOME)
                    selectMenuOption(MenuOptions.HOME, false);
            }
        });

        mMenuSettingsButton = findViewById(R.id.settingsButton);
        mMenuSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuSelectedOption != MenuOptions.SETTINGS)
                    selectMenuOption(MenuOptions.SETTINGS, false);
            }
        });

        mLineView = findViewById(R.id.line);

        // The pairing fragment is a single instance that every non-default home screen
        // reconfigures, so its screen type is what the insertHome methods compare against.
        if(mHomeFragment == null)
            mHomeFragment = new HomeFragment();
        if(mHomePairingFragment == null)
            mHomePairingFragment = new HomePairingFragment();
        if(mSettingsUnpairedFragment == null)
            mSettingsUnpairedFragment = new SettingsUnpairedFragment();
        if(mSettingsDisconnectedFragment == null)
            mSettingsDisconnectedFragment = new SettingsDisconnectedFragment();
        if(mSettingsConnectedFragment == null)
            mSettingsConnectedFragment = new SettingsConnectedFragment();
    }

    /**
     * Both fine and coarse location must be granted. If either is missing, callers request the
     * pair again.
     */
    private boolean arePermissionsGranted()
    {
        if (ActivityCompat.checkSelfPermission(RangoApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(RangoApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The request code chooses the follow-up in onRequestPermissionsResult: the "only" code just
     * logs the outcome, while the "and enable services" code carries on into enabling Bluetooth
     * and location.
     */
    private void requestPermissions(final int requestCode)
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * A service instance that does not exist yet counts as Bluetooth off. For example, with
     * location on before the service has started, the result is LOCATION_ONLY.
     */
    private BLEEnabledServices getBLEEnabledServices()
    {
        if (GSLocationManager.getInstance().isLocationServiceEnabled())
        {
            if(GSRangoService.getInstance() != null && GSRangoService.getInstance().isBluetoothEnabled())
                return BLEEnabledServices.ALL;
            else
                return BLEEnabledServices.LOCATION_ONLY;
        }

        else {
            if(GSRangoService.getInstance() != null && GSRangoService.getInstance().isBluetoothEnabled())
                return BLEEnabledServices.BLUETOOTH_ONLY;
            else
                return BLEEnabledServices.NONE;
        }
    }

    /**
     * Listens for the system Bluetooth state change plus plain action strings that must match,
     * character for character, the actions broadcast to this activity. A branch added to the
     * receiver without its action here is never reached.
     */
    private static IntentFilter createIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("ACTION_NEW_RANGO_FOUND");
        intentFilter.addAction("ACTION_RANGO_INFO_UPDATED");
        intentFilter.addAction("ACTION_RANGO_CONNECTING");
        intentFilter.addAction("ACTION_RANGO_CONNECTED");
        intentFilter.addAction("ACTION_RANGO_DISCONNECTING");
        intentFilter.addAction("ACTION_RANGO_DISCONNECTED");
        intentFilter.addAction("ACTION_RANGO_UNPAIRED");
        intentFilter.addAction("ACTION_RANGO_SHUT_DOWN");
        intentFilter.addAction("ACTION_RANGO_NOT_FOUND");
        intentFilter.addAction("ACTION_MIN_SCAN_PERIOD_ELAPSED");
        intentFilter.addAction("ACTION_SERVICE_STARTED");

        intentFilter.addAction("ACTION_MESSAGE_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_OBSTACLES_LIST_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_DEVICE_INFO_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_BATTERY_INFO_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_BUTTON_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_SWEEPING_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_PARAM_PACKET_RECEIVED");
        intentFilter.addAction("ACTION_MODE_PACKET_RECEIVED");

        return intentFilter;
    }

    private BroadcastReceiver rangoServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every branch compares the action string. Payloads are read as Parcelables under the
            // key "INTENT_EXTRA_PARCELABLE_DATA".
            final String action = intent.getAction();
            Log.d(TAG, "----BROADCAST-" + action + "----");

            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                // A missing extra gives BluetoothAdapter.ERROR, which matches no case, so nothing
                // happens.
                final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (bluetoothState)
                {
                    // Turning the radio off prompts the user to turn it back on.
                    // requestEnableBluetooth returns early if the service is missing or the radio
                    // is already on.
                    case BluetoothAdapter.STATE_OFF:
                        Log.e(TAG, "Bluetooth off");
                        requestEnableBluetooth();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(TAG, "Turning Bluetooth off...");
                        // An upgrade in progress is cancelled and its BLE port closed while the
                        // radio is still going down, before the link disappears under it.
                        if(mBootloader != null)
                        {
                            mBootloader.cancelUpgrade();
                            mBootloader.closePort(GSRangoBootloader.PortType.BLE);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e(TAG, "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(TAG, "Turning Bluetooth on...");
                        break;
                }
            }
            else if("ACTION_NEW_RANGO_FOUND".equals(action))
            {
                // A newly found device and an updated advert lead to the same decision: connect
                // directly if it is the paired device, otherwise run the selection among all
                // detected devices.
                GSBLEPeripheral rango = intent.getParcelableExtra("INTENT_EXTRA_PARCELABLE_DATA");
                connectIfPossible(rango);
            }
            else if("ACTION_RANGO_INFO_UPDATED".equals(action))
            {
                GSBLEPeripheral rango = intent.getParcelableExtra("INTENT_EXTRA_PARCELABLE_DATA");
                connectIfPossible(rango);
            }
            else if("ACTION_MIN_SCAN_PERIOD_ELAPSED".equals(action))
            {
                // The selection only runs once Bluetooth and location are both on. Otherwise
                // scanning is paused and the missing service is requested, and the service's own
                // state then resumes the flow.
                BLEEnabledServices state = getBLEEnabledServices();
                if(state == BLEEnabledServices.ALL)
                {
                    connectIfPossible();
                }
                else {
                    // pauseScan stops the service scan but leaves mBLEState and
                    // isScanningRequested as they are, unlike stopScan, so a later restore can
                    // start scanning again.
                    pauseScan();
                    requestEnableBLEServicesAndRestoreState(state);
                }
            }
            else if("ACTION_RANGO_CONNECTING".equals(action))
            {
                // The paired device is already known at this point. A pending BLE patch switches
                // the home screen to its waiting screen before the CONNECTED broadcast.
                mPairedRango = GSRangoService.getInstance().getPairedRango().getBLEInfo();

                if(GSRangoService.getInstance().isPatchRequired()) {

                    mBLEState = BLEState.CONNECTED_PATCHING;
                    updateScreen();
                }
            }
            else if("ACTION_RANGO_CONNECTED".equals(action))
            {
                // Resetting the flag makes the next device-info packet trigger the firmware check
                // for this connection.
                hasCheckedIfFirmwareUpgradeIsAvailable = false;

                // Set before the screen is built, so it is built as connected.
                isConnected = true;

                mBLEState = BLEState.CONNECTED;
                updateScreen();

                // Post a delayed request for device info packet
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSDevice deviceInfo = new GSDevice();
                        GSRangoService.getInstance().writePacket(GSPacketProtocol.REQUEST_DEVICE_INFO_PACKET_ID, deviceInfo);
                    }
                }, 2000);

                // Location updates run only while connected. bluetoothLossHandler and onDestroy
                // stop them.
                GSLocationManager.getInstance().start();

                // Start foreground only if hasStartedForeground is false
                mPairedRango = GSRangoService.getInstance().getPairedRango().getBLEInfo();
                // Of the four combinations of paired device and foreground flag, only a paired
                // device without a foreground start promotes the service. A foreground start
                // without a paired device demotes it, and the other two cases only log.
                if(mPairedRango != null && hasStartedForeground == false) {
                    Log.w(TAG, "ACTION_RANGO_CONNECTED and mPairedRango != null && !hasStartedForeground");
                    startForeground();
                    hasStartedForeground = true;
                }
                else if(mPairedRango != null && hasStartedForeground == true)
                    Log.d(TAG, "startForeground has been already called");
                else if(mPairedRango == null && hasStartedForeground == true) {
                    Log.e(TAG, "Strange behaviour : CONNECTED state, mPairedRango == null and " +
                            "hasStartedForeground == true");
                    hasStartedForeground = false;
                    stopForeground();
                }
                else if(mPairedRango == null && !hasStartedForeground)
                    Log.e(TAG, "Strange behaviour : CONNECTED state and mPairedRango == null && hasStartedForeground == false");

                // Audio is reinitialised and the looper started on every connect, before any
                // obstacle packet arrives. The spoken confirmation goes through announceText.
                AudioPlayer.getInstance().reinit();
                soundLooper.start();

                announceText(getString(R.string.rango_connected));

            }
            else if("ACTION_RANGO_DISCONNECTING".equals(action))
            {
                // Nothing to do
            }
            else if("ACTION_RANGO_DISCONNECTED".equals(action))
            {
                // Disconnect, unpair and shutdown share the same cleanup. Disconnect announces
                // after the cleanup, shutdown announces before it, and unpair says nothing.
                bluetoothLossHandler.OnRangoDisconnected();
                announceText(getString(R.string.rango_disconnected));
            }
            else if("ACTION_RANGO_UNPAIRED".equals(action))
            {
                bluetoothLossHandler.OnRangoDisconnected();
            }
            else if("ACTION_RANGO_SHUT_DOWN".equals(action))
            {
                announceText(getString(R.string.poweroff_audio_menu_item_shut_down));
                bluetoothLossHandler.OnRangoDisconnected();
            }
            else if("ACTION_RANGO_NOT_FOUND".equals(action))
            {
                // Nothing to do
            }
            else if("ACTION_MESSAGE_PACKET_RECEIVED".equals(action))
            {
                GSMessage msgPacket = intent.getParcelableExtra("INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, msgPacket.toString());
            }
            else if("ACTION_OBSTACLES_LIST_PACKET_RECEIVED".equals(action))
            {
                // Picks the nearest obstacle that is both nearer than MAX_DISTANCE_ALERT and
                // within MAX_X_ALERT sideways, and drives the audio from it.
                GSObstaclesList obstaclesListPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");

                double closestObstacleDistance = 0;
                closestObstacle = null;

                for(GSObstacle obstacle : obstaclesListPacket.getObstacles()) {
                    final double MAX_DISTANCE_ALERT = 1.2, MAX_X_ALERT = 0.5f;
                    if(obstacle.getDistance() < MAX_DISTANCE_ALERT &&
                            Math.abs(obstacle.getX()) < MAX_X_ALERT) {
                        // The first qualifying obstacle seeds the minimum, and later ones replace
                        // it only when strictly nearer. For example, with obstacles (1.0, x 0.1),
                        // (0.8, x 0.7) and (0.6, x -0.2), the first is taken, the second fails the
                        // x test, and the third replaces the first at 0.6.
                        if(closestObstacle == null) {
                            closestObstacle = obstacle;
                            closestObstacleDistance = closestObstacle.getDistance();
                            repetitionFrequency = computeObstacleSoundRepetitionFrequency(closestObstacleDistance);
                        }

                        if(obstacle.getDistance() < closestObstacleDistance) {
                            closestObstacle = obstacle;
                            closestObstacleDistance = closestObstacle.getDistance();
                            repetitionFrequency = computeObstacleSoundRepetitionFrequency(closestObstacleDistance);
                        }
                    }
                }
                // The looper is always told the current obstacle, including null when none
                // qualified.
                soundLooper.setObstacle(closestObstacle);
                if(closestObstacle != null) {
                    final double OBSTACLE_HEIGHT = 0.0;
                    final double OBSTACLE_CENTER_ANGLE_IN_RANGO_FRAME = 0.0;
                    // The sound source is placed straight ahead at the obstacle's distance and at
                    // zero height, in the argument order the GSPoint3D constructor takes.
                    GSAudioSource.GSPoint3D obstaclePosition = new GSAudioSource.GSPoint3D(
                            OBSTACLE_CENTER_ANGLE_IN_RANGO_FRAME,
                            closestObstacleDistance, OBSTACLE_HEIGHT);
                    AudioPlayer.getInstance().setPosition(obstaclePosition);
                    final double MILLISECOND_TO_SECOND_FACTOR = 1000.0;
                    // The period in milliseconds is 1000 divided by the frequency, truncated by
                    // the cast. At distance 0.6 the frequency is about 6.29, giving 159 ms; beyond
                    // about 1.2 the frequency is clamped to 2, giving 500 ms.
                    soundLooper.setPeriod((long) (MILLISECOND_TO_SECOND_FACTOR/repetitionFrequency));
                    if(!soundLooper.isRunning())
                        soundLooper.start();
                }
                else {
                    // With no obstacle in range, the player is stopped. A GSAudioException is only
                    // printed and does not interrupt packet handling.
                    try {
                        AudioPlayer.getInstance().stop();
                    } catch (GSAudioException e) {
                        e.printStackTrace();
                    }
                }
                Log.v(TAG, obstaclesListPacket.toString());
            }
            else if("ACTION_DEVICE_INFO_PACKET_RECEIVED".equals(action))
            {
                GSDevice deviceInfoPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                // Device info is saved on every packet, but the upgrade check runs only on the
                // first packet after each connect.
                GSRangoService.getInstance().saveDeviceInfo(deviceInfoPacket);

                if(!hasCheckedIfFirmwareUpgradeIsAvailable) {
                    checkIfFirmwareUpgradeIsAvailableForDevice(deviceInfoPacket);
                    hasCheckedIfFirmwareUpgradeIsAvailable = true;
                }

                Log.v(TAG, deviceInfoPacket.toString());
            }
            else if("ACTION_BATTERY_INFO_PACKET_RECEIVED".equals(action))
            {
                // Battery, button, sweeping, parameter and mode packets are only logged by this
                // activity. Their payloads drive no state here.
                GSBattery batteryPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, batteryPacket.toString());
            }
            else if("ACTION_BUTTON_PACKET_RECEIVED".equals(action))
            {
                GSButton buttonPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, buttonPacket.toString());
            }
            else if("ACTION_SWEEPING_PACKET_RECEIVED".equals(action))
            {
                GSSweepingNotification sweepingNotificationPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, sweepingNotificationPacket.toString());
            }
            else if("ACTION_PARAM_PACKET_RECEIVED".equals(action))
            {
                GSParam paramPacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, paramPacket.toString());
            }
            else if("ACTION_MODE_PACKET_RECEIVED".equals(action))
            {
                GSMode modePacket = intent.getParcelableExtra(
                        "INTENT_EXTRA_PARCELABLE_DATA");
                Log.v(TAG, modePacket.toString());
            }
            else if("ACTION_SERVICE_STARTED".equals(action))
            {
                // The service has just started, so the foreground decision repeats the CONNECTED
                // branch's logic. After that the BLE flow is resumed: a direct connection if a
                // device is paired, otherwise a scan if one was requested, otherwise the UNPAIRED
                // state.
                Log.v(TAG, "ACTION_SERVICE_STARTED");

                // Start foreground only if hasStartedForeground is false
                mPairedRango = GSRangoService.getInstance().getPairedRango().getBLEInfo();
                if(mPairedRango != null && hasStartedForeground == false) {
                    Log.w(TAG, "ACTION_RANGO_CONNECTED and mPairedRango != null && !hasStartedForeground");
                    startForeground();
                    hasStartedForeground = true;
                }
                else if(mPairedRango != null && hasStartedForeground == true)
                    Log.d(TAG, "startForeground has been already called");
                else if(mPairedRango == null && hasStartedForeground == true) {
                    Log.e(TAG, "Strange behaviour : ACTION_SERVICE_STARTED : mPairedRango == null and " +
                            "hasStartedForeground == true");
                    hasStartedForeground = false;
                    stopForeground();
                }
                else if(mPairedRango == null && !hasStartedForeground)
                    Log.d(TAG, "ACTION_SERVICE_STARTED : mPairedRango == null && hasStartedForeground == false");


                // Bluetooth is checked before location, so with both off only the Bluetooth
                // request is made here. Location is asked for on the next restore pass.
                if(GSRangoService.getInstance().isBluetoothEnabled()) {
                    if (GSLocationManager.getInstance().isLocationServiceEnabled()) {
                        Log.v(TAG, "All BLE services are enabled");
                        if (mPairedRango != null) {
                            Log.v(TAG, "There is already a paired Rango. Trying direct connection");
                            connectIfPossible(mPairedRango);
                        } else if (isScanningRequested) {
                            Log.v(TAG, "Scanning is requested");
                            startScan();
                        } else if (isConnected) {
                            // This branch and the one above leave mBLEState unchanged. Only the
                            // last branch sets UNPAIRED before the shared updateScreen.
                            Log.w(TAG, "isConnected = true (RangoService has just been connected !");
                        } else {
                            Log.v(TAG, "BLE state UNPAIRED");
                            mBLEState = BLEState.UNPAIRED;
                        }
                        updateScreen();
                    } else {
                        requestEnableLocation();
                    }
                }
                else
                    requestEnableBluetooth();


            }
        }
    };

    /**
     * Sets the initial state so the first updateHomeScreen and updateSettingsScreen calls have a
     * non-null value to switch on.
     */
    private void initBluetooth()
    {
        mBLEState = BLEState.STARTED;
    }

    /**
     * Returns without prompting when the service does not exist yet, when BLE is unsupported or
     * when the radio is already on. Otherwise it enters ENABLING and starts the system enable
     * dialog, whose answer comes back in onActivityResult under REQ_CODE_ENABLE_BT.
     */
    private void requestEnableBluetooth()
    {
        if(GSRangoService.getInstance() == null) {
            Log.e(TAG, "rangoService is not initialized");
            return;
        }

        if(!GSRangoService.getInstance().isBLESupported()) {
            Log.e(TAG, "BLE is not supported on this device");
            return;
        }

        if (GSRangoService.getInstance().isBluetoothEnabled())
        {
            Log.d(TAG, "BLE is already enabled");
            return;
        }

        mBLEState = BLEState.ENABLING;
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQ_CODE_ENABLE_BT);

        Log.v(TAG, "Requesting user to enable Bluetooth radio");
    }

    /**
     * Shows a non-cancelable dialog whose only button opens the system location settings. Nothing
     * is awaited: the return from settings goes through onResume, which runs the restore pass
     * again.
     */
    private void requestEnableLocation()
    {
        if(GSLocationManager.getInstance().isLocationServiceEnabled())
            return;

        if(!isLocationNotifying) {
            isLocationNotifying = true;

            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WhiteAlertDialog))
                    .setTitle(getString(R.string.notifier_enable_location_title))
                    .setMessage(getString(R.string.notifier_enable_location_message))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isLocationNotifying = false;
                            mBLEState = BLEState.ENABLING;
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            Log.v(TAG, "Requesting user to enable Location");
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.getWindow().setDimAmount(0.5f);
            dialog.show();
        }
    }

    /**
     * Same service requests as requestEnableBLEServicesAndRestoreState, but without the permission
     * check and with no action when everything is already on.
     */
    private void requestEnableBLEServices(BLEEnabledServices state)
    {
        switch (state)
        {
            case BLUETOOTH_ONLY:
                requestEnableLocation();
                break;
            case LOCATION_ONLY:
                if(GSRangoService.getInstance() != null)
                    requestEnableBluetooth();
                break;
            case NONE:
                requestEnableLocation();
                requestEnableBluetooth();
                break;
        }
    }

    /**
     * Central resume point after permissions, the Bluetooth dialog, onResume and the scan timer.
     * With all services on, it restores the connection or scan; otherwise it asks for whatever is
     * still off.
     */
    private void requestEnableBLEServicesAndRestoreState(BLEEnabledServices state)
    {
        // Restore only if permissions are granted
        if(!arePermissionsGranted())
            return;

        switch (state)
        {
            case ALL:
                // The four ALL cases in priority order: reconnect to a paired but unconnected
                // device, start a requested scan, log an existing connection, or fall back to
                // UNPAIRED. updateScreen runs after each of them.
                if(mPairedRango != null && !isConnected)
                    connectIfPossible(mPairedRango);

                else if(isScanningRequested) {
                    startScan();
                }

                else if(mPairedRango != null && isConnected)
                    Log.i(TAG, "Already connected and paired");
                else
                    mBLEState = BLEState.UNPAIRED;
                updateScreen();
                break;
            case BLUETOOTH_ONLY:
                requestEnableLocation();
                break;
            case LOCATION_ONLY:
                if(GSRangoService.getInstance() != null)
                    requestEnableBluetooth();
                break;
            case NONE:
                requestEnableLocation();
                requestEnableBluetooth();
                break;
        }
    }

    /**
     * Refuses to start when there is no service or a scan is already marked as running. The state
     * becomes SCANNING only when the service accepts the request, so a rejected start leaves the
     * previous state and screen as they were.
     */
    private void startScan()
    {
        if(GSRangoService.getInstance() == null) {
            Log.e(TAG, "Rango service is not ready");
            return;
        }

        if(mBLEState == BLEState.SCANNING) {
            Log.w(TAG, "Scan has already started " +
                    "(rangoService.isScanningRequested = " +
                    GSRangoService.getInstance().isScanning() + ")");
            return;
        }

        if (GSRangoService.getInstance().startScan(SCAN_TIMEOUT_MS))
            mBLEState = BLEState.SCANNING;
    }

    /**
     * Acts only in the SCANNING state. It saves the scanning result as the previous one, clears
     * the current one and the request flag, stops the service scan and falls back to UNPAIRED.
     * Because onPause calls this, a scan that was running is not restarted by the restore pass in
     * onResume.
     */
    private void stopScan()
    {
        if(mBLEState == BLEState.SCANNING) {
            mPreviousScanningState = mScanningState;
            mScanningState = null;
            isScanningRequested = false;
            GSRangoService.getInstance().stopScan();
            mBLEState = BLEState.UNPAIRED;
        }
        else
            Log.d(TAG, "stopScan called for a ble state different than SCANNING (" + mBLEState + ")");
    }

    /**
     * Stops the service scan without touching any of this activity's state.
     */
    private void pauseScan()
    {
        if(GSRangoService.getInstance() == null) {
            Log.e(TAG, "Rango service is not ready");
            return;
        }

        GSRangoService.getInstance().stopScan();
    }

    /**
     * Returns false for a null peripheral or when already CONNECTED. Any attempt that gets past
     * those checks clears the scan request, and the state becomes CONNECTING only when the service
     * accepts the connection.
     */
    private boolean connectToDevice(final GSBLEPeripheral peripheral) {
        if (peripheral == null) {
            Log.e(TAG, "Registered Rango is not initialized");
            return false;
        }

        if (mBLEState == BLEState.CONNECTED) {
            Log.e(TAG, "connected");
            return false;
        }

        isScanningRequested = false;

        Log.d(TAG, "rangoService.connectToDevice, mBLEState = " + mBLEState);

        if(GSRangoService.getInstance().connectToDevice(peripheral)) {
            mBLEState = BLEState.CONNECTING;
            return true;
        }

        return false;
    }

    /**
     * Both overloads go straight to the service. The unpair flag is passed through unchanged.
     */
    private void disconnectFromDevice() {
        GSRangoService.getInstance().disconnectFromDevice();
    }

    private void disconnectFromDevice(final boolean unpair) {
        GSRangoService.getInstance().disconnectFromDevice(unpair);
    }

    /**
     * Does nothing when the option is already selected. Otherwise it swaps the menu icons, shows
     * the divider line only on the home tab, rebuilds the screen, and rebuilds both buttons'
     * spoken descriptions so that only the active one includes the "selected" string.
     */
    private void selectMenuOption(MenuOptions menuOption, boolean resumeWithFocus)
    {
        if(mMenuSelectedOption == menuOption)
            return;

        mMenuSelectedOption = menuOption;

        if(mMenuSelectedOption == MenuOptions.HOME) {
            mMenuHomeButton.setImageResource(R.drawable.menu_rango_selected);
            mMenuSettingsButton.setImageResource(R.drawable.menu_settings);
            mLineView.setVisibility(View.VISIBLE);
            updateHomeScreen(resumeWithFocus);

            mMenuHomeButton.setContentDescription(getString(R.string.menu_rango_button_description)
                    + getString(R.string.menu_option_selected)
                    + getString(R.string.menu_rango_button_order));

            mMenuSettingsButton.setContentDescription(getString(R.string.menu_settings_button_description)
                    + getString(R.string.menu_settings_button_order));

        }
        else if(mMenuSelectedOption == MenuOptions.SETTINGS) {
            mMenuSettingsButton.setImageResource(R.drawable.menu_settings_selected);
            mMenuHomeButton.setImageResource(R.drawable.menu_rango);
            mLineView.setVisibility(View.INVISIBLE);
            displaySettingsScreen();

            mMenuSettingsButton.setContentDescription(getString(R.string.menu_settings_button_description)
                    + getString(R.string.menu_option_selected)
                    + getString(R.string.menu_settings_button_order));

            mMenuHomeButton.setContentDescription(getString(R.string.menu_rango_button_description)
                    + getString(R.string.menu_rango_button_order));
        }
    }

    /**
     * No fragment transaction is made while the activity is in the background. onResume calls this
     * again through the restore pass.
     */
    private void updateScreen()
    {
        if(isInBackground)
            return;

        if(mMenuSelectedOption == MenuOptions.HOME)
            updateHomeScreen(true);
        else if(mMenuSelectedOption == MenuOptions.SETTINGS)
            updateSettingsScreen();
    }

    /**
     * Always replaces the container, with no check for an existing fragment, so each call re-adds
     * the home fragment.
     */
    private void insertHomeDefaultScreen(boolean resumeWithFocus)
    {
        mHomeFragment.setResumeWithFocus(resumeWithFocus);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mHomeFragment)
                .commit();
    }

    /**
     * Returns when the pairing fragment already shows this screen, so repeated state refreshes do
     * not reset its texts. Otherwise it sets all texts, then either puts the fragment into the
     * container or, if it is already there, redraws it in place. The other insertHome pairing
     * methods follow the same steps.
     */
    private void insertHomeScanningScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.SCANNING) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.SCANNING);
        mHomePairingFragment.setHeaderText("");
        mHomePairingFragment.setHeaderDescription("");
        mHomePairingFragment.setCircleText(getString(R.string.home_fragment_pairing_circle_text_scanning));
        mHomePairingFragment.setCircleDescription(getString(R.string.home_fragment_pairing_circle_talkback_text_scanning));
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");
        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    private void insertHomeWaitingForRangoScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.WAITING_FOR_RANGO) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.WAITING_FOR_RANGO);
        mHomePairingFragment.setHeaderText("");
        mHomePairingFragment.setHeaderDescription("");
        mHomePairingFragment.setCircleText(getString(R.string.home_fragment_pairing_circle_text_waiting_for_rango));
        mHomePairingFragment.setCircleDescription(getString(R.string.home_fragment_pairing_circle_talkback_text_waiting_for_rango));
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");

        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    /**
     * One method covers connecting and connected: the screen type follows isConnected, which the
     * CONNECTED branch sets before calling updateScreen.
     */
    private void insertHomeConnectedScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.CONNECTING_TO_RANGO) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        if(isConnected)
            mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.CONNECTED);
        else
            mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.CONNECTING_TO_RANGO);
        mHomePairingFragment.setHeaderText("");
        mHomePairingFragment.setHeaderDescription("");
        mHomePairingFragment.setCircleText(getString(R.string.home_fragment_pairing_circle_text_connected));
        mHomePairingFragment.setCircleDescription(getString(R.string.home_fragment_pairing_circle_talkback_text_connected));
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");
        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    /**
     * Shown while the service reports that a BLE patch is required, from the CONNECTING broadcast
     * until CONNECTED.
     */
    private void insertHomeWaitingForBLEPatchScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.WAITING_FOR_BLE_PATCH) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.WAITING_FOR_BLE_PATCH);
        mHomePairingFragment.setHeaderText("");
        mHomePairingFragment.setHeaderDescription("");
        mHomePairingFragment.setCircleText(getString(R.string.home_fragment_pairing_circle_text_ble_patch_mode));
        mHomePairingFragment.setCircleDescription(getString(R.string.home_fragment_pairing_circle_talkback_text_ble_patch_mode));
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");
        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    /**
     * Registers the circle click listener so that tapping the circle opens the install dialog
     * while in this state.
     */
    private void insertHomeUpgradeAvailableScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.UPGRADE_AVAILABLE) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.UPGRADE_AVAILABLE);
        mHomePairingFragment.setHeaderText(getString(R.string.firmware_info_upgrade_available));
        mHomePairingFragment.setHeaderDescription(getString(R.string.firmware_info_upgrade_available));
        mHomePairingFragment.setCircleText(getString(R.string.home_fragment_pairing_circle_text_upgrade_available));
        mHomePairingFragment.setCircleDescription(getString(R.string.home_fragment_pairing_circle_talkback_text_upgrade_available));
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");
        mHomePairingFragment.setCircleClickListener(circleViewClickListener);
        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    private void insertHomeUpgradingScreen(boolean resumeWithFocus)
    {
        if(mHomePairingFragment.isAdded() && mHomePairingFragment.getScreenType() ==
                HomePairingFragment.ScreenType.UPGRADING) {
            return;
        }
        mHomePairingFragment.setResumeWithFocus(resumeWithFocus);
        mHomePairingFragment.setScreenType(HomePairingFragment.ScreenType.UPGRADING);
        mHomePairingFragment.setHeaderText(getString(R.string.home_fragment_pairing_header_upgrading));
        mHomePairingFragment.setHeaderDescription(getString(R.string.home_fragment_pairing_header_upgrading));
        // Starts from the bootloader's current progress, or 0.0 when there is no bootloader. With
        // Locale.US, a progress of 42.57 shows as "42.6 %".
        mHomePairingFragment.setCircleText(String.format(Locale.US, "%3.1f %%", mBootloader != null ? mBootloader.getProgress().getPercentage() : 0.0));
        mHomePairingFragment.setCircleDescription("");
        mHomePairingFragment.setFooterText("");
        mHomePairingFragment.setFooterDescription("");
        mHomePairingFragment.setCircleClickListener(circleViewClickListener);
        if(!mHomePairingFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mHomePairingFragment)
                    .commit();
        else
            mHomePairingFragment.updateScreen();
    }

    /**
     * Maps every BLE state to a home screen. The three pre-connection states share the default
     * screen.
     */
    private void updateHomeScreen(boolean resumeWithFocus)
    {
        switch (mBLEState)
        {
            case STARTED:
            case ENABLING:
            case UNPAIRED:
                insertHomeDefaultScreen(resumeWithFocus);
                break;
            case CONNECTING:
                insertHomeWaitingForRangoScreen(resumeWithFocus);
                break;
            case SCANNING:
                insertHomeScanningScreen(resumeWithFocus);
                break;
            case CONNECTED:
                insertHomeConnectedScreen(resumeWithFocus);
                break;
            case CONNECTED_PATCHING:
                insertHomeWaitingForBLEPatchScreen(resumeWithFocus);
                break;
            case CONNECTED_UPGRADE_AVAILABLE:
                insertHomeUpgradeAvailableScreen(resumeWithFocus);
                break;
            case CONNECTED_UPGRADING:
                insertHomeUpgradingScreen(resumeWithFocus);
                break;
            default:
                Log.e(TAG, "Undefined BLE state for home screen");
                break;
        }
    }

    /**
     * Settings fragments take no parameters, so each insert only replaces the container when that
     * fragment is not already added.
     */
    private void insertSettingsUnpairedScreen()
    {
        if(!mSettingsUnpairedFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mSettingsUnpairedFragment)
                    .commit();
    }

    private void insertSettingsDisconnectedScreen()
    {
        if(!mSettingsDisconnectedFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mSettingsDisconnectedFragment)
                    .commit();
    }

    private void insertSettingsConnectedScreen()
    {
        if(!mSettingsConnectedFragment.isAdded())
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, mSettingsConnectedFragment)
                    .commit();
    }

    /**
     * CONNECTING shows the disconnected settings, the patching state shows the unpaired settings,
     * and both upgrade states show the connected settings.
     */
    private void updateSettingsScreen()
    {
        switch (mBLEState)
        {
            case STARTED:
            case ENABLING:
            case UNPAIRED:
                insertSettingsUnpairedScreen();
                break;
            case CONNECTING:
                insertSettingsDisconnectedScreen();
                break;
            case SCANNING:
                insertSettingsUnpairedScreen();
                break;
            case CONNECTED:
                insertSettingsConnectedScreen();
                break;
            case CONNECTED_PATCHING:
                insertSettingsUnpairedScreen();
                break;
            case CONNECTED_UPGRADE_AVAILABLE:
            case CONNECTED_UPGRADING:
                insertSettingsConnectedScreen();
                break;
            default:
                Log.e(TAG, "Undefined BLE state for settings screen");
                break;
        }
    }

    private void displaySettingsScreen()
    {
        updateSettingsScreen();
    }

    /**
     * Chooses which detected device to connect to, but only after the service's minimum scan
     * period has elapsed. Before that, it returns without changing anything.
     */
    private void connectIfPossible()
    {
        if(GSRangoService.getInstance().isMinScanPeriodElapsed())
        {
            // With no device detected, only the scanning state changes and the scan keeps running.
            if(GSRangoService.getInstance().getListOfRangosDetected().size() == 0)
            {
                mPreviousScanningState = mScanningState;
                mScanningState = ScanningState.NO_RANGO;
            }
            else if(GSRangoService.getInstance().getListOfRangosDetected().size() == 1)
            {
                // A single detected device is connected right away. stopScan runs first, while the
                // state is still SCANNING, so its cleanup applies.
                mPreviousScanningState = mScanningState;
                mScanningState = ScanningState.ONE_RANGO;

                stopScan();
                connectToDevice(GSRangoService.getInstance().getListOfRangosDetected().get(0));
            }
            else // more than one Rango detected
            {
                // One pass keeps the strongest and second-strongest signals among devices that
                // report an RSSI. When a new leader is found, the old leader moves down to second
                // place.
                GSBLEPeripheral rangoWithStrongestRSSI = null, secondStrongestRango = null;

                for (GSBLEPeripheral rango : GSRangoService.getInstance().getListOfRangosDetected())
                {
                    if(rango.isRSSIAvailable())
                    {
                        if (rangoWithStrongestRSSI == null)
                            rangoWithStrongestRSSI = rango;
                        else if (rango.getRSSI() > rangoWithStrongestRSSI.getRSSI())
                        {
                            secondStrongestRango = rangoWithStrongestRSSI;
                            rangoWithStrongestRSSI = rango;
                        }
                        else if (secondStrongestRango == null)
                            secondStrongestRango = rango;
                        else if (rango.getRSSI() > secondStrongestRango.getRSSI())
                            secondStrongestRango = rango;
                    }
                }

                int MIN_RSSI_DIFFERENCE = 15;

                // Compares the worst case of the leader against the best case of the runner-up.
                // For example, leader at -50 with precision 3 and runner-up at -75 with precision
                // 4 gives -53 minus -71, which is 18; that exceeds 15, so the leader is chosen. A
                // runner-up at -65 gives 8, and the detection time test decides instead.
                if ((rangoWithStrongestRSSI.getRSSI() - rangoWithStrongestRSSI.getPrecision())
                        - (secondStrongestRango.getRSSI() + secondStrongestRango.getPrecision()) > MIN_RSSI_DIFFERENCE) {

                    stopScan();
                    connectToDevice(rangoWithStrongestRSSI);

                } else {

                    int MIN_DETECTION_TIME_DIFFERENCE_MS = 2000;

                    // When the signals are too close, whichever device was seen by the scan more
                    // than 2000 ms after the other is chosen. If neither lead is that large,
                    // nothing is chosen and MANY_RANGO is recorded.
                    if (rangoWithStrongestRSSI.getLastTimeDetectedByScan().getTime() -
                            secondStrongestRango.getLastTimeDetectedByScan().getTime()
                            > MIN_DETECTION_TIME_DIFFERENCE_MS) {

                        stopScan();
                        connectToDevice(rangoWithStrongestRSSI);

                    } else if (secondStrongestRango.getLastTimeDetectedByScan().getTime() -
                            rangoWithStrongestRSSI.getLastTimeDetectedByScan().getTime()
                            > MIN_DETECTION_TIME_DIFFERENCE_MS) {

                        stopScan();
                        connectToDevice(secondStrongestRango);

                    } else
                    {
                        mPreviousScanningState = mScanningState;
                        mScanningState = ScanningState.MANY_RANGO;
                    }
                }
            }

            // Refreshes the footer and accessibility text only when the pairing fragment is in the
            // container.
            if(mHomePairingFragment.isAdded())
                OnScreenUpdated();

        }
    }

    /**
     * With a paired device, connects only if the reported device equals it and logs every other
     * one. Without a paired device, it falls through to the selection among all detected devices.
     */
    private void connectIfPossible(GSBLEPeripheral rango)
    {
        Log.d(TAG, "connectIfPossible");

        if(mPairedRango != null) {
            if (mPairedRango.equals(rango)) {
                stopScan();
                boolean result = connectToDevice(mPairedRango);
                Log.i(TAG, "Attempt direct connection : " + result);
            }
            else {
                Log.w(TAG, "Must unpair the paired Rango before connected to a new one");
            }
        }
        else {
            connectIfPossible();
        }
    }

    @Override
    public void OnPairingButtonClicked()
    {
        // The pairing button only starts the request chain. Scanning itself starts once
        // permissions and services are in place.
        requestScan();
    }


    /**
     * Skips the update when there is no scanning result or when the result has not changed since
     * the last pass, so the footer is rewritten and re-announced only on a change.
     */
    private void updateFooterText()
    {
        if(mScanningState == null)
            return;

        if(mPreviousScanningState == mScanningState)
            return;

        switch(mScanningState)
        {
            case NO_RANGO:
                mHomePairingFragment.setFooterText(getString(R.string.home_fragment_pairing_footer_text_no_rango), true);
                mHomePairingFragment.setFooterDescription(getString(R.string.home_fragment_pairing_footer_talkback_text_no_rango), true);
                break;
            case ONE_RANGO:
                mHomePairingFragment.setFooterText(getString(R.string.home_fragment_pairing_footer_text_one_rango), true);
                mHomePairingFragment.setFooterDescription(getString(R.string.home_fragment_pairing_footer_talkback_text_one_rango), true);
                break;
            case MANY_RANGO:
                mHomePairingFragment.setFooterText(getString(R.string.home_fragment_pairing_footer_text_many_rango), true);
                mHomePairingFragment.setFooterDescription(getString(R.string.home_fragment_pairing_footer_talkback_text_many_rango), true);
                break;
        }
    }

    /**
     * The request flag is set first so that whichever path completes the chain (the permission
     * result or the restore pass) knows to start scanning.
     */
    private void requestScan()
    {
        isScanningRequested = true;
        if(!arePermissionsGranted()) {
            requestPermissions(REQ_CODE_REQUEST_PERMISSIONS_AND_ENABLE_SERVICES);
        }
        else
            requestEnableBLEServicesAndRestoreState(getBLEEnabledServices());
    }


    /**
     * Asks the firmware manager whether a newer stable build exists for the connected device. The
     * callback moves to CONNECTED_UPGRADE_AVAILABLE only when a build is available and its info is
     * non-null.
     */
    private void checkIfFirmwareUpgradeIsAvailableForDevice(GSDevice rangoDevice)
    {
        final boolean isStable = true;

        GSRangoFirmwareManager.getInstance()
                .checkIfNewFirmwareAvailableForDevice(rangoDevice, isStable,
                        new GSRangoFirmwareManager.CallbackBlock() {

            @Override
            public void run(boolean isNewFirmwareAvailable, final GSRangoFirmwareInfo rangoFirmwareInfo)
            {
                if(isNewFirmwareAvailable && rangoFirmwareInfo != null)
                {
                    isFirmwareUpgradeAvailable = true;
                    firmwareInfoForUpgrade = rangoFirmwareInfo;

                    // An empty or missing notification message is replaced with the default
                    // string, so the announcement below always has text.
                    if(firmwareInfoForUpgrade.getNotificationMessage() == null
                            || firmwareInfoForUpgrade.getNotificationMessage().isEmpty())
                        firmwareInfoForUpgrade.setNotificationMessage(getString(R.string.firmware_info_upgrade_available));

                    mBLEState = BLEState.CONNECTED_UPGRADE_AVAILABLE;
                    updateScreen();

                    AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // In the background the message is spoken by the synthesizer. In the
                    // foreground it is announced only on the home tab with touch exploration off,
                    // and in that case announceText also sends it to the synthesizer.
                    if(isInBackground) {
                        GSSpeechSynthesizer.getInstance().readText(getString(R.string.firmware_info_upgrade_available_background));
                    }
                    else if(manager != null && !manager.isTouchExplorationEnabled()
                            && mMenuSelectedOption == MenuOptions.HOME) {
                        announceText(firmwareInfoForUpgrade.getNotificationMessage());
                    }
                }
            }
        });
    }


    /**
     * Builds the ongoing foreground notification. Tapping it relaunches this activity as a
     * launcher start in a new task, and FLAG_UPDATE_CURRENT lets a rebuilt PendingIntent reuse the
     * same request code.
     */
    private Notification getNotification()
    {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(getApplicationContext(), RangoActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                REQ_CODE_REQUEST_RANGO_SERVICE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the info for the views that show in the notification panel.
        Notification.Builder builder;

        // From API 26 the builder must name a channel. createNotificationChannel registers it
        // under the same id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        }
        else {
            builder = new Notification.Builder(this);
        }

        builder.setSmallIcon(R.drawable.rango_notification_icon)  // the status icon
                .setContentTitle(getString(R.string.notification_content_title)) // the label of the entry
                .setContentText(getString(R.string.notification_content_text))  // the contents of the entry
                .setTicker(getString(R.string.notification_ticker))  // the status text for the notification
                .setWhen(System.currentTimeMillis()) // the time stamp
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(contentIntent); // The intent to send when the entry is clicked

        return builder.build();
    }

    // Create a notification channel for Android 8.0 or higher
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel()
    {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "My Background Service",
                importance);

        // Set the colour for the LED light
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Returns the channel id when the channel is registered and null when no
        // NotificationManager is available. startForeground does not read the result.
        if (notificationManager != null)
            notificationManager.createNotificationChannel(notificationChannel);
        else {
            Log.e(TAG, "Error creating notification channel");
            return null;
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * On API 26 and above the channel is created before the notification is passed to the service,
     * so the notification has a registered channel when it is posted.
     */
    private void startForeground()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();

        GSRangoService.getInstance().startForeground(NOTIFICATION_ID, getNotification());
    }

    private void stopForeground()
    {
        // Passing true also removes the notification when the service leaves the foreground.
        GSRangoService.getInstance().stopForeground(true);
    }

    /**
     * Only acts during an upgrade. The circle text follows every update, but the spoken
     * description and announcement change only when the whole percent rises. For example, 12.9 to
     * 13.1 gives 13 minus 12, which is 1, so "13 %" is announced; 13.1 to 13.8 gives 0, so nothing
     * is announced.
     */
    private void updateUpgradePercentageInfo(double percentage) {
        if(mBLEState == BLEState.CONNECTED_UPGRADING) {
            mHomePairingFragment.setCircleText(String.format(Locale.US, "%3.1f %%", percentage), true);
            if(((int)percentage - (int)mUpgradePercentage) > 0) {
                requestAnnouncementIfFocused(findViewById(R.id.circleTextView));
                mHomePairingFragment.setCircleDescription(Integer.toString((int) percentage) + " %", true);
            }
            mUpgradePercentage = percentage;
        }
    }

    private void showInstallUpgradeAlert()
    {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert))
                .setTitle(getString(R.string.firmware_info_install_popup_title))
                .setMessage(getString(R.string.firmware_info_install_popup_message))
                .setPositiveButton(getString(R.string.firmware_info_install_popup_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The bootloader is created once and reused for retries after failure or
                        // cancel. Its event handler routes notifications to
                        // bootloaderUpgradeEventHandler.
                        if(mBootloader == null) {
                            mBootloader = new GSRangoBootloader();
                            mBootloader.setEventHandler(bootloaderEventHandler);
                        }
                        // The progress baseline is reset before the port opens, and the port must
                        // be open before upgradeFirmware is given the bundled firmware file path.
                        mUpgradePercentage = 0.0;
                        mBootloader.openPort(GSRangoBootloader.PortType.BLE, 0, 0);
                        mBootloader.upgradeFirmware("firmwares/RangoFirmware-V1.2.hex");
                    }
                })
                .setNegativeButton(getString(R.string.firmware_info_install_popup_negative_button), null)
                .setCancelable(false)
                .create();
        dialog.getWindow().setDimAmount(0.5f);
        dialog.show();
    }

    private void showCancelUpgradeAlert()
    {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert))
                .setMessage(getString(R.string.firmware_info_cancel_popup_message))
                .setPositiveButton(getString(R.string.firmware_info_cancel_popup_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also closes the BLE port and returns to the available state
                        // right away, without waiting for the cancel notification.
                        mBootloader.cancelUpgrade();
                        mBootloader.closePort(GSRangoBootloader.PortType.BLE);
                        mBLEState = BLEState.CONNECTED_UPGRADE_AVAILABLE;
                        updateScreen();
                    }
                })
                .setNegativeButton(getString(R.string.firmware_info_cancel_popup_negative_button), null)
                .setCancelable(false)
                .create();
        dialog.getWindow().setDimAmount(0.5f);
        dialog.show();
    }

    private void showUpgradeCompleteAlert()
    {
        // Confirms the upgrade both visually and by speech, since announceText chooses TalkBack or
        // the synthesizer.
        AlertDialog dialog = new AlertDialog.Builder (new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert))
                .setMessage(getString(R.string.firmware_info_upgrade_finished))
                .setNeutralButton("OK", null)
                .setCancelable(false)
                .create();
        dialog.getWindow().setDimAmount(0.5f);
        dialog.show();
        announceText(getString(R.string.firmware_info_upgrade_finished));
    }


    /**
     * The same listener is set for both upgrade screens, and it acts on the state at tap time: it
     * offers to install when an upgrade is available and to cancel while upgrading. In any other
     * state it does nothing.
     */
    private View.OnClickListener circleViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if(mBLEState == BLEState.CONNECTED_UPGRADE_AVAILABLE) {
                showInstallUpgradeAlert();
            }
            else if(mBLEState == BLEState.CONNECTED_UPGRADING) {
                showCancelUpgradeAlert();
            }
        }
    };


    /**
     * One method per bootloader notification kind. bootloaderEventHandler translates each
     * notification name into one of these calls.
     */
    private interface BootloaderUpgradeEventHandler {
        void onStart(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo);
        void onSuccess(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo);
        void onFailure(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo);
        void onUpdate(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo);
        void onCancel(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo);
    }

    private BootloaderUpgradeEventHandler bootloaderUpgradeEventHandler = new BootloaderUpgradeEventHandler() {
        @Override
        public void onStart(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo)
        {
            // State and screen changes go through runOnUiThread so they run on the main thread
            // whichever thread the bootloader notifies on. This pattern is repeated in the other
            // callbacks.
            Log.i(TAG, notificationInfo.get(GSRangoBootloader.NotifInfoKeys.MESSAGE));
            hasFirmwareUpgradeStarted = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpgradePercentageInfo(0.0);
                    mBLEState = BLEState.CONNECTED_UPGRADING;
                    updateScreen();
                }
            });
        }

        @Override
        public void onSuccess(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo)
        {
            Log.i(TAG, notificationInfo.get(GSRangoBootloader.NotifInfoKeys.MESSAGE));
            // The bootloader is released here, which makes onCancel return early if a cancel
            // notification follows. The state goes to CONNECTING and the completion dialog is
            // shown.
            hasFirmwareUpgradeStarted = false;
            mBootloader = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpgradePercentageInfo(0.0);
                    mBLEState = BLEState.CONNECTING;
                    updateScreen();
                    showUpgradeCompleteAlert();
                }
            });

        }

        @Override
        public void onFailure(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo)
        {
            Log.w(TAG, notificationInfo.get(GSRangoBootloader.NotifInfoKeys.MESSAGE));
            // The bootloader is kept so the user can retry from the upgrade-available screen.
            hasFirmwareUpgradeStarted = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpgradePercentageInfo(0.0);
                    mBLEState = BLEState.CONNECTED_UPGRADE_AVAILABLE;
                    updateScreen();
                }
            });
        }

        @Override
        public void onUpdate(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo)
        {
            Log.i(TAG, notificationInfo.get(GSRangoBootloader.NotifInfoKeys.MESSAGE));
            // Only PROGRAM_FLASH updates move the percentage. Progress is read on the notifying
            // thread and the captured object is passed to the UI runnable.
            if("PROGRAM_FLASH".equals(notificationInfo.get(GSRangoBootloader.NotifInfoKeys.COMMAND))) {
                final GSRangoBootloader.CommandProgress commandProgress = mBootloader.getProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUpgradePercentageInfo(commandProgress.getPercentage());
                    }
                });
            }
        }

        @Override
        public void onCancel(HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo)
        {
            Log.i(TAG, notificationInfo.get(GSRangoBootloader.NotifInfoKeys.MESSAGE));
            hasFirmwareUpgradeStarted = false;

            if(mBootloader == null)
                return; // Just after update is complete, mBootloader is set to null

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpgradePercentageInfo(0.0);
                    // Returns to the upgrade-available screen only while a device is still paired.
                    // Otherwise the state set by other paths stands.
                    if(mPairedRango != null) {
                        mBLEState = BLEState.CONNECTED_UPGRADE_AVAILABLE;
                        updateScreen();
                    }
                }
            });
        }

    };

    /**
     * Maps bootloader notification names to the upgrade handler. Unknown names are only logged.
     */
    private GSRangoBootloader.BootloaderEventHandler bootloaderEventHandler =
            new GSRangoBootloader.BootloaderEventHandler() {
                @Override
                public void OnNotify(GSRangoBootloader.NotifInfoNames name,
                                     HashMap<GSRangoBootloader.NotifInfoKeys, String> notificationInfo) {
                    switch (name) {
                        case GS_NOTIF_RANGO_FIRMWARE_UPGRADE_START:
                            bootloaderUpgradeEventHandler.onStart(notificationInfo);
                            break;
                        case GS_NOTIF_RANGO_FIRMWARE_UPGRADE_SUCCESS:
                            bootloaderUpgradeEventHandler.onSuccess(notificationInfo);
                            break;
                        case GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED:
                            bootloaderUpgradeEventHandler.onFailure(notificationInfo);
                            break;
                        case GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE:
                            bootloaderUpgradeEventHandler.onUpdate(notificationInfo);
                            break;
                        case GS_NOTIF_RANGO_FIRMWARE_UPGRADE_CANCELED:
                            bootloaderUpgradeEventHandler.onCancel(notificationInfo);
                            break;
                        default:
                            Log.e(TAG, "Unknown notification name");
                            break;
                    }
                }
    };


    private interface BluetoothLossHandler {
        void OnRangoDisconnected();
    }

    /**
     * Shared cleanup for disconnect, unpair and shutdown. It cancels any upgrade and closes its
     * port, marks the link down, goes to CONNECTING if a device is still paired and otherwise to
     * UNPAIRED, stops location, refreshes the screen, and silences both audio paths.
     */
    private BluetoothLossHandler bluetoothLossHandler = new BluetoothLossHandler() {
        @Override
        public void OnRangoDisconnected()
        {
            Log.i(TAG, "OnRangoDisconnected");

            if(mBootloader != null) {
                mBootloader.cancelUpgrade();
                mBootloader.closePort(GSRangoBootloader.PortType.BLE);
            }

            isConnected = false;
            mBLEState = BLEState.CONNECTING;

            if(mPairedRango == null)
                mBLEState = BLEState.UNPAIRED;

            GSLocationManager.getInstance().stop();
            updateScreen();

            try {
                AudioPlayer.getInstance().stop();
            } catch (GSAudioException e) {
                e.printStackTrace();
            }
            soundLooper.stop();
        }
    };

    /**
     * Linear map from distance to repetitions per second, clamped to [2, 7]. Distance 1.0 gives
     * about 3.43; 0.6 gives about 6.29; 0.2 gives about 9.14, clamped to 7; 1.19 gives about 2.07.
     */
    private double computeObstacleSoundRepetitionFrequency(final double distance) {
        final double SLOPE = -7.1428566562886475;
        final double OFFSET = 10.571428328144323;
        double frequency = distance * SLOPE + OFFSET;
        final double MIN_FREQ = 2.0, MAX_FREQ = 7.0;
        if(frequency < MIN_FREQ)
            frequency = MIN_FREQ;
        else if(frequency > MAX_FREQ)
            frequency = MAX_FREQ;

        return frequency;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: views and fragments must exist before selectMenuOption, and the state
        // must be set before the first screen update. The receiver is registered before the
        // service is started so that the service-start broadcast has a receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rango);
        initGraphics();
        if(!arePermissionsGranted()) {
            requestPermissions(REQ_CODE_REQUEST_PERMISSIONS_ONLY);
        }
        initBluetooth();
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33; older levels use the two-argument
        // overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(rangoServiceBroadcastReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(rangoServiceBroadcastReceiver, createIntentFilter());
        // The home screen is requested with focus. The settings button then receives a focus
        // event, and the custom delegate on the content root intercepts accessibility events for
        // the deferred focus and announcement requests.
        selectMenuOption(MenuOptions.HOME, true);
        findViewById(R.id.settingsButton).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        findViewById(android.R.id.content).setAccessibilityDelegate(customDelegate);

        startService(new Intent(this, GSRangoService.class));
    }

    /**
     * Finds the accessibility-focused view in the given root.
     * @return The accessibility-focused view, or null if there is none.
     */
    public static View findAccessibilityFocus(View root) {
        if (root == null) {
            return null;
        } else if (root.isAccessibilityFocused()) {
            return root;
        }

        // Depth-first search in child order, checking each view before its children. The first
        // accessibility-focused view found is returned.
        if (root instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = findAccessibilityFocus(parent.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    public View findAccessibilityFocus() {
        return findAccessibilityFocus(findViewById(android.R.id.content));
    }

    /**
     * Pending accessibility requests. OnFocusRequested and requestAnnouncement store a view and
     * raise a flag, and the delegate below sends the event when the next accessibility event
     * passes through the content root.
     */
    private View mFocusedView, mAnnouncedView;
    private boolean shouldUpdateFocus = false, shouldAnnounceFocus = false;


    /**
     * The default handling runs first. Each pending flag is then cleared before its event is sent,
     * so every request fires at most once. Returning true lets every event continue up the tree.
     */
    private View.AccessibilityDelegate customDelegate = new View.AccessibilityDelegate() {
        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            Log.i(TAG, "event : " + event);
            super.onRequestSendAccessibilityEvent(host, child, event);
            if(shouldUpdateFocus) {
                shouldUpdateFocus = false;
                if(mFocusedView != null)
                    mFocusedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                else
                    Log.w(TAG, "shouldUpdateFocus is true while mFocusedView is null");
            }
            if(shouldAnnounceFocus) {
                shouldAnnounceFocus = false;
                if(mAnnouncedView != null)
                    mAnnouncedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                else
                    Log.w(TAG, "shouldAnnounceFocus is true while mAnnouncedView is null");
            }

            return true;
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
        // Pending focus and announcement targets from before the pause are dropped.
        mFocusedView = null;
        mAnnouncedView = null;

        isInBackground = false;
        // A refused Bluetooth request sends the user to the home screen instead of resuming, and
        // the flag is cleared so this happens once.
        if(isExitRequested) {
            isExitRequested = false;
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        // Without a service instance there is nothing to restore yet. The service-start broadcast
        // resumes the flow later.
        if(GSRangoService.getInstance() != null) {
            requestEnableBLEServicesAndRestoreState(getBLEEnabledServices());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(GSRangoService.getInstance() != null) {
            // A running scan is stopped and the screen refreshed before the activity leaves the
            // foreground. The connection itself is kept.
            stopScan();
            updateScreen();
        }
    }

    @Override
    public void onBackPressed ()
    {
        // Back sends the task to the background instead of finishing the activity, so the
        // receiver, connection and audio keep running.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.i(TAG, "OnRangoDisconnected");

        // Releases location, audio and the receiver, demotes the service and then stops it. This
        // is the only place in this activity that stops the service.
        GSLocationManager.getInstance().stop();

        try {
            AudioPlayer.getInstance().stop();
        } catch (GSAudioException e) {
            e.printStackTrace();
        }
        soundLooper.stop();


        unregisterReceiver(rangoServiceBroadcastReceiver);

        Log.d(TAG, "onDestroy : hasStartedForeground == " + hasStartedForeground);
        hasStartedForeground = false;
        stopForeground();

        stopService(new Intent(this, GSRangoService.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Log.w(TAG, "onSaveInstanceState called");
        // The container is emptied before the state is saved, and isInBackground then blocks
        // fragment transactions until onResume. The next updateScreen fills the container again.
        if(getFragmentManager().findFragmentById(R.id.fragmentContainer) != null)
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.fragmentContainer)).commit();
        super.onSaveInstanceState(outState);
        isInBackground = true;
    }

    @Override
    public void OnScreenUpdated()
    {
        // Called after the pairing fragment is refreshed. It updates the footer, asks for the
        // circle text to be re-announced if it has focus (except when connected), and rebuilds the
        // circle's spoken description.
        updateFooterText();

        if(mBLEState != BLEState.CONNECTED)
            requestAnnouncementIfFocused(findViewById(R.id.circleTextView));

        mHomePairingFragment.updateCircleContentDescription();
    }

    @Override
    public void OnFocusRequested(View v)
    {
        // The request is stored and carried out by customDelegate on the next accessibility event,
        // which sends both the focus event and an announcement for the view.
        mFocusedView = v;
        shouldUpdateFocus = true;
        requestAnnouncement(v);
    }

    public void requestAnnouncement(View v)
    {
        mAnnouncedView = v;
        shouldAnnounceFocus = true;
    }

    public void requestAnnouncementIfFocused(View v)
    {
        // Compares by identity with the view that currently holds accessibility focus, so
        // unfocused views are never announced.
        final View focusedView = findAccessibilityFocus();
        if(focusedView == v)
            requestAnnouncement(v);
    }

    @Override
    public void OnPreferenceClicked(String key)
    {
        // Keys are compared against string resources, so they must match the keys used by the
        // settings screens.
        if(key.equals(getString(R.string.sound_rango_key))) {
            // Asks the Rango to play its locator tone.
            GSSound soundPacket = new GSSound(GSSound.SOUND_TONES.SOUND_TONE_FIND_RANGO, 0, 0, 0);
            GSRangoService.getInstance().writePacket(GSPacketProtocol.SOUND_PACKET_ID, soundPacket);
        }
        else if(key.equals(getString(R.string.shut_down_rango_key))) {

            GSRangoService.getInstance().shutDown();

        }
        else if(key.equals(getString(R.string.unpair_rango_key))) {
            // The field is cleared before the checks below, so only the foreground flag decides
            // whether the service is demoted. The device is then disconnected with unpairing, the
            // state set to UNPAIRED, audio stopped and the home tab shown with focus.
            mPairedRango = null;
            GSRangoService.getInstance().removePairedRango();

            if(mPairedRango == null && hasStartedForeground == true) {
                hasStartedForeground = false;
                stopForeground();
            }
            else if(mPairedRango == null && hasStartedForeground == false)
                Log.e(TAG, "Strange behaviour : mPairedRango == null && !hasStartedForeground");

            disconnectFromDevice(true);
            mBLEState = BLEState.UNPAIRED;
            try {
                AudioPlayer.getInstance().stop();
            } catch (GSAudioException e) {
                e.printStackTrace();
            }
            selectMenuOption(MenuOptions.HOME, true);
        }
        else if(key.equals(getString(R.string.training_1_key))) {

            // Shows an informational dialog only. Nothing happens after OK.
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WhiteAlertDialog))
                    .setTitle(getString(R.string.notifier_training_title))
                    .setMessage(getString(R.string.notifier_training_message))
                    .setPositiveButton("OK", null)
                    .setCancelable(false)
                    .create();
            dialog.getWindow().setDimAmount(0.5f);
            dialog.show();
        }
        else if(key.equals(getString(R.string.user_guide_key))) {
            // Any failure to open the guide link, for example no app able to view it, is caught
            // and printed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.notice_rango_url)));
                startActivity(intent);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(key.equals(getString(R.string.contact_us_key))) {
            // Builds a mailto URI with the address, subject and body taken from string resources.
            // Unlike the guide link, a missing mail app is not caught.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + getString(R.string.contact_email) +
                    "?subject=" + getString(R.string.contact_email_subject) +
                    "&body=" + getString(R.string.contact_email_body)));
            startActivity(intent);
        }
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only an accepted Bluetooth request continues the flow. Any other result sets
        // isExitRequested, and onResume then sends the user to the home screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_ENABLE_BT)
        {
            Log.v(TAG, "User chose to enable Bluetooth");
            requestEnableBLEServicesAndRestoreState(getBLEEnabledServices());
        }
        else
            isExitRequested = true;

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        if(requestCode == REQ_CODE_REQUEST_PERMISSIONS_ONLY) {
            // A denial of any permission stops handling. An empty result array, as when the
            // request is interrupted, skips the loop and is treated as granted.
            for(int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Permission not granted for at least one requested permission");
                    return;
                }
            }
            Log.i(TAG, "Permissions granted");
        }
        else if(requestCode == REQ_CODE_REQUEST_PERMISSIONS_AND_ENABLE_SERVICES) {
            for(int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Permission not granted for at least one requested permission");
                    // When the permissions behind a pairing request are refused, a running scan is
                    // stopped and the request flag cleared.
                    stopScan();
                    return;
                }
            }
            Log.i(TAG, "Permissions granted");
            requestEnableBLEServicesAndRestoreState(getBLEEnabledServices());
        }
    }

    /**
     * Uses TalkBack's announcement when touch exploration is on and the activity is in the
     * foreground; otherwise the text is spoken by the synthesizer. If no AccessibilityManager is
     * available, nothing is said.
     */
    private void announceText(String text)
    {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(manager == null) {
            Log.e(TAG, "Error in getting the accessibility manager; null returned");
            return;
        }
        if(manager.isTouchExplorationEnabled() && !isInBackground)
            mMenuHomeButton.announceForAccessibility(text);
        else
            GSSpeechSynthesizer.getInstance().readText(text);
    }
}

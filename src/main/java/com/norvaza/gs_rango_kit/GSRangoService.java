/*
 * Runs the Android service that owns the Bluetooth LE link to devices advertised as "Rango",
 * keeping one running instance in a static field for callers. The service scans, connects, pairs
 * and reconnects through a GSRangoBLEManager, hands every notified byte chunk to the shared
 * GSPacketFactory, and sends each parsed packet and each connection event out twice: as a
 * broadcast intent and as direct listener callbacks. Connection-event listeners sit in a list kept
 * index-aligned with a list of on/off flags, which the patch-only mode uses to mute all but one
 * listener. Paired device data is kept in SharedPreferences. onCreate must run before
 * onStartCommand, whose init() wires the callbacks and creates the listener lists.
 */
package com.norvaza.gs_rango_kit;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketFactory;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSLight;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMessage;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMode;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSParam;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSShutDown;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSweepingNotification;

import command.ServiceCommand;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Lifecycle: onCreate builds the BLE manager, onStartCommand publishes the instance and runs
 * init(), and onDestroy tears the link down and ends the process. Public methods assume init() has
 * already run, because the listener lists and mRangoInfo are only created there.
 */
public class GSRangoService extends Service
{
    /**
     * Extra key that carries the parsed packet or the found peripheral as a Parcelable in the
     * broadcasts built here.
     */
    public static final String INTENT_EXTRA_PARCELABLE_DATA = "INTENT_EXTRA_PARCELABLE_DATA";
    /**
     * Extra key for ACTION_DATA_RECEIVED; the value is the text form of the raw bytes, not the
     * byte array itself.
     */
    public static final String INTENT_EXTRA_BLE_DATA = "INTENT_EXTRA_BLE_DATA";

    /**
     * Each action string equals its constant name, so receivers can register with either the
     * constant or the literal.
     */
    public static final String ACTION_NEW_RANGO_FOUND = "ACTION_NEW_RANGO_FOUND";
    public static final String ACTION_RANGO_INFO_UPDATED = "ACTION_RANGO_INFO_UPDATED";
    /**
     * Sent every MIN_SCAN_PERIOD_MS by the timer that startScan starts, until stopScan or
     * onScanFinished cancels it.
     */
    public static final String ACTION_MIN_SCAN_PERIOD_ELAPSED = "ACTION_MIN_SCAN_PERIOD_ELAPSED";
    public static final String ACTION_SCAN_FINISHED = "ACTION_SCAN_FINISHED";
    public static final String ACTION_RANGO_CONNECTING = "ACTION_RANGO_CONNECTING";
    public static final String ACTION_RANGO_CONNECTED = "ACTION_RANGO_CONNECTED";
    public static final String ACTION_RANGO_DISCONNECTING = "ACTION_RANGO_DISCONNECTING";
    public static final String ACTION_RANGO_DISCONNECTED = "ACTION_RANGO_DISCONNECTED";
    public static final String ACTION_RANGO_UNPAIRED = "ACTION_RANGO_UNPAIRED";
    public static final String ACTION_RANGO_SHUT_DOWN = "ACTION_RANGO_SHUT_DOWN";
    public static final String ACTION_RANGO_NOT_FOUND = "ACTION_RANGO_NOT_FOUND";
    public static final String ACTION_MESSAGE_PACKET_RECEIVED = "ACTION_MESSAGE_PACKET_RECEIVED";
    public static final String ACTION_OBSTACLES_LIST_PACKET_RECEIVED = "ACTION_OBSTACLES_LIST_PACKET_RECEIVED";
    public static final String ACTION_DEVICE_INFO_PACKET_RECEIVED = "ACTION_DEVICE_INFO_PACKET_RECEIVED";
    public static final String ACTION_BATTERY_INFO_PACKET_RECEIVED = "ACTION_BATTERY_INFO_PACKET_RECEIVED";
    public static final String ACTION_BUTTON_PACKET_RECEIVED = "ACTION_BUTTON_PACKET_RECEIVED";
    public static final String ACTION_CRASHLOG_PACKET_RECEIVED = "ACTION_CRASHLOG_PACKET_RECEIVED";
    public static final String ACTION_SWEEPING_PACKET_RECEIVED = "ACTION_SWEEPING_PACKET_RECEIVED";
    public static final String ACTION_WORKING_TIME_PACKET_RECEIVED = "ACTION_WORKING_TIME_PACKET_RECEIVED";
    public static final String ACTION_SHUTTING_DOWN_PACKET_RECEIVED = "ACTION_SHUTTING_DOWN_PACKET_RECEIVED";
    public static final String ACTION_PARAM_PACKET_RECEIVED = "ACTION_PARAM_PACKET_RECEIVED";
    public static final String ACTION_MODE_PACKET_RECEIVED = "ACTION_MODE_PACKET_RECEIVED";
    public static final String ACTION_BOOTLOADER_PACKET_RECEIVED = "ACTION_BOOTLOADER_PACKET_RECEIVED";
    public static final String ACTION_DATA_RECEIVED = "ACTION_DATA_RECEIVED";
    public static final String ACTION_SERVICE_STARTED = "ACTION_SERVICE_STARTED";

    /**
     * Values of the command that Training1Activity sends when the training starts and stops.
     */
    public static final int TRAINING_START = 1;
    public static final int TRAINING_STOP = 0;

    /**
     * Events go through notifyForConnectionEvents to both listeners and broadcasts;
     * SERVICE_STARTED has no listener case and is only broadcast straight from onStartCommand.
     */
    enum ConnectionEvent
    {
        NEW_DEVICE_FOUND,
        DEVICE_FOUND,
        SCAN_FINISHED,
        CONNECTING_TO_DEVICE,
        DEVICE_CONNECTED,
        DISCONNECTING_FROM_DEVICE,
        DEVICE_DISCONNECTED,
        DEVICE_UNPAIRED,
        DEVICE_SHUT_DOWN,
        DEVICE_NOT_FOUND,
        DATA_RECEIVED,
        SERVICE_STARTED
    }

    public static final String TAG = GSRangoService.class.getName();
    /**
     * Used both as the first delay and the period of the scan timer, and as the threshold in
     * isMinScanPeriodElapsed.
     */
    private static final long MIN_SCAN_PERIOD_MS = 3000;
    /**
     * Set in onStartCommand and cleared in onDestroy, so it stays null until the system has
     * delivered a start command.
     */
    private static GSRangoService ourInstance;
    /**
     * Created in init(); each onStartCommand call replaces the list, dropping listeners that were
     * registered before it.
     */
    private ArrayList<PacketListener> mPacketListeners;
    private ArrayList<ConnectionEventListener> mConnectionEventListeners;
    /**
     * Parallel to mConnectionEventListeners: entry i says whether listener i gets events.
     * add/removeConnectionEventListener keep both lists the same length.
     */
    private ArrayList<Boolean> mConnectionEventNotifiables;
    /**
     * Set only when connectToDevice(peripheral) succeeds, and cleared on a failed connect and on
     * every app-side disconnect.
     */
    private GSBLEPeripheral mConnectedBLEPeripheral;
    /**
     * Set when the device reports it is shutting down and cleared on the next connection. While
     * true, disconnections with reasons 0, 19 and 8 raise no disconnect or unpair event.
     */
    private boolean isManuallyShutDown = false;
    /**
     * Loaded from SharedPreferences in init(); its BLE info being non-null is what the code treats
     * as "paired" when deciding to reconnect or pair.
     */
    private GSRangoInfo mRangoInfo;
    /**
     * Recreated on each successful startScan and null before the first one, so the scan callbacks
     * rely on a scan having been started here.
     */
    private ArrayList<GSBLEPeripheral> mListOfRangosDetected;
    private GSPacketFactory mPacketFactory;
    private boolean mIsCaneBlinking;
    private SharedPreferences mSharedPreferences;
    private static final String SHARED_PREFERENCE_FILE_NAME = "Rango";
    private GSRangoBLEManager mBLEManager;
    /**
     * Set true only once services are discovered and cleared by the first disconnect callback, so
     * repeated disconnect callbacks skip event handling.
     */
    boolean isConnected;
    /**
     * Handler() binds to the looper of the thread that constructs the service, so posted
     * reconnects run on that thread.
     */
    private Handler reconnectHandler = new Handler();
    private Handler disconnectHandler = new Handler();
    private Handler handler2 = new Handler();
    /**
     * A new Timer and TimerTask are made per successful scan; the fields hold only the latest
     * pair.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counts reason-19 disconnections that each came within 5 seconds of the previous one;
     * lastRangoDisconnection holds that previous time in milliseconds.
     */
    private int nbRangoNearDisconnections = 0;
    private long lastRangoDisconnection = 0;
    /**
     * When true, broadcasts are suppressed for every event except CONNECTING_TO_DEVICE, and
     * listeners are filtered by their flags.
     */
    private boolean shouldNotifyPatchOnly;
    private static final String RANGO_ADVERTISED_NAME = "Rango";
    /**
     * Set by disconnectFromDevice(true) and read by the disconnect callback to choose between the
     * unpaired and the disconnected event.
     */
    private boolean isUnpairRequested = false;

    /**
     * Module and parameter IDs passed to GSParam by startRangoModules and stopRangoModules.
     */
    private static final int CONFIG_USENSOR_ID = 0;
    private static final int CONFIG_MOTION_ID = 1;
    private static final int ENABLE_MODULE_PARAM_ID = 0;


    /**
     * Parsed packets do not come back from this call; the factory reports them later through the
     * packetListener callbacks.
     */
    private void processData(byte raw_data[])
    {
        mPacketFactory.processRawData(raw_data);
    }

    /**
     * Reverse the content of an array.
     *
     * @param array byte array
     */
    private static void reverseArray(byte[] array)
    {
        // Runs length/2 swaps in place, pairing index i with length-1-i; for {1,2,3,4,5} it swaps
        // 0 with 4 and 1 with 3 and leaves the middle element, and an empty or one-element array
        // is left as it is.
        for (int i = 0; i < array.length / 2; i++)
        {
            byte temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * Picks the broadcast action from the packet's runtime type; a type missing from this chain is
     * logged and nothing is sent.
     */
    private void sendPacketBroadcast(GSPacket packet)
    {
        Intent intent;
        if (packet instanceof GSMessage)
        {
            intent = new Intent(ACTION_MESSAGE_PACKET_RECEIVED);
        }
        else if (packet instanceof GSObstaclesList)
        {
            intent = new Intent(ACTION_OBSTACLES_LIST_PACKET_RECEIVED);
        }
        else if (packet instanceof GSDevice)
        {
            intent = new Intent(ACTION_DEVICE_INFO_PACKET_RECEIVED);
        }
        else if (packet instanceof GSBattery)
        {
            intent = new Intent(ACTION_BATTERY_INFO_PACKET_RECEIVED);
        }
        else if (packet instanceof GSButton)
        {
            intent = new Intent(ACTION_BUTTON_PACKET_RECEIVED);
        }
        else if (packet instanceof GSSweepingNotification)
        {
            intent = new Intent(ACTION_SWEEPING_PACKET_RECEIVED);
        }
        else if (packet instanceof GSParam)
        {
            intent = new Intent(ACTION_PARAM_PACKET_RECEIVED);
        }
        else if (packet instanceof GSMode)
        {
            intent = new Intent(ACTION_MODE_PACKET_RECEIVED);
        }
        else if (packet instanceof GSBootloader)
        {
            intent = new Intent(ACTION_BOOTLOADER_PACKET_RECEIVED);
        }
        else if (packet instanceof GSShutDown)
        {
            intent = new Intent(ACTION_SHUTTING_DOWN_PACKET_RECEIVED);
        }
        else
        {
            Log.e(TAG, "Unknown packet type");
            return;
        }

        // The cast requires every packet type routed here to implement Parcelable; otherwise it
        // throws ClassCastException before the broadcast.
        intent.putExtra(INTENT_EXTRA_PARCELABLE_DATA, (Parcelable) packet);
        sendBroadcast(intent);
    }

    /**
     * Same type dispatch as sendPacketBroadcast, but calling listeners directly; the shut-down
     * callback gets no packet argument. Listeners must not add or remove packet listeners inside a
     * callback, since the for-each iterator would then fail.
     */
    private void sendPacketToListeners(GSPacket packet)
    {
        if (packet instanceof GSMessage)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onMessagePacketReceived((GSMessage) packet);
            }
        }
        else if (packet instanceof GSObstaclesList)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onObstaclesListPacketReceived((GSObstaclesList) packet);
            }
        }
        else if (packet instanceof GSDevice)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onDeviceInfoPacketReceived((GSDevice) packet);
            }
        }
        else if (packet instanceof GSBattery)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onBatteryInfoPacketReceived((GSBattery) packet);
            }
        }
        else if (packet instanceof  GSButton)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onButtonPacketReceived((GSButton) packet);
            }
        }
        else if (packet instanceof GSSweepingNotification)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onSweepingPacketReceived((GSSweepingNotification) packet);
            }
        }
        else if (packet instanceof GSParam)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onParamPacketReceived((GSParam) packet);
            }
        }
        else if (packet instanceof GSMode)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onModePacketReceived((GSMode) packet);
            }
        }
        else if (packet instanceof GSBootloader)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onBootloaderPacketReceived((GSBootloader) packet);
            }
        }
        else if (packet instanceof GSShutDown)
        {
            for (PacketListener listener : mPacketListeners)
            {
                listener.onShuttingDownPacketReceived();
            }
        }
        else
        {
            Log.e(TAG, "Unknown packet type");
        }
    }

    /**
     * Broadcast receivers are reached first, then in-process listeners, for every packet the
     * factory reports except crashlog and working-time ones.
     */
    private void notifyForPacket(GSPacket packet)
    {
        sendPacketBroadcast(packet);
        sendPacketToListeners(packet);
    }

    /**
     * Builds one intent per event; the device-found events need a GSBLEPeripheral payload and
     * DATA_RECEIVED needs a byte array, otherwise only an error is logged.
     */
    private void sendConnectionEventBroadcast(ConnectionEvent event, Object object)
    {
        switch (event)
        {
            case NEW_DEVICE_FOUND:
                if (!(object instanceof GSBLEPeripheral))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                GSBLEPeripheral newDevice = (GSBLEPeripheral) object;
                Intent intent = new Intent(ACTION_NEW_RANGO_FOUND);
                intent.putExtra(INTENT_EXTRA_PARCELABLE_DATA, newDevice);
                sendBroadcast(intent);
                break;

            case DEVICE_FOUND:
                if (!(object instanceof GSBLEPeripheral))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                GSBLEPeripheral device = (GSBLEPeripheral) object;
                intent = new Intent(ACTION_RANGO_INFO_UPDATED);
                intent.putExtra(INTENT_EXTRA_PARCELABLE_DATA, device);
                sendBroadcast(intent);
                break;

            case SCAN_FINISHED:
                intent = new Intent(ACTION_SCAN_FINISHED);
                sendBroadcast(intent);
                break;

            case CONNECTING_TO_DEVICE:
                intent = new Intent(ACTION_RANGO_CONNECTING);
                sendBroadcast(intent);
                break;

            case DEVICE_CONNECTED:
                intent = new Intent(ACTION_RANGO_CONNECTED);
                sendBroadcast(intent);
                break;

            case DISCONNECTING_FROM_DEVICE:
                intent = new Intent(ACTION_RANGO_DISCONNECTING);
                sendBroadcast(intent);
                break;

            case DEVICE_DISCONNECTED:
                intent = new Intent(ACTION_RANGO_DISCONNECTED);
                sendBroadcast(intent);
                break;

            case DEVICE_UNPAIRED:
                intent = new Intent(ACTION_RANGO_UNPAIRED);
                sendBroadcast(intent);
                break;

            case DEVICE_SHUT_DOWN:
                intent = new Intent(ACTION_RANGO_SHUT_DOWN);
                sendBroadcast(intent);
                break;

            case DEVICE_NOT_FOUND:
                intent = new Intent(ACTION_RANGO_NOT_FOUND);
                sendBroadcast(intent);
                break;

            case DATA_RECEIVED:
                if (!(object instanceof byte[]))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                byte[] data = (byte[]) object;
                intent = new Intent(ACTION_DATA_RECEIVED);
                // The bytes travel as text from Arrays.toString, so {1, -2} arrives as "[1, -2]"
                // and receivers must parse it back.
                intent.putExtra(INTENT_EXTRA_BLE_DATA, Arrays.toString(data));
                sendBroadcast(intent);
                break;

            case SERVICE_STARTED:
                intent = new Intent(ACTION_SERVICE_STARTED);
                sendBroadcast(intent);
                break;

            default:
                Log.e(TAG, "Unknown connection event for broadcast receivers");
                return;
        }
    }

    /**
     * For each event, calls the matching method on every listener whose flag in
     * mConnectionEventNotifiables is true, using the same index in both lists.
     */
    private void sendConnectionEventToListeners(ConnectionEvent event, Object object)
    {
        switch (event)
        {
            case NEW_DEVICE_FOUND:
                if (!(object instanceof GSBLEPeripheral))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                GSBLEPeripheral newDevice = (GSBLEPeripheral) object;
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onNewDeviceFound(newDevice);
                    }
                }
                break;

            case DEVICE_FOUND:
                if (!(object instanceof GSBLEPeripheral))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                GSBLEPeripheral device = (GSBLEPeripheral) object;
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceFound(device);
                    }
                }
                break;

            case SCAN_FINISHED:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onScanFinished();
                    }
                }
                break;

            case CONNECTING_TO_DEVICE:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onConnectingToDevice();
                    }
                }
                break;

            case DEVICE_CONNECTED:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceConnected();
                    }
                }
                break;

            case DISCONNECTING_FROM_DEVICE:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDisconnectingFromDevice();
                    }
                }
                break;

            case DEVICE_DISCONNECTED:
                // This branch casts without a type check, so callers must pass a non-null Integer
                // reason; the disconnect callback passes the autoboxed reason code.
                int reason = (Integer) object;
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceDisconnected(reason);
                    }
                }
                break;

            // The reason passed with DEVICE_UNPAIRED and DEVICE_NOT_FOUND is ignored here, since
            // those callbacks take no argument.
            case DEVICE_UNPAIRED:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceUnpaired();
                    }
                }
                break;

            case DEVICE_SHUT_DOWN:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceShutDown();
                    }
                }
                break;

            case DEVICE_NOT_FOUND:
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDeviceNotFound();
                    }
                }
                break;

            case DATA_RECEIVED:
                if (!(object instanceof byte[]))
                {
                    Log.e(TAG, "Wrong object type passed to method for such event");
                    return;
                }

                byte[] data = (byte[]) object;
                for (int i = 0; i < mConnectionEventListeners.size(); i++)
                {
                    if (mConnectionEventNotifiables.get(i))
                    {
                        mConnectionEventListeners.get(i).onDataReceived(data);
                    }
                }
                break;

            default:
                Log.e(TAG, "Unknown connection event");
                return;
        }
    }

    private GSRangoInfo loadPairedRangoInfo()
    {
        return GSRangoInfo.loadFromSharedPreferences(mSharedPreferences);
    }

    /**
     * Returns true whenever the answer can't be read: no stored info, no device packet, or a
     * version with fewer than two dotted parts.
     */
    public boolean isPatchRequired()
    {
        if (mRangoInfo == null)
        {
            Log.e(TAG, "mRangoInfo is null");
            return true;
        }

        GSDevice info = mRangoInfo.getDeviceInfo();
        if (info == null)
        {
            return true;
        }
        // Only the first two dotted parts count: "1.1.7" gives major 1, minor 1 and returns true,
        // "1.2" returns false, and "0.9" returns true.
        String version[] = info.getFirmwareVersion().split("\\.");

        if (version.length < 2)
        {
            Log.e(TAG, "Invalid firmware version format");
            return true;
        }

        // A non-numeric part makes Integer.parseInt throw NumberFormatException out of this
        // method.
        int major = Integer.parseInt(version[0]);
        int minor = Integer.parseInt(version[1]);
        // Versions up to 1.1 need the patch.
        return (major < 1 || (major == 1 && minor <= 1));
    }

    /**
     * Binding is not supported; callers reach the running service through getInstance().
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Every start command reruns init() and the firmware manager's init, so listener lists and
     * packet-factory wiring are rebuilt each time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "in onStartCommand ...");

        // Published before init() so code that init() triggers can already reach the service
        // through getInstance().
        ourInstance = this;
        init();
        GSRangoFirmwareManager.getInstance().init();

        sendConnectionEventBroadcast(ConnectionEvent.SERVICE_STARTED, null);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and init() again.
        return START_STICKY;
    }

    /**
     * Mutes every listener except the given one; if that listener isn't registered, every listener
     * stays muted. Broadcasts are limited to CONNECTING_TO_DEVICE while this mode is on.
     */
    void setNotifyForPatchOnly(ConnectionEventListener connectionEventListener) {
        shouldNotifyPatchOnly = true;
        clearAllNotifiables();
        int listenerIndex = mConnectionEventListeners.indexOf(connectionEventListener);
        if (listenerIndex != -1)
        {
            mConnectionEventNotifiables.set(listenerIndex, true);
        }
    }

    /**
     * Turns every flag back on, including listeners that were muted before the patch-only mode
     * began.
     */
    void setNotifyForAll() {
        shouldNotifyPatchOnly = false;
        setAllNotifiables();
    }

    /**
     * Listeners are always tried (subject to their flags); broadcasts go out unless patch-only
     * mode is on, except CONNECTING_TO_DEVICE, which is always broadcast.
     */
    void notifyForConnectionEvents(ConnectionEvent event, Object object)
    {
        sendConnectionEventToListeners(event, object);
        if (ConnectionEvent.CONNECTING_TO_DEVICE.equals(event) || !shouldNotifyPatchOnly) {
            sendConnectionEventBroadcast(event, object);
        }
    }

    void clearAllNotifiables()
    {
        for (int i = 0; i < mConnectionEventNotifiables.size(); i++)
        {
            mConnectionEventNotifiables.set(i, false);
        }
    }
    void setAllNotifiables()
    {
        for (int i = 0; i < mConnectionEventNotifiables.size(); i++)
        {
            mConnectionEventNotifiables.set(i, true);
        }
    }

    /**
     * Returns null, after logging, while no start command has run or after onDestroy.
     */
    public static GSRangoService getInstance()
    {
        if (ourInstance == null)
        {
            Log.e(TAG, "ourInstance is null. Maybe because the service is still not connected");
        }
        return ourInstance;
    }

    public GSBLEPeripheral getConnectedRango()
    {
        return mConnectedBLEPeripheral;
    }

    public GSRangoInfo getPairedRango()
    {
        return mRangoInfo;
    }

    public boolean isConnected()
    {
        return isConnected;
    }

    /**
     * Compares object references, not contents, so an equal but separate peripheral object is
     * still written to preferences. Requires mRangoInfo from init().
     */
    public void saveBLEInfo(GSBLEPeripheral peripheral)
    {
        if (mRangoInfo.getBLEInfo() != peripheral)
        {
            mRangoInfo.setBLEInfo(peripheral);
            mRangoInfo.saveBLEInfo(mSharedPreferences);
        }
        else
        {
            Log.w(TAG, "This BLE info has been already saved");
        }
    }

    public void saveDeviceInfo(GSDevice info)
    {
        if (mRangoInfo.getDeviceInfo() != info)
        {
            mRangoInfo.setDeviceInfo(info);
            mRangoInfo.saveDeviceInfo(mSharedPreferences);
        }
        else
        {
            Log.w(TAG, "This device info has been already saved");
        }
    }

    /**
     * A null connected peripheral is still passed on after the warning, which stores null unless
     * the saved BLE info is already null.
     */
    public void pairConnectedRango()
    {
        if (mConnectedBLEPeripheral == null)
        {
            Log.w(TAG, "The paired Rango is null");
        }
        saveBLEInfo(mConnectedBLEPeripheral);
    }

    /**
     * With the BLE info cleared, the disconnect callback schedules no reconnect, and the next
     * services discovery pairs whichever device is connected.
     */
    public void removePairedRango()
    {
        mRangoInfo.setBLEInfo(null);
        mRangoInfo.saveBLEInfo(mSharedPreferences);
        mRangoInfo.setDeviceInfo(null);
        mRangoInfo.saveDeviceInfo(mSharedPreferences);
    }

    public ArrayList<GSBLEPeripheral> getListOfRangosDetected()
    {
        return mListOfRangosDetected;
    }

    /**
     * Must run after onCreate, since it registers the connection listener on mBLEManager; the
     * preferences must be opened before the paired info is loaded from them.
     */
    public void init()
    {
        mBLEManager.setOnConnectionListener(connectionListener);
        mPacketFactory = GSPacketFactory.getInstance();
        mPacketFactory.setOnPacketListener(packetListener);
        mIsCaneBlinking = false;
        mPacketListeners = new ArrayList<>();
        mConnectionEventListeners = new ArrayList<>();
        mConnectionEventNotifiables = new ArrayList<>();
        // A fresh handler drops any pending characteristic-read registrations from an earlier
        // start.
        characteristicAsyncEventHandler = new CharacteristicAsyncEventHandler();
        GSRangoBLEPatch.getInstance().init();
        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, MODE_PRIVATE);
        mRangoInfo = loadPairedRangoInfo();
    }

    /**
     * Creates the BLE manager that onStartCommand's init() depends on.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        mBLEManager = new GSRangoBLEManager(getApplicationContext());
    }

    /**
     * Cancels the BLE link and clears all pending reconnect, disconnect and other delayed tasks so
     * none runs after the instance is cleared.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mBLEManager.terminateBluetoothConnection();
        reconnectHandler.removeCallbacksAndMessages(null);
        disconnectHandler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        ourInstance = null;

        // Kills the process whose pid comes first in ActivityManager's running-process list.
        android.os.Process.killProcess(
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses().get(0).pid);
    }

    public boolean isBLESupported()
    {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled()
    {
        return mBLEManager.isBluetoothRadioEnabled();
    }

    public Intent getRequestBluetoothEnableIntent()
    {
        return mBLEManager.getRequestBluetoothEnableIntent();
    }

    public void addPacketListener(PacketListener listener)
    {
        mPacketListeners.add(listener);
    }

    public void removePacketListener(PacketListener listener)
    {
        mPacketListeners.remove(listener);
    }

    /**
     * The new flag is inserted at the listener's index and set true, so a listener added during
     * patch-only mode is still notified.
     */
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        mConnectionEventListeners.add(listener);
        mConnectionEventNotifiables.add(mConnectionEventListeners.indexOf(listener), true);
    }

    /**
     * The flag is removed by index first, because the index has to be looked up while the listener
     * is still in the list.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        mConnectionEventNotifiables.remove(mConnectionEventListeners.indexOf(listener));
        mConnectionEventListeners.remove(listener);
    }

    /**
     * Compares wall-clock milliseconds with the manager's scan start time; 3001 ms after the start
     * gives true, exactly 3000 ms gives false.
     */
    public boolean isMinScanPeriodElapsed() {
        Calendar now = Calendar.getInstance();
        long currentTimeInMillis = now.getTime().getTime();
        long startTimeInMillis = mBLEManager.getScanStartTime().getTime();
        return currentTimeInMillis - startTimeInMillis > MIN_SCAN_PERIOD_MS;
    }

    /**
     * The manager's scan call returns 0 on a successful start; only then is the found-device list
     * reset and the periodic broadcast scheduled.
     */
    public boolean startScan(int duration_ms)
    {
        if (mBLEManager.scan(duration_ms) == 0)
        {
            Log.d(TAG, "BLE scan started");
            mListOfRangosDetected = new ArrayList<>();

            timer = new Timer ();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_MIN_SCAN_PERIOD_ELAPSED);
                    sendBroadcast(intent);
                }
            };

            // The first broadcast fires 3000 ms after the start and then every 3000 ms until the
            // timer is cancelled.
            timer.scheduleAtFixedRate(timerTask, MIN_SCAN_PERIOD_MS, MIN_SCAN_PERIOD_MS);
            return true;
        }
        return false;
    }

    /**
     * Timer cancellation happens only if the manager still reports scanning; onScanFinished
     * cancels the timer in the other case.
     */
    public void stopScan()
    {
        if (mBLEManager.isScanning())
        {
            Log.d(TAG, "BLE scan stopped");
            mBLEManager.stopScan();

            timer.cancel();
            timerTask.cancel();
        }
    }

    public boolean isScanning()
    {
        return mBLEManager.isScanning();
    }

    /**
     * Reconnects to the current peripheral without changing mConnectedBLEPeripheral; the
     * bond-error branch of the disconnect callback uses it.
     */
    public boolean connectToDevice()
    {
        if (mBLEManager.connect(mConnectedBLEPeripheral))
        {

            return true;
        }
        return false;
    }

    /**
     * The field is overwritten either way, so a failed attempt leaves no current peripheral.
     */
    public boolean connectToDevice(GSBLEPeripheral peripheral)
    {
        if (mBLEManager.connect(peripheral))
        {
            mConnectedBLEPeripheral = peripheral;
            return true;
        }
        mConnectedBLEPeripheral = null;
        return false;
    }

    public void disconnectFromDevice()
    {
        disconnectFromDevice(false);
    }

    /**
     * The unpair flag is kept until the disconnect callback handles reason 0 or 19; the peripheral
     * field is cleared at once, without waiting for that callback.
     */
    public void disconnectFromDevice(boolean unpair)
    {
        Log.w(TAG, "Attempting App disconnection ...");
        isUnpairRequested = unpair;
        mBLEManager.disconnect();
        mConnectedBLEPeripheral = null;
    }

    /**
     * The factory frames the packet with its PID and the stream goes out over the MLDP channel; a
     * failed write disconnects the app side at once.
     */
    public boolean writePacket(byte PID, GSPacket packet)
    {
        Log.d(TAG, "writePacket : " + PID);
        byte[] stream = mPacketFactory.toPacketStream(PID, packet);
        boolean success = mBLEManager.writeMLDP(stream, null);
        if (!success) {
            Log.w(TAG, "Failed to writePacket. Disconnecting ...");
            disconnectFromDevice();
        }
        return success;
    }

    /**
     * Writes a command packet the same way as writePacket.
     */
    public boolean sendCommand(byte PID, ServiceCommand command)
    {
        // ServiceCommand is passed where a GSPacket is expected, so it must be a GSPacket subtype
        // for this call to compile.
        return writePacket(PID, command);
    }

    /**
     * Same write-then-disconnect-on-failure rule as writePacket, for bytes that are already
     * framed; the handler is given to the manager for write completion.
     */
    public boolean write(byte[] data, GSBLEManager.WriteEventHandler handler) {
        boolean success = mBLEManager.writeMLDP(data, handler);
        if (!success) {
            Log.w(TAG, "Failed to write. Disconnecting ...");
            disconnectFromDevice();
        }
        return success;
    }

    /**
     * Uses the manager's command channel instead of MLDP; the failure rule is the same as for
     * write.
     */
    public boolean writeCMD(byte[] command, GSBLEManager.WriteEventHandler handler) {
        boolean success = mBLEManager.writeCMD(command, handler);
        if (!success) {
            Log.w(TAG, "Failed to writeCMD. Disconnecting ...");
            disconnectFromDevice();
        }
        return success;
    }

    /**
     * Unlike the other write methods, its result is not checked and a failed write does not
     * disconnect.
     */
    public void puts(String message)
    {
        mBLEManager.writeMLDP(message, null);
    }

    /**
     * The blinking flag is set whatever writePacket returns, so it records the last request rather
     * than a confirmed state.
     */
    public void enableCaneBlinking()
    {
        GSLight light = new GSLight();
        light.setForCaneBlinking();
        writePacket(GSPacketProtocol.LIGHT_PACKET_ID, light);
        mIsCaneBlinking = true;
    }

    public void disableCaneBlinking()
    {
        // Sends a GSLight in its default state and clears the flag, again without checking the
        // write result.
        writePacket(GSPacketProtocol.LIGHT_PACKET_ID, new GSLight());
        mIsCaneBlinking = false;
    }

    public boolean isCaneBlinking()
    {
        return mIsCaneBlinking;
    }

    public void shutDown() {
        writePacket(GSPacketProtocol.SHUTDOWN_PACKET_ID, new GSShutDown());
    }

    public void setMode(GSMode packet)
    {
        writePacket(GSPacketProtocol.MODE_PACKET_ID, packet);
    }

    public void setMode(GSMode.Mode mode) {
        Log.d(TAG, "mode "+ mode.toString() + " is sent");
        writePacket(GSPacketProtocol.MODE_PACKET_ID, new GSMode(mode));
    }

    /**
     * Tracks pending reads so that onCharacteristicRead can find the listener for the
     * characteristic it reports.
     */
    private CharacteristicAsyncEventHandler characteristicAsyncEventHandler;
    /**
     * Returns true once the manager has started the read and given back the characteristic; the
     * value reaches the listener later through onCharacteristicRead.
     */
    boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid, CharacteristicReadListener readListener)
    {
        BluetoothGattCharacteristic characteristic = mBLEManager.readCharacteristic(serviceUuid, characteristicUuid);

        if (characteristic != null)
        {
            // If the same characteristic is already pending, add() keeps the earlier listener and
            // this new one is never called, though the method still returns true.
            characteristicAsyncEventHandler.add(characteristic, readListener, null);
            return true;
        }

        Log.e(TAG, "Error in reading the service's characteristic");
        return false;
    }

    /**
     * Writes a one-byte command, then, once that write reports completion, waits 30 ms and writes
     * "K\n" as ASCII bytes over MLDP.
     */
    public void requestRangoDisconnection() {
        Log.w(TAG, "Attempting Rango disconnection ...");
        writeCMD(new byte[]{1}, new GSBLEManager.WriteEventHandler() {
            @Override
            public void onWriteComplete() {
                disconnectHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        write("K\n".getBytes(StandardCharsets.US_ASCII), null);
                    }
                }, 30);
            }
        });
    }

    /**
     * Four-byte parameter values for ENABLE_MODULE_PARAM_ID; they differ only in the first byte,
     * which is 0 here and 1 below.
     */
    private static final byte PARAM_ENABLE_VALUE_FALSE[] = new byte[] {
            0x00, 0x00, 0x00, 0x00
    };

    private static final byte PARAM_ENABLE_VALUE_TRUE[] = new byte[] {
            0x01, 0x00, 0x00, 0x00
    };

    /**
     * Enables the motion module and then the sensor module with two separate param packets; each
     * write can disconnect on failure independently.
     */
    public void startRangoModules() {
        GSParam packet = new GSParam(CONFIG_MOTION_ID, ENABLE_MODULE_PARAM_ID, PARAM_ENABLE_VALUE_TRUE);
        getInstance().writePacket(GSPacketProtocol.PARAM_PACKET_ID, packet);

        packet = new GSParam(CONFIG_USENSOR_ID, ENABLE_MODULE_PARAM_ID, PARAM_ENABLE_VALUE_TRUE);
        getInstance().writePacket(GSPacketProtocol.PARAM_PACKET_ID, packet);
    }

    /**
     * Mirror of startRangoModules, sending the all-zero value to the same two modules in the same
     * order.
     */
    public void stopRangoModules() {
        GSParam packet = new GSParam(CONFIG_MOTION_ID, ENABLE_MODULE_PARAM_ID, PARAM_ENABLE_VALUE_FALSE);
        getInstance().writePacket(GSPacketProtocol.PARAM_PACKET_ID, packet);

        packet = new GSParam(CONFIG_USENSOR_ID, ENABLE_MODULE_PARAM_ID, PARAM_ENABLE_VALUE_FALSE);
        getInstance().writePacket(GSPacketProtocol.PARAM_PACKET_ID, packet);
    }

    /**
     * The same name the scan callbacks match against to keep only Rango devices.
     */
    public String getDefaultRangoName()
    {
        return RANGO_ADVERTISED_NAME;
    }

    /**
     * Holds three parallel lists in which index i pairs a characteristic with its read and write
     * listeners; every path checks the index against both listener lists before use.
     */
    private class CharacteristicAsyncEventHandler
    {
        List<BluetoothGattCharacteristic> characteristics;

        List<CharacteristicReadListener> readListeners;
        List<CharacteristicWriteListener> writeListeners;

        CharacteristicAsyncEventHandler()
        {
            characteristics = new ArrayList<>();
            readListeners = new ArrayList<>();
            writeListeners = new ArrayList<>();
        }

        void add(BluetoothGattCharacteristic characteristic,
                 CharacteristicReadListener readListener,
                 CharacteristicWriteListener writeListener)
        {
            // Duplicate registration is refused, so at most one pending entry exists per
            // characteristic.
            if (characteristics.indexOf(characteristic) != -1)
            {
                Log.e(TAG, "This characteristic is already registered");
                return;
            }

            characteristics.add(characteristic);
            readListeners.add(readListener);
            writeListeners.add(writeListener);
        }

        /**
         * Removes the entry at the same index from all three lists so they stay aligned.
         */
        void remove(BluetoothGattCharacteristic characteristic)
        {
            int index = characteristics.indexOf(characteristic);
            if (index == -1)
            {
                Log.e(TAG, "This characteristic was not added");
                return;
            }

            if (index >= readListeners.size())
            {
                Log.e(TAG, "readListeners list is not synchronized with characteristics list");
                return;
            }

            if (index >= writeListeners.size())
            {
                Log.e(TAG, "writeListeners list is not synchronized with characteristics list");
                return;
            }

            characteristics.remove(index);
            readListeners.remove(index);
            writeListeners.remove(index);
        }

        void callReadListeners(BluetoothGattCharacteristic characteristic)
        {
            int index = characteristics.indexOf(characteristic);
            if (index == -1)
            {
                Log.e(TAG, "This characteristic was not added");
                return;
            }

            if (index >= readListeners.size())
            {
                Log.e(TAG, "readListeners list is not synchronized with characteristics list");
                return;
            }

            // getStringValue(0) reads the whole value from offset 0 as a string for the listener.
            readListeners.get(index).onReadComplete(characteristic.getStringValue(0));
        }

        void callWriteListeners(BluetoothGattCharacteristic characteristic)
        {
            int index = characteristics.indexOf(characteristic);
            if (index == -1)
            {
                Log.e(TAG, "This characteristic was not added");
                return;
            }

            if (index >= writeListeners.size())
            {
                Log.e(TAG, "writeListeners list is not synchronized with characteristics list");
                return;
            }

            // Calls the write listener stored at the characteristic's index; entries added by
            // readCharacteristic store null in this slot.
            writeListeners.get(index).onWriteComplete();
        }
    }

    /**
     * Callbacks for in-process consumers; crashlog and working-time packets are only logged on
     * arrival, so those two methods are not called from here.
     */
    public interface PacketListener
    {
        void onMessagePacketReceived(GSMessage message);
        void onObstaclesListPacketReceived(GSObstaclesList list);
        void onDeviceInfoPacketReceived(GSDevice info);
        void onBatteryInfoPacketReceived(GSBattery info);
        void onButtonPacketReceived(GSButton packet);
        void onCrashlogPacketReceived();
        void onSweepingPacketReceived(GSSweepingNotification packet);
        void onWorkingTimePacketReceived();
        void onShuttingDownPacketReceived();
        void onParamPacketReceived(GSParam packet);
        void onModePacketReceived(GSMode packet);
        void onBootloaderPacketReceived(GSBootloader packet);
    }

    /**
     * Receives parsed packets from the factory and forwards each one through notifyForPacket,
     * except crashlog and working-time packets, which are only logged.
     */
    private GSPacketFactory.OnPacketEventListener packetListener = new GSPacketFactory.OnPacketEventListener()
    {
        @Override
        public void onPacketReceived()
        {
            Log.d(TAG, "New packet available");
        }

        @Override
        public void onMessagePacketReceived(GSMessage message)
        {
            Log.i(TAG, "New message packet available:\n" + message.toString());
            notifyForPacket(message);
        }

        @Override
        public void onObstaclesListPacketReceived(GSObstaclesList list)
        {
            Log.i(TAG, "New obstacle list packet available:\n" + list.toString());
            notifyForPacket(list);
        }

        @Override
        public void onDeviceInfoPacketReceived(GSDevice info)
        {
            Log.i(TAG, "New device info packet available:\n" + info.toString());
            notifyForPacket(info);
        }

        @Override
        public void onBatteryInfoPacketReceived(GSBattery info)
        {
            Log.i(TAG, "New battery level packet available:\n" + info.toString());
            notifyForPacket(info);
        }

        @Override
        public void onButtonPacketReceived(GSButton packet)
        {
            Log.i(TAG, "New button packet available:\n" + packet.toString());
            notifyForPacket(packet);
        }

        @Override
        public void onCrashlogPacketReceived()
        {
            Log.i(TAG, "New crashlog packet available");
        }

        @Override
        public void onSweepingPacketReceived(GSSweepingNotification packet)
        {
            Log.i(TAG, "New sweeping packet available:\n" + packet.toString());
            notifyForPacket(packet);
        }

        @Override
        public void onWorkingTimePacketReceived()
        {
            Log.i(TAG, "New working time packet available");
        }

        // A new GSShutDown is sent out rather than a received packet, since this factory callback
        // carries none.
        @Override
        public void onShuttingDownPacketReceived()
        {
            Log.i(TAG, "New shutting down packet available");
            notifyForPacket(new GSShutDown());

            // The 0xFF payload is ignored by both DEVICE_SHUT_DOWN branches.
            notifyForConnectionEvents(ConnectionEvent.DEVICE_SHUT_DOWN, 0xFF);
            // Set before asking the device to disconnect so the disconnect that follows raises no
            // disconnect or unpair event for reasons 0, 19 or 8.
            isManuallyShutDown = true;
            requestRangoDisconnection();
        }

        @Override
        public void onParamPacketReceived(GSParam packet)
        {
            Log.i(TAG, "New param packet available:\n" + packet.toString());
            notifyForPacket(packet);
        }

        @Override
        public void onModePacketReceived(GSMode packet)
        {
            Log.i(TAG, "New mode packet available:\n" + packet.toString());
            notifyForPacket(packet);
        }

        @Override
        public void onBootloaderPacketReceived(GSBootloader packet)
        {
            Log.i(TAG, "New bootloader packet available");
            notifyForPacket(packet);
        }
    };

    /**
     * Event callbacks for in-process listeners, each gated by that listener's flag.
     */
    public interface ConnectionEventListener
    {
        void onNewDeviceFound(GSBLEPeripheral peripheral);
        void onDeviceFound(GSBLEPeripheral peripheral);
        void onScanFinished();
        void onConnectingToDevice();
        void onDeviceConnected();
        void onDisconnectingFromDevice();
        void onDeviceDisconnected(int reason);
        void onDeviceUnpaired();
        void onDeviceShutDown();
        void onDeviceNotFound();
        void onDataReceived(byte[] data);
    }

    /**
     * Receives scan, connection and data callbacks from the BLE manager and turns them into
     * connection events, packets and reconnect attempts.
     */
    private GSBLEManager.OnBluetoothEventListener connectionListener = new GSBLEManager.OnBluetoothEventListener()
    {
        @Override
        public void onNewDeviceFound(GSBLEPeripheral peripheral)
        {
            Log.d(TAG, "onNewDeviceFound event");
            // Keeps only peripherals whose name equals RANGO_ADVERTISED_NAME and that report an
            // RSSI; others are dropped without an event.
            if (RANGO_ADVERTISED_NAME.equals(peripheral.getName()) && peripheral.isRSSIAvailable())
            {
                // contains() uses GSBLEPeripheral's equals, so the same device found again is not
                // added twice.
                if (!mListOfRangosDetected.contains(peripheral))
                {
                    mListOfRangosDetected.add(peripheral);
                    notifyForConnectionEvents(ConnectionEvent.NEW_DEVICE_FOUND, peripheral);
                }
                else
                {
                    Log.e(TAG, "Something odd about mListOfRangosDetected: expected to be empty");
                }
            }
        }

        @Override
        public void onDeviceFound(int index)
        {
            Log.d(TAG, "onDeviceFound event");
            // The index refers to the manager's list of all detected peripherals, not to
            // mListOfRangosDetected.
            GSBLEPeripheral peripheral = mBLEManager.getListOfPeripheralsDetected().get(index);
            if (RANGO_ADVERTISED_NAME.equals(peripheral.getName()) && peripheral.isRSSIAvailable())
            {
                if (!mListOfRangosDetected.contains(peripheral))
                {
                    mListOfRangosDetected.add(peripheral);
                    notifyForConnectionEvents(ConnectionEvent.NEW_DEVICE_FOUND, peripheral);
                }
                else
                {
                    // A Rango already in the list raises DEVICE_FOUND, so receivers can refresh
                    // it, for example with a new RSSI, instead of adding it again.
                    notifyForConnectionEvents(ConnectionEvent.DEVICE_FOUND, peripheral);
                }
            }
        }

        @Override
        public void onScanFinished()
        {
            Log.d(TAG, "onScanFinished event");
            // The periodic broadcast belongs to the scan, whatever ended it.
            if (timer != null) {
                timer.cancel();
            }
            notifyForConnectionEvents(ConnectionEvent.SCAN_FINISHED, null);
        }

        // The packet buffer is flushed so bytes left from an earlier link are not joined to the
        // new stream; isConnected stays false until services are discovered.
        @Override
        public void onDeviceConnected()
        {
            Log.d(TAG, "onDeviceConnected event");
            mBLEManager.discoverServices();
            mPacketFactory.flushBuffer();
            isManuallyShutDown = false;
        }

        @Override
        public void onDeviceDisconnected(int reason)
        {
            Log.d(TAG, "onDeviceDisconnected event");
            // Only the first callback after a connection runs event handling; reconnect scheduling
            // below runs on every callback.
            if (isConnected)
            {
                isConnected = false;

                // Reason 22 is logged as a bond error: the service retries the same peripheral at
                // once and returns before any event or delayed reconnect.
                if (reason == 22)
                {
                    Log.e(TAG, "Bond error");
                    boolean success = connectToDevice();
                    Log.v(TAG, "mBluetoothGatt.connect, success = " + success);
                    return;
                }

                // Every handled disconnection first raises DISCONNECTING_FROM_DEVICE; reasons
                // other than 0, 19, 8 and 133 raise nothing more.
                notifyForConnectionEvents(ConnectionEvent.DISCONNECTING_FROM_DEVICE, null);
                // Reasons 0 and 19 raise DEVICE_UNPAIRED when an unpair was requested, and
                // DEVICE_DISCONNECTED otherwise; both are skipped after a device shut-down.
                if ((reason == 0 || reason == 19) && !isManuallyShutDown)
                {
                    // isUnpairRequested is set by disconnectFromDevice(true) and cleared here, so
                    // the unpaired event fires once per unpairing request.
                    if (isUnpairRequested)
                    {
                        notifyForConnectionEvents(ConnectionEvent.DEVICE_UNPAIRED, reason);
                        isUnpairRequested = false;
                        // After an unpair the manager's GATT object is closed as well.
                        mBLEManager.closeBluetoothGatt();
                    }
                    else
                    {
                        notifyForConnectionEvents(ConnectionEvent.DEVICE_DISCONNECTED, reason);
                    }
                }
                else if (reason == 8 && !isManuallyShutDown)
                {
                    notifyForConnectionEvents(ConnectionEvent.DEVICE_DISCONNECTED, reason);
                }
                else if (reason == 133)
                {
                    notifyForConnectionEvents(ConnectionEvent.DEVICE_NOT_FOUND, reason);
                }

                // Count disconnections that follow each other within 5 seconds
                if (reason == 19)
                {
                    long disconnectionTime = Calendar.getInstance().getTime().getTime();
                    // The first reason-19 disconnection finds lastRangoDisconnection at 0, far
                    // more than 5 seconds back, so the count restarts at 0. Drops at T, T+2s,
                    // T+4s, T+6s and T+8s count 0, 1, 2, 3, 4, and the one at T+8s logs the error.
                    if (disconnectionTime - lastRangoDisconnection < 5000)
                    {
                        nbRangoNearDisconnections++;
                        if (nbRangoNearDisconnections > 3)
                        {
                            Log.e(TAG, "Something wrong with Rango : Too many disconnections");
                        }
                    }
                    else
                    {
                        nbRangoNearDisconnections = 0;
                    }
                    lastRangoDisconnection = disconnectionTime;
                }
            }

            // Reconnect to the paired Rango after a short delay
            if (mRangoInfo.getBLEInfo() != null)
            {
                reconnectHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The paired info is read when the task runs, so a change made during the
                        // 1 s delay is taken into account.
                        connectToDevice(mRangoInfo.getBLEInfo());
                    }
                }, 1000);
            }
        }

        // Sets up the MLDP link before any event, pairs the device on first connection, keeps or
        // drops the BLE patch, and only then reports the connection and sets isConnected.
        @Override
        public void onServicesDiscovered(List<BluetoothGattService> services)
        {
            Log.d(TAG, "onServicesDiscovered event");
            mBLEManager.clearRequiredServices();
            mBLEManager.findRequiredServices();
            mBLEManager.setupMldpCharacteristics();

            if (mRangoInfo.getBLEInfo() == null)
            {
                pairConnectedRango();
            }

            // isPatchRequired returns true while no device info is stored, so after a first
            // pairing the patch stays active.
            if (!isPatchRequired())
            {
                GSRangoBLEPatch.getInstance().deinit();
            }

            // CONNECTING_TO_DEVICE comes directly before DEVICE_CONNECTED, and it is the one event
            // broadcast even in patch-only mode.
            notifyForConnectionEvents(ConnectionEvent.CONNECTING_TO_DEVICE, null);
            notifyForConnectionEvents(ConnectionEvent.DEVICE_CONNECTED, null);
            isConnected = true;

            //  Notifies local listeners
            connectionEventHandler.onConnected();
        }

        // Raw bytes are reported as DATA_RECEIVED before the factory parses them, so data
        // listeners see each chunk ahead of any packet built from it.
        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic)
        {
            Log.d(TAG, "onCharacteristicChanged event");
            byte[] raw_data = mBLEManager.getData(characteristic);
            notifyForConnectionEvents(ConnectionEvent.DATA_RECEIVED, raw_data);
            processData(raw_data);
        }

        // The listener is called before the entry is removed, and removing it lets a later read of
        // the same characteristic register a new listener.
        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic)
        {
            Log.d(TAG, "onCharacteristicRead event");
            characteristicAsyncEventHandler.callReadListeners(characteristic);
            characteristicAsyncEventHandler.remove(characteristic);
        }
    };

    public interface CharacteristicReadListener
    {
        void onReadComplete(String value);
    }

    public interface CharacteristicWriteListener
    {
        void onWriteComplete();
    }

    /**
     * Private hook that onServicesDiscovered calls once the connected state is set.
     */
    private interface ConnectionEventHandler
    {
        void onConnected();
    }

    private ConnectionEventHandler connectionEventHandler = new ConnectionEventHandler()
    {

        @Override
        public void onConnected()
        {

            GSDevice device = new GSDevice();
        }
    };
}

package com.norvaza.gs_rango_kit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class GSBLEManager {

    public static final String TAG = "GSBLEManager";

    private boolean mIsScanning = false;
    private Date mScanStartTime;
    private Context mContext;
    private OnBluetoothEventListener mConnectionListener = null;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    /**
     * Only one descriptor write may be in flight. onDescriptorWrite removes the head and sends the
     * next.
     */
    final Queue<BluetoothGattDescriptor> mDescriptorWriteQueue =
            new LinkedList<>();
    // The following queue is used to queue all writes and be able to send them one by one
    // properly after a callback is received after each write.
    final Queue<WriteData> mCharacteristicWriteQueue = new LinkedList<>();
    private ArrayList<GSBLEPeripheral> mListOfPeripheralsDetected;
    // Services found by the last service discovery, and their UUIDs.
    List<UUID> mAllServicesUUID;
    List<BluetoothGattService> mAllServices;

    private Handler mScanHandler;

    Handler handler = new Handler();

    interface WriteEventHandler {
        /**
         * Interface method (callback). Invoked once the queued write has completed.
         */
        void onWriteComplete();
    }

    class WriteData {
        private byte[] chunk;
        private WriteEventHandler writeEventHandler;
        /**
         * chunkIndex and nbChunks are stored with each chunk but not read within this class.
         */
        private int chunkIndex;
        private int nbChunks;

        WriteData(byte[] chunk, WriteEventHandler writeEventHandler,
                  int chunkIndex, int nbChunks) {
            this.chunk = chunk;
            this.writeEventHandler = writeEventHandler;
            this.chunkIndex = chunkIndex;
            this.nbChunks = nbChunks;
        }
        byte[] getChunk() {
            return chunk;
        }
        void setChunk(byte[] chunk) {
            this.chunk = chunk;
        }
        public WriteEventHandler getWriteEventHandler() {
            return writeEventHandler;
        }
        void setWriteEventHandler(WriteEventHandler writeEventHandler) {
            this.writeEventHandler = writeEventHandler;
        }
        int getChunkIndex() {
            return chunkIndex;
        }
        void setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
        }
        int getNbChunks() {
            return nbChunks;
        }
        void setNbChunks(int nbChunks) {
            this.nbChunks = nbChunks;
        }
    }


    /**
     * Bluetooth connection listener. Must be implemented to get connection callbacks.
     */
    public interface OnBluetoothEventListener {
        void onDeviceConnected();
        void onDeviceDisconnected(int reason);
        /**
         * Once a peripheral that has not yet been detected during this scan is found, we call
         * this method.
         * @param discoveredPeripheral peripheral that has just been discovered
         */
        void onNewDeviceFound(GSBLEPeripheral discoveredPeripheral);
        /**
         * When a peripheral already detected during this scan is found again, we call this method.
         */
        void onDeviceFound(int deviceIndexDetectedByScan);
        /**
         * Once the scan of peripherals has been stopped, we call this method.
         */
        void onScanFinished();
        void onCharacteristicRead(BluetoothGattCharacteristic c);
        void onCharacteristicChanged(BluetoothGattCharacteristic c);
        /**
         * Method to invoke after all BLE services of remote device have been discovered.
         * To get service UUIDs, you can call getUuid() on the BluetoothGattService objects
         * in the list.
         * @param allServices list resulting from the service discovery
         */
        void onServicesDiscovered(List<BluetoothGattService> allServices);
    }

    GSBLEManager(Context context) {
        mContext = context;
        mScanHandler = new Handler();
        mAllServices = new ArrayList<>();
        mAllServicesUUID = new ArrayList<>();
        initBluetoothAdapter();
    }

    private void initBluetoothAdapter() {
        if (mContext == null) {
            Log.e(TAG, "Context is null");
            return;
        }
        try {
            // The BluetoothManager system service gives access to the local Bluetooth adapter,
            // the entry point to any Bluetooth operation (scan, connection).
            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize the BluetoothManager");
                return;
            }
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Log.e(TAG, "Unable to obtain a BluetoothAdapter");
            }
        } catch (Exception e) {
            // getStackTrace()[0] names the method where the exception was thrown, which can lie
            // inside a framework call rather than this class.
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
        }
    }

    /**
     * This method is called by {@link #scanTimer} once the scan duration has elapsed. It can
     * also be called manually, like in case of disconnection.
     */
    protected void stopScan() {
        // The flag is cleared before stopLeScan, so a failure there still leaves the manager able
        // to start a new scan. onScanFinished is only called when a scan was actually running,
        // which keeps repeated calls silent.
        if (mIsScanning) {
            Log.d(TAG, "Scan stopped");
            /**
             * To stop an LE scan, call stopLeScan(BluetoothAdapter.LeScanCallback) with the same
             * LeScanCallback object you used to start the scan.
             */
            mIsScanning = false;
            try {
                mBluetoothAdapter.stopLeScan(scanCallback);
            } catch (Exception e) {
                Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                        + ": " + e.getMessage());
            }
            // Once we stop the scan, we want the stop method to not be invoked again by the
            // scanTimer if not necessary.
            mScanHandler.removeCallbacks(scanTimer);
            if (mConnectionListener != null) {
                mConnectionListener.onScanFinished();
            }
        }
    }

    private void onPeripheralDiscovered(GSBLEPeripheral peripheral) {
        int indexOfDevice;
        // Appending newly discovered device to the lists of discovered peripherals
        if (!mListOfPeripheralsDetected.contains(peripheral)) {
            peripheral.setFirstTimeDetectedByScan(Calendar.getInstance().getTime());
            peripheral.setLastTimeDetectedByScan(Calendar.getInstance().getTime());
            peripheral.setNbScanDetections(1);
            mListOfPeripheralsDetected.add(peripheral);
            if (mConnectionListener != null) {
                mConnectionListener.onNewDeviceFound(peripheral);
            }
        }
        else {
            indexOfDevice = mListOfPeripheralsDetected.indexOf(peripheral);
            mListOfPeripheralsDetected.get(indexOfDevice).setLastTimeDetectedByScan(
                    Calendar.getInstance().getTime());
            mListOfPeripheralsDetected.get(indexOfDevice).incrementNbScanDetections();
            // Only update the stored RSSI when the new detection carries one.
            if (peripheral.isRSSIAvailable()) {
                mListOfPeripheralsDetected.get(indexOfDevice).setRSSI(peripheral.getRSSI());
            }
            if (mConnectionListener != null) {
                mConnectionListener.onDeviceFound(indexOfDevice);
            }
        }
    }

    public Date getScanStartTime() {
        return mScanStartTime;
    }

    public ArrayList<GSBLEPeripheral> getListOfPeripheralsDetected() {
        return mListOfPeripheralsDetected;
    }

    public Intent getRequestBluetoothEnableIntent() {
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    /**
     * @return boolean that indicates whether the app is actually running a BLE scan.
     */
    public boolean isScanning() {
        return mIsScanning;
    }

    protected void terminateBluetoothConnection() {
        try {
            stopScan();
            // Cleanup only happens while a client exists. Without one, only the scan is stopped.
            if (mBluetoothGatt != null) {
                disconnect();
                // close() runs right after disconnect(), so the disconnect callback may never be
                // delivered and the listener may not hear of it.
                mBluetoothGatt.close();
                mBluetoothGatt = null;
                handler.removeCallbacksAndMessages(null);
                mScanHandler.removeCallbacksAndMessages(null);
                // The services become null here, so readCharacteristic and writeCharacteristic
                // return null until the next service discovery, which refills the UUID list.
                mAllServices = null;
                mAllServicesUUID = new ArrayList<>();
                mDescriptorWriteQueue.clear();
                mCharacteristicWriteQueue.clear();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    Log.d(TAG, "Device found");
                    try {
                        // On API levels below LOLLIPOP, detected devices are logged but never
                        // added to the list.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String serviceUUID =
                                    GSBLEAdvertisementParser.getServiceUUID(
                                            GSBLEAdvertisementParser.parseRecord(scanRecord));
                            GSBLEPeripheral discoveredPeripheral =
                                    new GSBLEPeripheral(device, rssi);
                            discoveredPeripheral.setServiceUUID(serviceUUID);
                            onPeripheralDiscovered(discoveredPeripheral);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Oops, exception caught in " +
                                e.getStackTrace()[0].getMethodName() + ": " + e.getMessage());
                    }
                }
            };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange; status : " + status + ", newState : " + newState);
            try {
                // Any non-success status is treated as a lost connection, whatever newState says.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Here, we are just connected to the device
                        Log.d(TAG, "Connected to BLE device");
                        // Whenever making a new connection, we must reset mCharacteristicWriteQueue
                        // to avoid sending stale data.
                        mCharacteristicWriteQueue.clear();
                        if (mConnectionListener != null) {
                            // The listener is notified after a short delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mConnectionListener.onDeviceConnected();
                                }
                            }, 100);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // We disconnected without error
                        Log.d(TAG, "Disconnected from BLE device");
                        // The client is closed on both a clean and a failed disconnect.
                        // mBluetoothGatt keeps pointing at the closed client until connect() or
                        // terminateBluetoothConnection replaces it.
                        mBluetoothGatt.close();
                        if (mConnectionListener != null) {
                            // The reason passed here is always GATT_SUCCESS on a clean disconnect.
                            // In the branch below it is the non-success status.
                            mConnectionListener.onDeviceDisconnected(status);
                        }
                    }
                } else {
                    // Here we received an unexpected status value; let's close the connection
                    // and notify the listener
                    Log.d(TAG, "Unexpectedly disconnected from BLE device");
                    mBluetoothGatt.close();
                    if (mConnectionListener != null) {
                        mConnectionListener.onDeviceDisconnected(status);
                    }                }
            } catch (Exception e) {
                Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                        + ": " + e.getMessage());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onServicesDiscovered");
                mAllServices = gatt.getServices();
                // The list returned by gatt.getServices() replaces the empty list made in the
                // constructor. Later lookups in readCharacteristic and writeCharacteristic read
                // this list.
                if (mAllServices == null) {
                    Log.w(TAG, "No BLE services found");
                    return;
                }
                if (mAllServices.size() == 0) {
                    Log.e(TAG, "No service found on this device");
                    return;
                }
                // The UUID list is rebuilt at the same indices as mAllServices, so index i in both
                // lists refers to the same service. Discovery that finds no services returns
                // earlier and leaves the previous UUID list untouched.
                mAllServicesUUID.clear();
                for (int i = 0; i < mAllServices.size(); i++) {
                    mAllServicesUUID.add(i, mAllServices.get(i).getUuid());
                }
                // This dereferences mConnectionListener without a null check, unlike the
                // connection callbacks. The exception is not caught here.
                mConnectionListener.onServicesDiscovered(mAllServices);
            } else {
                Log.w(TAG, "Failed service discovery with status: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            Log.i(TAG, "characteristic with uuid " + characteristic.getUuid() +
                    " changed." + "New value = " +
                    GSByteStream.toString(data) + " == " + GSByteStream.toHexString(data));
            mConnectionListener.onCharacteristicChanged(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "Error writing GATT characteristic with status: " + status);
            }
            // onCharacteristicWrite runs once per completed write, so the head of the queue is the
            // chunk that was just sent. Its handler fires before the head is removed, then the
            // next chunk is sent, which keeps exactly one write in flight. If the queue is empty,
            // element() throws NoSuchElementException, which this method does not catch.
            synchronized (mCharacteristicWriteQueue) {
                byte[] data = characteristic.getValue();
                Log.d(TAG, "has just been written : " + GSByteStream.toString(data)
                        + " == " + GSByteStream.toHexString(data));
                // Sending eventual callback to client
                if (mCharacteristicWriteQueue.element().getWriteEventHandler() != null) {
                    mCharacteristicWriteQueue.element().getWriteEventHandler().onWriteComplete();
                }
                mCharacteristicWriteQueue.remove();
                // Continuing with the next queued chunk, if any.
                if (mCharacteristicWriteQueue.size() > 0) {
                    // The same characteristic object is reused for the next chunk. Only its value
                    // changes, so every queued chunk goes to the characteristic that reported the
                    // last completion.
                    characteristic.setValue(mCharacteristicWriteQueue.element().getChunk());
                    // When the write is refused here, the chunk stays at the head of the queue. No
                    // further completion then arrives to drain it, and the queue stalls until it
                    // is cleared on reconnect or termination.
                    if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
                        Log.e(TAG, "Failed to write queue element (" +
                                mCharacteristicWriteQueue.size() + " elements in queue)");
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            Log.d(TAG, "onDescriptorWrite");
            try {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(TAG, "Error writing GATT descriptor with status: " + status);
                }
                // Remove Descriptor and continue processing any others that are waiting
                // in the queue.
                mDescriptorWriteQueue.remove();
                if (mDescriptorWriteQueue.size() > 0) {
                    mBluetoothGatt.writeDescriptor(mDescriptorWriteQueue.element());
                }
            } catch (Exception e) {
                Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                        + ": " + e.getMessage());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            Log.d(TAG, "onCharacteristicRead");
            mConnectionListener.onCharacteristicRead(characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                     int status) {
            Log.d(TAG, "onDescriptorRead");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onReliableWriteCompleted");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.d(TAG, "onReadRemoteRssi");
        }
    };

    /**
     * Stops the running scan once the scan duration has elapsed.
     */
    private Runnable scanTimer = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Starting Bluetooth scan. Will stop automatically after scan duration, if it is positive.
     * The callback scanCallback will be called for each device found.
     */
    int scanForPeripherals(int scanDuration) {
        // Return codes: 0 means started, -1 means no adapter, -2 means already scanning, -3 means
        // startLeScan refused, and -4 means an exception was thrown.
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth is not correctly initialized");
            return -1;
        }
        if (mIsScanning) {
            Log.e(TAG, "A bluetooth scan is already running");
            return -2;
        }
        try {
            /**
             * This function requires the BLUETOOTH_ADMIN permission.
             * Requires Manifest.permission.ACCESS_COARSE_LOCATION or Manifest.permission.ACCESS_FINE_LOCATION.
             * Requires BLUETOOTH_ADMIN
             */
            if (mBluetoothAdapter.startLeScan(scanCallback)) {
                mIsScanning = true;
                // The detected list is recreated on every successful start, so counts and
                // first-seen times are per scan. Before the first scan the list is null, and
                // getListOfPeripheralsDetected returns null.
                mListOfPeripheralsDetected = new ArrayList<>();
                mScanStartTime =  Calendar.getInstance().getTime();
            }
            else {
                return -3;
            }
            // A duration of zero or less leaves the scan running until stopScan is called.
            if (scanDuration > 0)
                mScanHandler.postDelayed(scanTimer, scanDuration);
        } catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
            return -4;
        }
        return 0;
    }

    protected int scanForPeripheralsWithServiceUUID(UUID[] uuid, int scanDuration) {
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth is not correctly initialized");
            return -1;
        }
        if (mIsScanning) {
            Log.e(TAG, "A bluetooth scan is already running");
            return -2;
        }
        try {
            // As in scanForPeripherals, the detected list is made anew for each scan started,
            // and a refused start returns -3, an exception -4.
            if (mBluetoothAdapter.startLeScan(uuid, scanCallback)) {
                mIsScanning = true;
                mListOfPeripheralsDetected = new ArrayList<>();
                mScanStartTime =  Calendar.getInstance().getTime();
            }
            else {
                return -3;
            }
        } catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
            return -4;
        }
        mScanHandler.postDelayed(scanTimer, scanDuration);
        return 0;
    }

    protected boolean isBluetoothRadioEnabled() {
        try {
            if (mBluetoothAdapter == null) {
                Log.e(TAG, "Bluetooth is not supported on this device");
                return false;
            }
            if (mBluetoothAdapter.isEnabled()) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
        }
        return false;
    }

    /**
     * Connects to the GATT server hosted on remote device.
     * @param peripheral the peripheral to connect to
     * @return Return boolean indicating status of request.
     */
    protected boolean connect(GSBLEPeripheral peripheral) {
        try {
            if (mBluetoothAdapter == null) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                return false;
            }
            if (peripheral == null) {
                Log.w(TAG, "peripheral not specified");
                return false;
            }
            stopScan();
            // Get a BluetoothDevice object for the peripheral via its Bluetooth identifier.
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(peripheral.getIdentifier());
            if (device == null) {
                Log.w(TAG, "Unable to connect because device was not found");
                return false;
            }
            // Any previous client is closed before a new one is made, so its callbacks no longer
            // reach this manager.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            /*
             * Connects to the GATT server hosted on the Bluetooth LE device.
             *  Requires Manifest.permission#BLUETOOTH permission.
             *  BluetoothDevice.connectGatt(Context context, boolean autoConnect, BluetoothGattCallback
             *  callback), Context is the mContext of the application, boolean set to false means that
             *  the connection is direct / expedited.
             *  Returns a GATT client instance that can be used to perform GATT client operations.
             */
            if (mContext == null) {
                Log.e(TAG, "Context is null");
                return false;
            }
            Log.d(TAG, "Attempting to create a new Bluetooth connection");
            // The false autoConnect argument requests a direct connection. A true return only
            // means the request was issued; the outcome arrives in onConnectionStateChange.
            mBluetoothGatt = device.connectGatt(mContext, false, gattCallback);
        } catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback. */
    protected void disconnect() {
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Oops, exception caught in " +  e.getStackTrace()[0].getMethodName()
                    + ": " + e.getMessage());
        }
    }

    /**
     * Registers the specified listener to get update on the bluetooth connection process.
     * @param connectionListener the listener
     */
    public void setOnConnectionListener(OnBluetoothEventListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    protected void closeBluetoothGatt() {
        // There is no null check, so this throws if the client was never created or was already
        // terminated.
        mBluetoothGatt.close();
    }

    /**
     * Request to read specified Bluetooth characteristic. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * @param serviceUuid UUID of the service holding the characteristic
     * @param characteristicUuid UUID of the characteristic to read
     * @return Return the BluetoothGattCharacteristic being read, or null on failure.
     */
    BluetoothGattCharacteristic readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattCharacteristic theCharacteristic;
        if (mAllServices == null) {
            Log.e(TAG, "mAllServices is null");
            return null;
        }
        if (serviceUuid == null || characteristicUuid == null) {
            Log.e(TAG, "serviceUuid or characteristicUuid is null");
            return null;
        }
        // Only the first service with a matching UUID is searched. When a characteristic is
        // missing there, null is returned without looking at later services.
        for (BluetoothGattService theService : mAllServices) {
            if (serviceUuid.equals(theService.getUuid())) {
                theCharacteristic = theService.getCharacteristic(characteristicUuid);
                if (theCharacteristic != null) {
                    // The characteristic is returned at once. Its value is only filled in when
                    // onCharacteristicRead reaches the listener.
                    if (mBluetoothGatt.readCharacteristic(theCharacteristic)) {
                        Log.d(TAG, "mBluetoothGatt.readCharacteristic succeeded");
                        return theCharacteristic;
                    }
                    else {
                        Log.e(TAG, "mBluetoothGatt.readCharacteristic failed");
                        return null;
                    }
                }
                else {
                    Log.e(TAG, "No characteristic found with the given UUID");
                    return null;
                }
            }
        }
        Log.e(TAG, "No match found for the selected service UUID and characteristic UUID");
        return null;
    }

    BluetoothGattCharacteristic writeCharacteristic(UUID serviceUuid, UUID characteristicUuid,
                                                    byte[] value) {
        BluetoothGattCharacteristic theCharacteristic;
        if (mAllServices == null) {
            Log.e(TAG, "mAllServices is null");
            return null;
        }
        if (serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        for (BluetoothGattService theService : mAllServices) {
            if (serviceUuid.equals(theService.getUuid())) {
                theCharacteristic = theService.getCharacteristic(characteristicUuid);
                if (theCharacteristic != null) {
                    // The value is queued as one write, and sent at once when no other write is
                    // in flight; onCharacteristicWrite takes it off the queue.
                    synchronized (mCharacteristicWriteQueue) {
                        mCharacteristicWriteQueue.add(new WriteData(value, null, 0, 1));
                        if (mCharacteristicWriteQueue.size() == 1) {
                            theCharacteristic.setValue(value);
                            mBluetoothGatt.writeCharacteristic(theCharacteristic);
                        }
                    }
                    return theCharacteristic;
                }
                else {
                    Log.e(TAG, "No characteristic found with the given UUID");
                    return null;
                }
            }
        }
        return null;
    }
}

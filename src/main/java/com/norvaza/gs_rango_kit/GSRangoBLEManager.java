package com.norvaza.gs_rango_kit;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The BLE link to a Rango: scanning, and the Microchip MLDP service through which packets go to
 * the device (data characteristic) and module commands go to its BLE chip (control
 * characteristic).
 */
public class GSRangoBLEManager extends GSBLEManager {

    public static final String TAG = "GSRangoBLEManager";

    private static final UUID MLDP_PRIVATE_SERVICE = UUID.fromString("00035b03-58e6-07dd-021a-08123a000300");
    private static final UUID MLDP_DATA_PRIVATE_CHAR = UUID.fromString("00035b03-58e6-07dd-021a-08123a000301");
    private static final UUID MLDP_CONTROL_PRIVATE_CHAR = UUID.fromString("00035b03-58e6-07dd-021a-08123a0003ff");
    private static final UUID CHARACTERISTIC_NOTIFICATION_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Largest value one characteristic write carries.
    private static final int MAX_CHUNK_SIZE = 20;

    private BluetoothGattService mMldpService;
    private BluetoothGattCharacteristic mDataCharacteristic;
    private BluetoothGattCharacteristic mControlCharacteristic;

    GSRangoBLEManager(Context context) {
        super(context);
    }

    /**
     * @return 0 when the scan has started, the error code of scanForPeripherals otherwise.
     */
    int scan(int durationMs) {
        return scanForPeripherals(durationMs);
    }

    void discoverServices() {
        // A failure to start is only logged, and nothing retries it.
        if (mBluetoothGatt == null || !mBluetoothGatt.discoverServices()) {
            Log.e(TAG, "Service discovery could not start");
        }
    }

    /**
     * With the characteristics null, write returns false until findRequiredServices finds them
     * again.
     */
    void clearRequiredServices() {
        mMldpService = null;
        mDataCharacteristic = null;
        mControlCharacteristic = null;
    }

    void findRequiredServices() {
        if (mAllServices == null) {
            return;
        }
        // If several services match, the last one wins, and a characteristic it lacks stays null,
        // so writes to it return false.
        for (BluetoothGattService service : mAllServices) {
            if (MLDP_PRIVATE_SERVICE.equals(service.getUuid())) {
                mMldpService = service;
                mDataCharacteristic = service.getCharacteristic(MLDP_DATA_PRIVATE_CHAR);
                mControlCharacteristic = service.getCharacteristic(MLDP_CONTROL_PRIVATE_CHAR);
            }
        }
        if (mMldpService == null) {
            Log.e(TAG, "MLDP service not found");
        }
    }

    /**
     * Turns on the notifications of the data characteristic, through which the device sends its
     * packets.
     */
    void setupMldpCharacteristics() {
        if (mDataCharacteristic == null) {
            Log.e(TAG, "MLDP data characteristic not found");
            return;
        }
        // This only turns on delivery on the phone's side. The descriptor write below asks the
        // device to send.
        mBluetoothGatt.setCharacteristicNotification(mDataCharacteristic, true);
        BluetoothGattDescriptor descriptor = mDataCharacteristic.getDescriptor(CHARACTERISTIC_NOTIFICATION_CONFIG);
        // With no descriptor, only the phone's side is turned on.
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The descriptor is queued before it is written, since onDescriptorWrite removes the head.
        synchronized (mDescriptorWriteQueue) {
            mDescriptorWriteQueue.add(descriptor);
            // The descriptor is written only when the queue was empty, because a GATT connection
            // takes one write at a time. Otherwise onDescriptorWrite sends it when its turn comes.
            if (mDescriptorWriteQueue.size() == 1) {
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    boolean writeMLDP(byte[] data, WriteEventHandler handler) {
        return write(mDataCharacteristic, data, handler);
    }

    boolean writeMLDP(String text, WriteEventHandler handler) {
        // A character outside ASCII is sent as '?'.
        return writeMLDP(text.getBytes(StandardCharsets.US_ASCII), handler);
    }

    boolean writeCMD(byte[] command, WriteEventHandler handler) {
        return write(mControlCharacteristic, command, handler);
    }

    /**
     * @return the value of the characteristic, empty when it has none.
     */
    byte[] getData(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        return data != null ? data : new byte[0];
    }

    /**
     * Queues the data in chunks of 20 bytes. Only one write is in flight: the first chunk is sent
     * here when nothing else is queued, and onCharacteristicWrite sends the others. The handler
     * goes with the last chunk, so it runs once the whole data is written.
     */
    private boolean write(BluetoothGattCharacteristic characteristic, byte[] data, WriteEventHandler handler) {
        if (mBluetoothGatt == null || characteristic == null || data == null) {
            Log.e(TAG, "No characteristic to write to");
            return false;
        }
        // This rounds up, and is at least 1 so that empty data still queues one empty chunk. For
        // example, 45 bytes give 3 chunks of 20, 20 and 5.
        int nbChunks = Math.max(1, (data.length + MAX_CHUNK_SIZE - 1) / MAX_CHUNK_SIZE);
        synchronized (mCharacteristicWriteQueue) {
            // The queue is checked before this data's chunks go in, because afterwards it is never
            // empty.
            boolean idle = mCharacteristicWriteQueue.isEmpty();
            for (int i = 0; i < nbChunks; i++) {
                int from = i * MAX_CHUNK_SIZE;
                byte[] chunk = new byte[Math.min(MAX_CHUNK_SIZE, data.length - from)];
                System.arraycopy(data, from, chunk, 0, chunk.length);
                mCharacteristicWriteQueue.add(new WriteData(chunk, i == nbChunks - 1 ? handler : null, i, nbChunks));
            }
            if (idle) {
                // The queue was empty, so its head is this data's first chunk.
                characteristic.setValue(mCharacteristicWriteQueue.element().getChunk());
                if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
                    Log.e(TAG, "Failed to write characteristic");
                    // Only this data's chunks were queued, so clearing removes nothing else, and
                    // the handler never runs.
                    mCharacteristicWriteQueue.clear();
                    return false;
                }
            }
        }
        // True means the data is queued, not that it is written.
        return true;
    }
}

/*
 * Listens to the service's connection events and, while the device is not marked patched, reads
 * the Device Information manufacturer name after each connection and branches on it. For the old
 * name it stops the modules, arms a 10-second abort timer and sends a chain of writes, each issued
 * from the previous write's completion callback after a short delay; the last one sets
 * hasFinished. The next connecting event with the run finished marks the device patched, routes
 * events to all listeners again and restarts the modules 2 s later. init must run first, on a
 * thread with a Looper, because it creates the three handlers every step posts to.
 */
package com.norvaza.gs_rango_kit;

import android.os.Handler;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GSRangoBLEPatch {
    public static final String TAG = GSRangoBLEPatch.class.getSimpleName();

    /**
     * 16-bit assigned numbers of the standard Device Information service and its characteristics;
     * convertFromInteger expands them to 128-bit UUIDs before a read.
     */
    private static final int DEVICE_INFORMATION_SERVICE     = 0x180A;
    private static final int MANUFACTURER_NAME_CHARACTERISTIC = 0x2A29;
    private static final int MODEL_NUMBER_CHARACTERISTIC        = 0x2A24;
    private static final int SERIAL_NUMBER_CHARACTERISTIC         = 0x2A25;
    private static final int FIRMWARE_REVISION_CHARACTERISTIC       = 0x2A26;
    private static final int HARDWARE_REVISION_CHARACTERISTIC       = 0x2A27;
    private static final int SOFTWARE_REVISION_CHARACTERISTIC       = 0x2A28;

    /**
     * Delay in ms between one write completing and the next write being sent.
     */
    private static final int WRITE_WAIT_MS = 30;

    /**
     * The manufacturer name read after connecting selects the branch: the old value starts a patch
     * run, the new value means the device is already patched, and anything else is only logged.
     */
    private static final String OLD_MANUFACTURER_NAME = "Microchip";
    private static final String NEW_MANUFACTURER_NAME = "NorvaZa";


    /**
     * Counts requestAbortPatch calls over the singleton's lifetime and appears only in its log
     * line.
     */
    private int nbAbortRequests = 0;
    /**
     * Set by requestAbortPatch and cleared only when a new run starts on reading the old name;
     * while it is set, every disconnect runs abortPatch.
     */
    private boolean isAbortRequested = false;

    /**
     * isRunning spans from the old-name read until the run ends or is aborted, hasFinished is set
     * once the last write completes, and isPatched is set when the new name is read or the
     * post-reboot reconnect is seen; isPatched makes both connect handlers return early.
     */
    private boolean isRunning;
    private boolean isPatched;
    private boolean hasFinished;
    /**
     * handler1 carries the read, write and restart steps, handler2 only the first command, and
     * abortHandler only the timeout; abortPatch clears all pending work from the first two.
     */
    private Handler handler1;
    private Handler handler2;
    private Handler abortHandler;

    /**
     * Eagerly created singleton; init and deinit add it to and remove it from the service's
     * listeners.
     */
    private static GSRangoBLEPatch ourInstance = new GSRangoBLEPatch();

    private GSRangoBLEPatch() { }

    /**
     * Registered with the service in init, and also handed to setNotifyForPatchOnly by
     * notifyOnlyMe.
     */
    GSRangoService.ConnectionEventListener connectionEventListener = new GSRangoService.ConnectionEventListener() {
        @Override
        public void onScanFinished() { }

        @Override
        public void onDeviceFound(GSBLEPeripheral device) { }

        @Override
        public void onDeviceNotFound() { }

        @Override
        public void onNewDeviceFound(GSBLEPeripheral device) { }

        @Override
        public void onConnectingToDevice() {
            if (isPatched)
                return;
            Log.i(TAG, "BLEPatch - Connecting to device ... " +
                    String.format("isRunning = %d, isPatched = %d, hasFinished = %d", isRunning?1:0, isPatched?1:0, hasFinished?1:0));

            // Both flags set means the last write finished and the device is reconnecting after
            // its reboot: the run ends, the timeout is cancelled, setNotifyForAll is restored and
            // the modules restart after 2 s. In any other case setNotifyForPatchOnly is called
            // with this listener until notifyEverybody switches back.
            if (isRunning && hasFinished) {
                isRunning = false;
                abortHandler.removeCallbacks(abortCallback);
                Log.w(TAG, "abortHandler.removeCallbacks called");
                isPatched = true;
                notifyEverybody();

                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSRangoService.getInstance().startRangoModules();
                    }
                }, 2000);
            }
            else {
                notifyOnlyMe();
            }
        }

        @Override
        public void onDeviceConnected() {
            if (isPatched)
                return;
            Log.i(TAG, "BLEPatch - Device connected");
            // The read loop runs as a task posted to handler1, so its 100 ms sleeps block that
            // handler's thread; up to 10 read requests are made before the run is aborted.
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccessful = false;
                    int nbAttempts = 10;
                    while (!isSuccessful) {
                        // The return value only says whether the request was issued; the name
                        // itself arrives later in characteristicReadListener.onReadComplete.
                        isSuccessful = GSRangoService.getInstance().readCharacteristic(convertFromInteger(DEVICE_INFORMATION_SERVICE),
                                convertFromInteger(MANUFACTURER_NAME_CHARACTERISTIC), characteristicReadListener);
                        if (!isSuccessful) {
                            Log.e(TAG, "BLEPatch - Failed to read manufacturer name");

                            try {
                                Thread.sleep(100);
                                Log.w(TAG, "Attempting to read manufacturer name one more time ...");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Log.d(TAG, "BLEPatch - readCharacteristic returned success");
                        }

                        // The count also drops on success, but only a failure with the count at
                        // zero aborts: ten failed requests in a row end in requestAbortPatch.
                        nbAttempts--;
                        if (!isSuccessful && nbAttempts == 0) {
                            Log.e(TAG, "Patch process aborted due to many readCharacteristic attempts");
                            requestAbortPatch();
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onDeviceShutDown() {
            Log.i(TAG, "BLEPatch - Device manually shut down");
            // A manual shutdown resets every run flag, isPatched included, so the next connection
            // reads the manufacturer name again.
            isRunning = false;
            abortHandler.removeCallbacks(abortCallback);
            Log.w(TAG, "abortHandler.removeCallbacks called");
            isPatched = false;
            hasFinished = false;
        }

        @Override
        public void onDeviceDisconnected(int status) {
            Log.w(TAG, "BLEPatch - Device disconnected. " +
                    String.format("status = %d, isRunning = %d, isPatched = %d, hasFinished = %d, isAbortRequested = %d", status, isRunning?1:0, isPatched?1:0, hasFinished?1:0, isAbortRequested?1:0));

            // Branch order matters: a pending abort request wins; a status 19 disconnect after the
            // last write is taken as the expected reboot and keeps the run alive; a disconnect
            // before the writes finish requests an abort; any other case resets all flags and
            // cancels the timeout.
            if (isAbortRequested) {
                abortPatch();
            } else if (isRunning && !isPatched && hasFinished && status == 19) {
                Log.d(TAG, "BLEPatch - Normal BLE chip reboot");
            } else if (isRunning && !hasFinished) {
                requestAbortPatch();
            } else {
                Log.w(TAG, "onDeviceDisconnected called : isRunning == " + isRunning + ", isPatched == " + isPatched + ", hasFinished == " + hasFinished + ", status == " + status);
                isRunning = false;
                abortHandler.removeCallbacks(abortCallback);
                Log.w(TAG, "abortHandler.removeCallbacks called");
                isPatched = false;
                hasFinished = false;
            }
        }

        @Override
        public void onDeviceUnpaired() {
            Log.d(TAG, "onDeviceUnpaired called");
            // Resets the run flags and cancels the timeout; isAbortRequested is left unchanged.
            isRunning = false;
            isPatched = false;
            hasFinished = false;
            abortHandler.removeCallbacks(abortCallback);
        }

        @Override
        public void onDisconnectingFromDevice() { }

        @Override
        public void onDataReceived(byte[] data) { }
    };

    /**
     * Receives the name requested in onDeviceConnected and defers handling by 100 ms onto
     * handler1.
     */
    private GSRangoService.CharacteristicReadListener characteristicReadListener = new GSRangoService.CharacteristicReadListener() {
        @Override
        public void onReadComplete(final String manufacturerName) {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "MANUFACTURER_NAME_CHARACTERISTIC read : " + manufacturerName);

                    // Starting a run clears the finished and abort flags, arms the 10 s timeout,
                    // stops the modules and sends the first command 1 s later on handler2.
                    if (OLD_MANUFACTURER_NAME.equals(manufacturerName)) {
                        isRunning = true;
                        hasFinished = false;
                        isAbortRequested = false;
                        abortHandler.postDelayed(abortCallback, 10000);

                        GSRangoService.getInstance().stopRangoModules();

                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSRangoService.getInstance().writeCMD(new byte[] { 0x01 }, callback1);
                            }
                        }, 1000);
                    } else if (NEW_MANUFACTURER_NAME.equals(manufacturerName)) {
                        // Already patched: routing goes back to all listeners, then
                        // DEVICE_CONNECTED is raised again through the service after that change.
                        isPatched = true;
                        notifyEverybody();
                        GSRangoService.getInstance().notifyForConnectionEvents(GSRangoService.ConnectionEvent.DEVICE_CONNECTED, null);
                    } else {
                        Log.e(TAG, "Unknown manufacturer name");
                    }
                }
            }, 100);
        }
    };

    /**
     * callback1 to callback6 form a chain in which each onWriteComplete posts the next write on
     * handler1 after WRITE_WAIT_MS and passes the next callback, so the writes go out strictly in
     * order. A write call that returns false requests an abort, and the step's log line is printed
     * either way.
     */
    private GSBLEManager.WriteEventHandler callback1 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccessful = GSRangoService.getInstance().write("WC\n".getBytes(StandardCharsets.US_ASCII), callback2);
                    if (!isSuccessful) {
                        requestAbortPatch();
                    }

                    Log.i(TAG, "WC");
                }
            }, WRITE_WAIT_MS);
        }
    };

    private GSBLEManager.WriteEventHandler callback2 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccessful = GSRangoService.getInstance().write("WW\n".getBytes(StandardCharsets.US_ASCII), callback3);
                    if (!isSuccessful) {
                        requestAbortPatch();
                    }

                    Log.i(TAG, "WW");
                }
            }, WRITE_WAIT_MS);
        }
    };

    private GSBLEManager.WriteEventHandler callback3 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sent as a single write; the lines starting with # are part of the
                    // transmitted text, not Java comments.
                    String script = "@PW_ON\n" +
                            "# GOTO @DISCON\n" +
                            "WR,4\n" +
                            "@DISCON\n" +
                            "|O,01,00\n" +
                            "@CONN\n" +
                            "# Pin LOW, Set timer\n" +
                            "|O,01,00\n" +
                            "SM,1,000F4240\n" +
                            "@TMR1\n" +
                            "# Pin HIGH\n" +
                            "|O,01,01\n" +
                            "@TMR2\n" +
                            "# To simulate disconnection\n" +
                            "K\n" +
                            "R,1\n" +
                            "\33"; // \33 is ASCII escape char

                    boolean isSuccessful = GSRangoService.getInstance().write(script.getBytes(StandardCharsets.US_ASCII), callback4);
                    if (!isSuccessful) {
                        requestAbortPatch();
                    }

                    Log.i(TAG, "RN4020 script");
                }
            }, WRITE_WAIT_MS);
        }
    };

    private GSBLEManager.WriteEventHandler callback4 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Waits 2 × WRITE_WAIT_MS = 60 ms after the script write, longer than any
                    // other step.
                    boolean isSuccessful = GSRangoService.getInstance().write("SR,3B208000\n".getBytes(StandardCharsets.US_ASCII), callback5);
                    if (!isSuccessful) {
                        requestAbortPatch();
                    }

                    Log.i(TAG, "SR,3B208000");
                }
            }, WRITE_WAIT_MS * 2);
        }
    };

    private GSBLEManager.WriteEventHandler callback5 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccessful = GSRangoService.getInstance().write("WR,2\n".getBytes(StandardCharsets.US_ASCII), callback6);
                    if (!isSuccessful) {
                        requestAbortPatch();
                    }

                    Log.i(TAG, "WR,2");
                }
            }, WRITE_WAIT_MS);
        }
    };

    private GSBLEManager.WriteEventHandler callback6 = new GSBLEManager.WriteEventHandler() {
        @Override
        public void onWriteComplete() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "--- Patch process complete ---");
                    // hasFinished becomes true only here, and no further write follows;
                    // onDeviceDisconnected and onConnectingToDevice use it to tell the expected
                    // reboot from an interrupted run.
                    hasFinished = true;
                }
            }, WRITE_WAIT_MS);
        }
    };

    /**
     * Posted 10 s after a run starts and requests an abort if still pending then; it is removed on
     * the finished reconnect, shutdown, the reset disconnect branch, unpairing, abortPatch and
     * deinit.
     */
    private Runnable abortCallback = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Patch process aborted due to timeout");
            requestAbortPatch();
        }
    };

    /**
     * Places a 16-bit number into the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB.
     * For 0x180A, value << 32 is 0x0000180A00000000, and OR with 0x1000 gives high bits
     * 0x0000180A00001000, so the UUID is 0000180a-0000-1000-8000-00805f9b34fb.
     */
    private UUID convertFromInteger(int i) {
        final long MSB = 0x0000000000001000L;
        final long LSB = 0x800000805F9B34FBL;
        long value = i & 0xFFFFFFFF;
        return new UUID(MSB | (value << 32), LSB);
    }

    /**
     * Resets the flags and marks the abort; if connected it announces and starts a disconnect, and
     * the cleanup in abortPatch then runs from onDeviceDisconnected while isAbortRequested is set.
     * When not connected, nothing more happens here.
     */
    private void requestAbortPatch() {
        nbAbortRequests++;
        Log.w(TAG, "requestAbortPatch called ("+nbAbortRequests+" time(s))");
        isRunning = false;
        hasFinished = false;
        isPatched = false;
        isAbortRequested = true;

        if (GSRangoService.getInstance().isConnected()) {
            GSRangoService.getInstance().notifyForConnectionEvents(GSRangoService.ConnectionEvent.DISCONNECTING_FROM_DEVICE, null);
            GSRangoService.getInstance().disconnectFromDevice();
        }
    }

    /**
     * Drops every pending task on handler1 and handler2, so a queued write step or delayed restart
     * cannot run after the abort, then cancels the timeout and restores routing to all listeners.
     */
    void abortPatch() {
        Log.w(TAG, "abortPatch called");
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        abortHandler.removeCallbacks(abortCallback);
        Log.w(TAG, "abortHandler.removeCallbacks called");
        notifyEverybody();
    }

    private void notifyOnlyMe() {
        GSRangoService.getInstance().setNotifyForPatchOnly(connectionEventListener);
    }

    private void notifyEverybody() {
        GSRangoService.getInstance().setNotifyForAll();
    }

    static GSRangoBLEPatch getInstance()
    {
        return ourInstance;
    }

    /**
     * The no-argument Handler constructor binds each handler to the calling thread's Looper. The
     * run flags are reset here but isAbortRequested is not.
     */
    void init() {
        isRunning = false;
        isPatched = false;
        hasFinished = false;
        handler1 = new Handler();
        handler2 = new Handler();
        abortHandler = new Handler();

        GSRangoService.getInstance().addConnectionEventListener(connectionEventListener);
    }

    /**
     * The null check turns every call after the first into a no-op; only the timeout is cancelled
     * here.
     */
    void deinit() {
        if (connectionEventListener != null) {
            abortHandler.removeCallbacks(abortCallback);
            GSRangoService.getInstance().removeConnectionEventListener(connectionEventListener);
            connectionEventListener = null;
        }
    }
}

/*
 * Runs a firmware upgrade through a device bootloader as a chain of five commands: read boot info,
 * erase flash, program flash, check CRC, then jump to the application. Each step starts the next
 * from its success callback. sendCommand frames each command as SOH, a DLE-escaped body with a
 * 16-bit CRC, then EOT, and writes it as a bootloader packet through GSRangoService. A timer
 * resends the frame until a reply with the same command byte arrives or the retries run out.
 * Replies come in through packetListener and are rebuilt by buildRxFrame, then handleResponse
 * moves to the next step, sends the next programming chunk or reports progress. mIsProgramming
 * gates sending and receiving, openPort must select the port first, and results reach the caller
 * as BootloaderEventHandler notifications.
 */
package com.norvaza.gs_rango_kit;

import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMessage;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMode;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSParam;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSweepingNotification;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GSRangoBootloader {

    public static final String TAG = "GSRangoBootloader";

    /**
     * START is sent once when step 1 begins, UPDATE after each step succeeds and for each
     * programming chunk, FAILED from a step's failure callback, CANCELED from cancelUpgrade and
     * SUCCESS right after the jump command is sent.
     */
    public enum NotifInfoNames {
        GS_NOTIF_RANGO_FIRMWARE_UPGRADE_START,
        GS_NOTIF_RANGO_FIRMWARE_UPGRADE_SUCCESS,
        GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED,
        GS_NOTIF_RANGO_FIRMWARE_UPGRADE_CANCELED,
        GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE,
    }

    /**
     * COMMAND and STATUS carry the NOTIF_INFO_* strings, PROGRESS is set only on
     * programming-progress updates, and START, SUCCESS and CANCELED notifications carry MESSAGE
     * alone.
     */
    public enum NotifInfoKeys {
        COMMAND,
        STATUS,
        PROGRESS,
        MESSAGE
    }

    /**
     * Only BLE has behaviour here: the HID branches of the port methods do nothing and readPort
     * returns null for HID.
     */
    public enum PortType {
        HID,
        BLE,
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        UPDATE,
    }

    /**
     * Each request frame starts with one of these bytes, and the device's reply starts with the
     * same byte, which receiveTask compares with mLastSentCommand.
     */
    private static final byte READ_BOOT_INFO = 0x01;
    private static final byte ERASE_FLASH = 0x02;
    private static final byte PROGRAM_FLASH = 0x03;
    private static final byte READ_CRC = 0x04;
    private static final byte JMP_TO_APP = 0x05;

    public static final String NOTIF_INFO_COMMAND_READ_BOOT_INFO = "READ_BOOT_INFO";
    public static final String NOTIF_INFO_COMMAND_ERASE_FLASH = "ERASE_FLASH";
    public static final String NOTIF_INFO_COMMAND_PROGRAM_FLASH = "PROGRAM_FLASH";
    public static final String NOTIF_INFO_COMMAND_READ_CRC = "READ_CRC";
    public static final String NOTIF_INFO_COMMAND_JMP_TO_APP = "JMP_TO_APP";

    public static final String NOTIF_INFO_STATUS_SUCCESS = "SUCCESS";
    public static final String NOTIF_INFO_STATUS_FAILURE = "FAILURE";
    public static final String NOTIF_INFO_STATUS_UPDATE = "UPDATE";

    /**
     * Frame delimiters: an unescaped SOH starts a frame, an unescaped EOT ends it, and DLE makes
     * the next byte literal.
     */
    private static final byte SOH = 0x01;
    private static final byte EOT = 0x04;
    private static final byte DLE = 0x10;


    /**
     * Set by buildRxFrame when a frame's CRC matches and cleared by receiveTask once it has read
     * the frame; while it is true, buildRxFrame ignores further input.
     */
    private boolean mIsRxFrameValid;
    /**
     * Set by transmitTask when the retry count reaches zero and consumed by receiveTask, which
     * then runs the failure path.
     */
    private boolean mNoResponseFromDevice;
    /**
     * When true, a PROGRAM_FLASH send rewinds the hex file first. handleResponse clears it only
     * around its own chained send, so that send continues from the current record.
     */
    private boolean mResetHexFilePtr;
    /**
     * True from step 1 until the upgrade succeeds, fails or is cancelled. sendCommand refuses to
     * send while it is false, and receiveTask drops input.
     */
    private boolean mIsProgramming;

    /**
     * Non-null only while onBootloaderPacketReceived runs receiveTask, so readPort sees packet
     * data only on that path.
     */
    private byte[] mLastBLEDataReceived;

    /**
     * For PROGRAM_FLASH it counts hex lines, and for the other commands it counts sends, as
     * getProgress fills it in.
     */
    public class CommandProgress {
        public int current = 0;
        public int max = 1;

        public double getPercentage() {
            // Uses double division, e.g. 50 of 200 gives 25.0. A max of 0 gives NaN or Infinity
            // rather than an exception.
            return (double)this.current/(double)this.max*100;
        }
    }

    /**
     * sendCommand stores these. Success runs once when a command completes, update runs for each
     * acknowledged programming chunk that is not the last, and failure runs on no response or from
     * cancelUpgrade.
     */
    private interface SuccessCallback {
        public void OnSuccess();
    }

    private interface UpdateCallback {
        public void OnUpdate();
    }

    private interface FailureCallback {
        public void OnFailure();
    }

    /**
     * Sixteen entries indexed by a 4-bit value; calculateCrc consumes each byte as two nibbles
     * against this table.
     */
    private static final short[] CRC_TABLE = {
            0x0000, 0x1021, 0x2042, 0x3063,
            0x4084, 0x50A5, 0x60C6, 0x70E7,
            (short)0x8108, (short)0x9129,
            (short)0xA14A, (short)0xB16B,
            (short)0xC18C, (short)0xD1AD,
            (short)0xE1CE, (short)0xF1EF,
    };

    private PortType mPortSelected;

    /**
     * One map is reused for every notification and cleared before each one, so a handler that
     * keeps the reference will see later contents.
     */
    private HashMap<NotifInfoKeys,String> mNotifInfo = new HashMap<>();

    /**
     * The pending resend timer; only the instance stored here may run transmitTask, and a replaced
     * or cancelled one does nothing.
     */
    private Timer mTransmitTimer;

    public interface BootloaderEventHandler {
        void OnNotify(NotifInfoNames infoName, HashMap<NotifInfoKeys,String> infoData);
    }

    private BootloaderEventHandler mEventHandler;

    private GSHexFileLoader mHexFileLoader;

    /**
     * Filled from bytes 1 and 2 of a READ_BOOT_INFO reply and shown in the step 1 success message.
     */
    private int mReceivedBootloaderMajorVer;
    private int mReceivedBootloaderMinorVer;
    private String mReceivedBootloaderVersion;
    /**
     * Number of sends still allowed for the current command; transmitTask decrements it and
     * stopTxRetries sets it to zero.
     */
    private short mRetryCount;
    /**
     * Send count the current command started with, used for the retry log line, for getProgress
     * and to resend programming chunks with the same setting.
     */
    private short mMaxRetry;
    private short mTxRetryDelayInMs;
    /**
     * Command byte of the latest frame; replies with any other first byte are ignored.
     */
    private byte mLastSentCommand;

    /**
     * Escaped, delimited frame that is resent on every retry; sendCommand rebuilds it for each
     * command.
     */
    private byte[] mTxPacketData;
    /**
     * Body of the frame being assembled, without SOH, EOT or escape bytes. It persists between
     * buildRxFrame calls, so a frame may span several packets.
     */
    private byte[] mRxData;
    /**
     * Static, so every instance shares one escape state; it records that the previous byte was an
     * unescaped DLE.
     */
    static boolean escape = false;

    private SuccessCallback mSuccessCallback;
    private UpdateCallback mUpdateCallback;
    private FailureCallback mFailureCallback;

    /**
     * init leaves mIsProgramming false, so nothing can be sent until upgradeFirmware starts step
     * 1.
     */
    public GSRangoBootloader() {
        init();
        mHexFileLoader = new GSHexFileLoader();
        mReceivedBootloaderMajorVer = mReceivedBootloaderMinorVer = 0;

        mTxPacketData = new byte[1000];
        mRxData = new byte[255];
    }

    /**
     * Resets only the flags; callbacks, retry counters and buffers keep their values.
     */
    private void init() {
        mIsRxFrameValid = false;
        mNoResponseFromDevice = false;
        mResetHexFilePtr = true;
        mIsProgramming = false;
    }



    /**
     * mIsProgramming must be set before sendCommand, which returns false without sending while it
     * is false. The device gets 30 sends 200 ms apart, so failure is reported about 6 s after the
     * first send.
     */
    private void step1CheckBootloaderVersion() {
        mIsProgramming = true;
        if (mEventHandler != null) {
            mNotifInfo.clear();
            mNotifInfo.put(NotifInfoKeys.MESSAGE, "Bootloader upgrade started");
            mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_START, mNotifInfo);
        }
        sendCommand(READ_BOOT_INFO, (short)30, (short)200, new SuccessCallback() {
            @Override
            public void OnSuccess() {
                Log.d(TAG, "step1CheckBootloaderVersion success");
                if (mEventHandler != null) {
                    mNotifInfo.clear();
                    mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_READ_BOOT_INFO);
                    mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_SUCCESS);
                    mNotifInfo.put(NotifInfoKeys.MESSAGE, "Rango bootloader version : " + mReceivedBootloaderVersion);
                    mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE, mNotifInfo);
                }
                step2EraseFirmware();
            }
        }, null, new FailureCallback() {
            @Override
            public void OnFailure() {
                Log.w(TAG, "step1CheckBootloaderVersion failure");
                // The loader is closed before the flag check, so it is closed even when
                // cancelUpgrade has already cleared the flag.
                mHexFileLoader.close();
                // After cancelUpgrade has cleared the flag, this handler only logs and closes the
                // loader; the caller receives CANCELED instead of FAILED.
                if (mIsProgramming) {
                    mIsProgramming = false;
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_READ_BOOT_INFO);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_FAILURE);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Failed to read bootloader version");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED, mNotifInfo);
                        GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * Three sends 5000 ms apart, so no reply for about 15 s fails the upgrade.
     */
    private void step2EraseFirmware() {
        sendCommand(ERASE_FLASH, (short)3, (short)5000, new SuccessCallback() {
            @Override
            public void OnSuccess() {
                Log.d(TAG, "step2EraseFirmware success");
                if (mIsProgramming) {
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_ERASE_FLASH);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_SUCCESS);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Flash successfully erased");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE, mNotifInfo);
                    }
                    step3ProgramFirmware();
                }
            }
        }, null, new FailureCallback() {
            @Override
            public void OnFailure() {
                Log.w(TAG, "step2EraseFirmware failure");
                mHexFileLoader.close();
                if (mIsProgramming) {
                    mIsProgramming = false;
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_ERASE_FLASH);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_FAILURE);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Failed to erase flash");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED, mNotifInfo);
                        GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * Each send carries one chunk of hex records and allows 30 sends 1000 ms apart. OnSuccess runs
     * only after the device acknowledges the last chunk, and OnUpdate runs after each earlier
     * acknowledgment.
     */
    private void step3ProgramFirmware() {
        sendCommand(PROGRAM_FLASH, (short)30, (short)1000, new SuccessCallback() {
            @Override
            public void OnSuccess() {
                Log.d(TAG, "step3ProgramFirmware success");
                if (mIsProgramming) {
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_PROGRAM_FLASH);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_SUCCESS);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Flash was programed successfully");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE, mNotifInfo);
                    }
                    step4VerifyFirmware();
                }
            }
        }, new UpdateCallback() {
            @Override
            public void OnUpdate() {
                Log.d(TAG, "step3ProgramFirmware update");
                if (mIsProgramming) {
                    CommandProgress prog = getProgress();
                    double perc = (double)prog.current/(double)prog.max*100;
                    Log.i(TAG, "****************** Progress Percentage : " + perc);
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_PROGRAM_FLASH);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_UPDATE);
                        // PROGRESS holds the unrounded value, e.g. "25.0", while MESSAGE rounds to
                        // one decimal, "Programming : 25.0".
                        mNotifInfo.put(NotifInfoKeys.PROGRESS, Double.toString(perc));
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, String.format(Locale.US, "Programming : %.1f", perc));
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE, mNotifInfo);
                    }
                }
            }
        }, new FailureCallback() {
            @Override
            public void OnFailure() {
                Log.w(TAG, "step3ProgramFirmware failure");
                mHexFileLoader.close();
                if (mIsProgramming) {
                    mIsProgramming = false;
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_PROGRAM_FLASH);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_FAILURE);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Failed to program flash");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED, mNotifInfo);
                        GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * The request carries the start address, program length and CRC taken from verifyFlash on the
     * loaded file. Any valid READ_CRC reply counts as success.
     */
    private void step4VerifyFirmware() {
        sendCommand(READ_CRC, (short)3, (short)5000, new SuccessCallback() {
            @Override
            public void OnSuccess() {
                Log.d(TAG, "step4VerifyFirmware success");
                if (mIsProgramming) {
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_READ_CRC);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_SUCCESS);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Firmware verification succeeded");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_UPDATE, mNotifInfo);
                    }
                    step5JumpToApp();
                }
            }
        }, null, new FailureCallback() {
            @Override
            public void OnFailure() {
                Log.w(TAG, "step4VerifyFirmware failure");
                mHexFileLoader.close();
                if (mIsProgramming) {
                    mIsProgramming = false;
                    if (mEventHandler != null) {
                        mNotifInfo.clear();
                        mNotifInfo.put(NotifInfoKeys.COMMAND, NOTIF_INFO_COMMAND_READ_CRC);
                        mNotifInfo.put(NotifInfoKeys.STATUS, NOTIF_INFO_STATUS_FAILURE);
                        mNotifInfo.put(NotifInfoKeys.MESSAGE, "Firmware verification failed");
                        mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_FAILED, mNotifInfo);
                        GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * No callbacks are passed and success is reported straight after the single send. Clearing
     * mIsProgramming here makes receiveTask drop any later reply and the no-response check that
     * fires 10 ms later.
     */
    private void step5JumpToApp() {
        sendCommand(JMP_TO_APP, (short)1, (short)10, null, null, null);

        Log.d(TAG, "step5JumpToApp success");
        mHexFileLoader.close();
        if (mIsProgramming) {
            mIsProgramming = false;
            if (mEventHandler != null) {
                mNotifInfo.clear();
                mNotifInfo.put(NotifInfoKeys.MESSAGE, "Bootloader upgrade finished");
                mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_SUCCESS, mNotifInfo);
                GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
            }
        }
    }

    public void setEventHandler(BootloaderEventHandler handler) {
        mEventHandler = handler;
    }

    /**
     * Can be called at any time; if no upgrade is running, it still closes the loader and sends
     * CANCELED.
     */
    public void cancelUpgrade() {

        Log.d(TAG, "cancelUpgrade called");

        // The timer is stopped first so that no resend goes out while state is being cleared.
        stopTxRetries();
        // Clear state
        init();

        mHexFileLoader.close();
        // This runs after init, so the step's failure handler sees mIsProgramming false and skips
        // its FAILED notification.
        if (mFailureCallback != null) {
            mFailureCallback.OnFailure();
        }
        if (mEventHandler != null) {
            mNotifInfo.clear();
            mNotifInfo.put(NotifInfoKeys.MESSAGE, "Bootloader upgrade was canceled");
            mEventHandler.OnNotify(NotifInfoNames.GS_NOTIF_RANGO_FIRMWARE_UPGRADE_CANCELED, mNotifInfo);
            GSRangoService.getInstance().setMode(GSMode.Mode.MODE_NORMAL);
        }
    }

    /**
     * Returns false when an upgrade is already running or the hex file fails to load. True means
     * the upgrade has started; the outcome arrives later through the event handler.
     */
    public boolean upgradeFirmware(String hexFilePath) {

        if (mIsProgramming == true) {
            return false;
        }

        boolean result = loadHexFile(hexFilePath);
        if (result) {
            // Clears what an earlier upgrade left, such as a no-response flag set by the jump's
            // timer after programming had ended.
            init();
            GSRangoService.getInstance().setMode(GSMode.Mode.MODE_LIVEUPDATE);
            step1CheckBootloaderVersion();
        }

        return result;
    }

    /**
     * Replaces any pending resend with one that runs transmitTask after delayInMs.
     */
    public synchronized void callTransmitTaskInMs(long delayInMs) {
        if (mTransmitTimer != null) {
            mTransmitTimer.cancel();
            mTransmitTimer = null;
        }

        // A fresh Timer is needed because a java.util.Timer cannot schedule again once cancelled.
        final Timer timer = new Timer();
        mTransmitTimer = timer;
        mTransmitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task takes the bootloader's lock, as callTransmitTaskInMs and stopTxRetries
                // do, and does nothing once its timer has been stopped or replaced.
                synchronized (GSRangoBootloader.this) {
                    if (mTransmitTimer != timer) {
                        return;
                    }
                    mTransmitTimer.cancel();
                    mTransmitTimer = null;
                    transmitTask();
                }
            }
        }, delayInMs);
    }

    /**
     * sendCommand calls this once directly to send the first copy, and each later run comes from
     * the timer. For example, a count of 3 sends three times, each send delayed by the retry
     * interval, and one more interval later takes the else branch.
     */
    public void transmitTask() {

        // stopTxRetries sets the count to zero and stops the timer, so a task already started does
        // nothing. When the retries run out, receiveTask fails the step if programming is still
        // active.
        if (mRetryCount > 0) {
            if (mRetryCount != mMaxRetry) {
                Log.i(TAG, "Retrying mRetryCount = " + mRetryCount + " (_maxRetry = " + mMaxRetry + ")");
            }
            // Resends the same escaped frame, so retries are byte-for-byte identical.
            writePort(mTxPacketData);
            mRetryCount --;
            callTransmitTaskInMs(mTxRetryDelayInMs);
        } else {
            // No matching reply came within the last interval; receiveTask sees no data on this
            // path and goes to handleNoResponse.
            mNoResponseFromDevice = true;
            receiveTask();
            Log.w(TAG, "No response from device");
        }
    }

    /**
     * Called with packet data from packetListener, and with none from transmitTask when the
     * retries run out.
     */
    public void receiveTask() {
        if (!mIsProgramming) return;

        // On the timer path readPort returns null and buildRxFrame returns at once, so only the
        // no-response flag is acted on.
        buildRxFrame(readPort());

        if (mIsRxFrameValid) {
            char d;
            d = (char)mRxData[0];

            // Cleared before handling, because handleResponse may send the next command and its
            // reply must be able to start a new frame.
            mIsRxFrameValid = false;

            // A valid frame whose command byte differs from the last command sent is ignored, and
            // the retries of the current command go on.
            if (mLastSentCommand == d) {
                // Retries are stopped before handleResponse because that method may send the next
                // command with a new retry count, which stopTxRetries would zero if it ran
                // afterwards.
                stopTxRetries();
                handleResponse();
            } else {
                Log.w(TAG, "We've just received a response corresponding to a command that has already been considered as canceled");
            }
        } else if (mNoResponseFromDevice) {
            mNoResponseFromDevice = false;
            mIsRxFrameValid = false;

            handleNoResponse();
        }
    }

    /**
     * Stores the callbacks, builds the command body, appends the CRC, escapes and delimits the
     * frame, then sends the first copy. Returns false without sending when programming is
     * inactive, the command is unknown, or PROGRAM_FLASH has no record left or cannot rewind the
     * file.
     */
    public boolean sendCommand(byte command, short maxRetry, short txRetryDelayInMs, SuccessCallback onSuccess, UpdateCallback onUpdate, FailureCallback onFailure) {

        int i, j;
        short index = 0;

        // Callbacks are stored before the mIsProgramming check, so they are replaced even when
        // nothing is sent.
        mSuccessCallback = onSuccess;
        mUpdateCallback = onUpdate;
        mFailureCallback = onFailure;

        if (!mIsProgramming) {
            Log.d(TAG, "sendCommand exited because mIsProgramming is false");
            return false;
        }

        // The unescaped body must fit in 1000 bytes with its two CRC bytes; a larger PROGRAM_FLASH
        // chunk makes arraycopy or the CRC writes throw.
        byte[] tmpData = new byte[1000];
        mTxPacketData = new byte [0];

        mLastSentCommand = command;

        Log.d(TAG, "sendCommand entered with cmd = " + String.format("%02x", command));

        int numOfHex = 0;

        switch (command) {
            case READ_BOOT_INFO:
                i = 0;
                tmpData[i++] = command;
                index += i;

                mRetryCount = maxRetry;
                mMaxRetry = maxRetry;
                mTxRetryDelayInMs = txRetryDelayInMs;
                break;

            case ERASE_FLASH:
                int k = 0;
                tmpData[k++] = command;
                index = (short)k;

                mRetryCount = maxRetry;
                mMaxRetry = maxRetry;
                mTxRetryDelayInMs = txRetryDelayInMs;
                break;

            case PROGRAM_FLASH:
                i = 0;
                tmpData[i++] = command;
                index += i;

                // Rewinds only on the first chunk of an upgrade; chained chunks from
                // handleResponse run with the flag cleared.
                if (mResetHexFilePtr) {
                    if (!mHexFileLoader.resetHexFilePointer()) {
                        return false;
                    }
                }

                // A null first record means the file is exhausted, and the false result makes
                // handleResponse treat programming as done.
                byte[] hexLine = mHexFileLoader.getNextHexRecord();

                if (hexLine != null) {
                    System.arraycopy(hexLine, 0, tmpData, index, hexLine.length);
                    index += hexLine.length;
                }

                if (hexLine != null) {
                    // numOfHex runs 1 to 10 before the break at 11, so ten more records are tried.
                    // A chunk therefore holds up to eleven records, and null records add nothing.
                    while (true) {
                        numOfHex++;
                        if (numOfHex > 10) {
                            break;
                        }
                        hexLine = mHexFileLoader.getNextHexRecord();
                        if (hexLine != null) {
                            System.arraycopy(hexLine, 0, tmpData, index, hexLine.length);
                            index += hexLine.length;
                        }
                    }
                } else {
                    return false;
                }

                mRetryCount = maxRetry;
                mMaxRetry = maxRetry;
                mTxRetryDelayInMs = txRetryDelayInMs;
                break;

            case READ_CRC:
                i = 0;
                tmpData[i++] = command;
                index += i;

                GSHexFileLoader.VerifyResult verifyResult = mHexFileLoader.verifyFlash();

                byte[] memAddr = GSByteStream.serializeIntAsInt32(verifyResult.startAddress);
                tmpData[i++] = memAddr[0];
                tmpData[i++] = memAddr[1];
                tmpData[i++] = memAddr[2];
                tmpData[i++] = memAddr[3];

                memAddr = GSByteStream.serializeIntAsInt32(verifyResult.progLen);
                tmpData[i++] = memAddr[0];
                tmpData[i++] = memAddr[1];
                tmpData[i++] = memAddr[2];
                tmpData[i++] = memAddr[3];

                byte[] crc = GSByteStream.serializeShort(verifyResult.crc);
                tmpData[i++] = crc[0];
                tmpData[i++] = crc[1];
                index = (short)i;

                mRetryCount = maxRetry;
                mMaxRetry = maxRetry;
                mTxRetryDelayInMs = txRetryDelayInMs;
                break;

            // The jump always uses one send and a 10 ms check, whatever arguments are passed.
            case JMP_TO_APP:
                tmpData[0] = command;

                mRetryCount = 1;
                mMaxRetry = 1;
                mTxRetryDelayInMs = 10;
                index = 1;
                break;

            default:
                Log.e(TAG, "Unknown command");
                return false;
        }

        // The CRC covers only the unescaped command byte and payload, before SOH and escaping are
        // added.
        byte[] tmp = new byte[index];
        System.arraycopy(tmpData, 0, tmp, 0, index);
        byte[] crc = GSByteStream.serializeShort(GSRangoBootloader.calculateCrc(tmp));
        // The CRC bytes go through the same escaping as the body.
        tmpData[index++] = crc[0];
        tmpData[index++] = crc[1];

        mTxPacketData = GSByteStream.appendToStream(mTxPacketData, SOH);

        // Control bytes inside the frame are escaped with DLE
        for (j = 0;  j < index; j++ ) {
            // For example, the READ_BOOT_INFO byte equals SOH, so it goes out as DLE followed by
            // 0x01, and a payload byte equal to DLE is doubled.
            if ((tmpData[j] == EOT) || (tmpData[j] == SOH) || (tmpData[j] == DLE)) {
                mTxPacketData = GSByteStream.appendToStream(mTxPacketData, DLE);
            }
            mTxPacketData = GSByteStream.appendToStream(mTxPacketData, tmpData[j]);
        }
        mTxPacketData = GSByteStream.appendToStream(mTxPacketData, EOT);

        // The first copy is written synchronously here, and later copies come from the timer.
        transmitTask();

        return true;
    }

    /**
     * Consumes bytes until one frame passes its CRC check. Bytes after that point in the same call
     * are dropped, and a frame that is not finished stays in mRxData for the next call.
     */
    public void buildRxFrame(byte[] data) {
        if (data == null) return;

        Log.d(TAG, "buildRxFrame : data.length = " + data.length + ", mIsRxFrameValid = " + mIsRxFrameValid);
        for(int i = 0; i < data.length; i++) {
            if (mIsRxFrameValid) break;
            byte d;
            d = data[i];

            Log.d(TAG, String.format("data[%d] = %02x", i, d));

            switch (d) {
                case SOH:
                    if (escape) {
                        mRxData = GSByteStream.appendToStream(mRxData, d);
                        escape = false;
                    } else {
                        // An unescaped SOH discards any partial frame and starts an empty one.
                        mRxData = new byte[0];
                    }
                    break;

                case EOT:
                    if (escape) {
                        mRxData = GSByteStream.appendToStream(mRxData, d);
                        escape = false;
                    } else if (mRxData.length > 1) {
                        // The CRC's low byte comes first, e.g. trailing bytes 0x34 0x12 read as
                        // 0x1234.
                        short crc = (short)((short)(mRxData[mRxData.length - 2] & 0xFF) | (short)(mRxData[mRxData.length - 1] << 8 & 0xFF00));
                        byte[] temp = new byte[mRxData.length - 2];
                        System.arraycopy(mRxData, 0, temp, 0, mRxData.length - 2);

                        // Requires at least one body byte besides the CRC, so handleResponse
                        // always has a command byte at index 0.
                        if (mRxData.length > 2) {
                            if (calculateCrc(temp) == crc) {
                                mIsRxFrameValid = true;
                            }
                        }
                    }
                    break;

                case DLE:
                    if (escape) {
                        mRxData = GSByteStream.appendToStream(mRxData, d);
                        escape = false;
                    } else {
                        escape = true;
                    }
                    break;

                // Any other byte is part of the body and ends an escape sequence.
                default:
                    mRxData = GSByteStream.appendToStream(mRxData, d);
                    escape = false;
                    break;
            }
        }
    }

    /**
     * Reads the frame left in mRxData by buildRxFrame, whose first byte matched the command last
     * sent. Only READ_BOOT_INFO and READ_CRC read bytes after the first.
     */
    public void handleResponse() {
        boolean commandDone;
        char d = (char)mRxData[0];
        Log.d(TAG, String.format("cmd = %02x", mRxData[0]));

        switch (d) {
            case READ_BOOT_INFO:
                // Bytes are sign-extended to int, so bytes 1 and 2 holding 2 and 5 give "2.5".
                mReceivedBootloaderMajorVer = mRxData[1];
                mReceivedBootloaderMinorVer = mRxData[2];
                mReceivedBootloaderVersion = mReceivedBootloaderMajorVer + "." + mReceivedBootloaderMinorVer;
                commandDone = true;
                break;

            case ERASE_FLASH:
                Log.i(TAG, "Flash Erased");
                commandDone = true;
                break;

            case PROGRAM_FLASH:
                // Keeps the next chunk going from the current file position instead of rewinding.
                mResetHexFilePtr = false;

                // sendCommand overwrites the stored callbacks, so the same set is passed back to
                // carry over to the next chunk.
                SuccessCallback onSuccess = mSuccessCallback;
                UpdateCallback onUpdate = mUpdateCallback;
                FailureCallback onFailure = mFailureCallback;

                // When the file is exhausted, sendCommand returns false, which marks programming
                // done; otherwise the next chunk is already on its way.
                commandDone = !sendCommand(PROGRAM_FLASH, mMaxRetry, mTxRetryDelayInMs, onSuccess, onUpdate, onFailure);

                // Restored so the next upgrade's first PROGRAM_FLASH rewinds the file.
                mResetHexFilePtr = true;
                break;

            case READ_CRC:
                // Read low byte first from bytes 1 and 2 and only logged; success does not depend
                // on this value.
                short crcVal = (short)(mRxData[2] << 8 & 0xFF00 | mRxData[1] & 0xFF);
                Log.i(TAG, "CRC received : " + crcVal);
                commandDone = true;
                break;

            case JMP_TO_APP:
                commandDone = true;  // Will never be called
                break;

            default:
                commandDone = true;   // Should never go here
                break;
        }

        // The callbacks are cleared before OnSuccess runs, because the next step sets its own
        // callbacks inside that call and clearing afterwards would erase them.
        if ((commandDone) && (mSuccessCallback != null)) {

            SuccessCallback onSuccess = mSuccessCallback;
            mSuccessCallback = null;
            mUpdateCallback = null;
            mFailureCallback = null;

            onSuccess.OnSuccess();
        } else if (mUpdateCallback != null) {
            mUpdateCallback.OnUpdate();
        }
    }

    /**
     * Zeroing the count makes any transmitTask already running take the no-response path instead
     * of resending.
     */
    public synchronized void stopTxRetries() {
        if (mTransmitTimer != null) {
            mTransmitTimer.cancel();
            mTransmitTimer = null;
        }
        mRetryCount = 0;
    }

    /**
     * Reports progress for the last command sent, as sends used for single-frame commands or as
     * hex lines for PROGRAM_FLASH.
     */
    public CommandProgress getProgress() {
        CommandProgress result = new CommandProgress();

        switch (mLastSentCommand) {
            case READ_BOOT_INFO:
            case ERASE_FLASH:
            case READ_CRC:
            case JMP_TO_APP:
                // For example, ERASE_FLASH with 3 retries after its first send has a count of 2,
                // giving 1 of 3.
                result.current = mMaxRetry - mRetryCount;
                result.max = mMaxRetry;
                break;

            case PROGRAM_FLASH:
                result.current = mHexFileLoader.getHexCurrLineNo();
                result.max = mHexFileLoader.getHexTotalLines();
                break;

            // An unknown command leaves the defaults 0 of 1, which is 0 percent.
            default:
                break;
        }

        return result;
    }

    /**
     * Clears the success and failure callbacks before calling the failure one, so a late reply
     * cannot trigger success and a second no-response cannot run failure again.
     */
    public void handleNoResponse() {

        if (mFailureCallback != null) {

            FailureCallback onFailure = mFailureCallback;

            mSuccessCallback = null;
            mFailureCallback = null;

            onFailure.OnFailure();
        }
    }

    public short calculateFlashCrc() {
        return mHexFileLoader.verifyFlash().crc;
    }

    public boolean loadHexFile(String hexFilePath) {
        return mHexFileLoader.loadHexFile(hexFilePath);
    }

    /**
     * Must be called before an upgrade, because writePort and readPort switch on mPortSelected and
     * a null enum in a switch throws NullPointerException. For BLE it registers packetListener
     * with the service.
     */
    public void openPort(PortType typeOfPort, int vendorId, int productId)  {
        mPortSelected = typeOfPort;
        switch (typeOfPort) {
            case HID:
                break;
            case BLE:
                GSRangoService.getInstance().addPacketListener(packetListener);
                break;
            default:
                break;
        }
    }

    /**
     * For BLE it reports open whenever the service has a connected device; HID always reports
     * false.
     */
    public boolean getPortOpenStatus(PortType typeOfPort) {
        boolean portStatus = false;
        switch (typeOfPort) {
            case HID:
                break;
            case BLE:
                if (GSRangoService.getInstance().getConnectedRango() != null) {
                    portStatus = true;
                }
                break;
            default:
                break;
        }
        return portStatus;
    }


    /**
     * Removing the listener for BLE stops replies from reaching receiveTask, so an upgrade in
     * progress would end through its retry timeout.
     */
    public void closePort(PortType typeOfPort) {
        switch (typeOfPort) {
            case HID:
                break;
            case BLE:
                GSRangoService.getInstance().removePacketListener(packetListener);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the escaped frame in a GSBootloader packet and sends it with the bootloader packet id.
     */
    public void writePort(byte[] bytes) {
        switch (mPortSelected) {
            case HID:
                break;
            case BLE:
                GSBootloader bootloader = new GSBootloader(bytes);
                GSRangoService.getInstance().writePacket(GSPacketProtocol.BOOTLOADER_PACKET_ID, bootloader);
                break;
            default:
                break;
        }
    }

    public byte[] readPort() {
        byte[] bytes;

        switch (mPortSelected) {
            case HID:
                bytes = null;
                break;
            case BLE:
                bytes = mLastBLEDataReceived;
                break;
            default:
                bytes = null;
                break;
        }

        return bytes;
    }

    /**
     * Table-driven 16-bit CRC starting from 0, processing the high nibble then the low nibble of
     * each byte; an empty array gives 0.
     */
    public static short calculateCrc(byte[] data) {
        short r = 0;
        int i;
        int index;

        for (i = 0; i < data.length; i++) {
            // The mask keeps only 4 bits, so the sign extension of the byte and of r does not
            // affect the index.
            index = (0x000f & (r >> 12 ^ data[i] >> 4));
            r = (short)(r << 4 ^ CRC_TABLE[index]);
            index = (0x000f & (r >> 12  ^ data[i] >> 0));
            r = (short)(r << 4 ^ CRC_TABLE[index]);
        }
        return (short)(r & 0xFFFF);
    }

    /**
     * Only bootloader packets matter here; every other callback is left empty.
     */
    GSRangoService.PacketListener packetListener = new GSRangoService.PacketListener() {
        @Override
        public void onDeviceInfoPacketReceived(GSDevice device) {

        }

        @Override
        public void onButtonPacketReceived(GSButton button) {

        }

        @Override
        public void onBatteryInfoPacketReceived(GSBattery battery) {

        }

        @Override
        public void onObstaclesListPacketReceived(GSObstaclesList obstacles) {

        }

        @Override
        public void onSweepingPacketReceived(GSSweepingNotification sweepingNotification) {

        }

        @Override
        public void onWorkingTimePacketReceived() {

        }

        @Override
        public void onBootloaderPacketReceived(GSBootloader bootloader) {
            // The packet's serialized bytes are treated as raw frame data for buildRxFrame.
            mLastBLEDataReceived = bootloader.serialize();
            receiveTask();
            // Cleared again so that a receiveTask run from the retry timer sees no data.
            mLastBLEDataReceived = null;
        }

        @Override
        public void onShuttingDownPacketReceived() {

        }

        @Override
        public void onCrashlogPacketReceived() {

        }

        @Override
        public void onMessagePacketReceived(GSMessage notification) {

        }

        @Override
        public void onParamPacketReceived(GSParam param) {

        }

        @Override
        public void onModePacketReceived(GSMode mode) {

        }
    };
}

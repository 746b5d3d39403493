package com.norvaza.gs_rango_kit.gs_packet_kit;

import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMessage;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSMode;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSParam;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSweepingNotification;

import java.util.List;

/**
 * This class is a Singleton.
 * <p>
 * This class is responsible of
 * <ul>
 * <li>Serializing and deserializing packets objects.</li>
 * <li>Surrounding packets with frame flags, and escaping proper data.</li>
 * <li>Adding the packet type at the head of the byte stream.</li>
 * <li>Appending bytes and finding packets in a received stream.</li>
 * </ul>
 * <p>
 */
public class GSPacketFactory {
    private static final String TAG = GSPacketFactory.class.getCanonicalName();


    /*************** Private fields ***************/
    // Buffer containing recently received bytes until a packet is interpreted
    private byte[] buffer = new byte[1024];
    // Index where the next byte should be put in the buffer, and thus the buffer's length
    private int bufferIndex = 0;
    // Have we received an occurrence of the PACKET_FLAG ?
    private boolean frameFlagReceived = false;

    private static final GSPacketFactory ourInstance = new GSPacketFactory();
    private OnPacketEventListener mPacketListener = null;


    public interface OnPacketEventListener {
        void onMessagePacketReceived(GSMessage messagePacket);

        void onObstaclesListPacketReceived(GSObstaclesList obstaclesListPacket);

        void onDeviceInfoPacketReceived(GSDevice deviceInfoPacket);

        void onParamPacketReceived(GSParam paramPacket);

        void onBatteryInfoPacketReceived(GSBattery batteryLevelPacket);

        void onButtonPacketReceived(GSButton buttonPacket);

        void onCrashlogPacketReceived();

        void onSweepingPacketReceived(GSSweepingNotification sweepingNotificationPacket);

        void onWorkingTimePacketReceived();

        void onShuttingDownPacketReceived();

        void onModePacketReceived(GSMode modePacket);

        void onBootloaderPacketReceived(GSBootloader bootloaderPacket);


        /**
         * Is emitted only when the packet factory receives a packet. No packet data is given.
         * It can be used to keep track of the connection for a peripheral by setting a timer that is
         * reset indefinitely but expires after a certain amount of time; if it expires, then it means
         * that no packet has been received for a while which seems to say that the BLE connection with
         * the Rango has been lost.
         */
        void onPacketReceived();
    }


    /*************** Private methods ***************/
    /**
     * This private method removes the ESC_FLAG bytes that have been added to escape occurrences of
     * FRAME_FLAG and ESC_FLAG in the packet data.
     * <p>
     * For example, the following array:
     * <p>{@code
     * [7d 5e b5 ca 9b 0a 7d 5d 0c]
     * }<p>
     * becomes:
     * <p>{@code
     * [7e b5 ca 9b 0a 7d 0c] (7d 5e = 7e and 7d 5d = 7d)
     * }
     *
     * @param escapedData The data containing escaped data (containing 7d).
     * @return Returns the data stripped of the ESC_FLAG bytes: 7d 5e = 7e and 7d 5d = 7d. (The
     * length of this returned array is smaller or equal to the length of an escaped data array.)
     */
    private byte[] unescapeData(byte[] escapedData) {
        // We start by counting how many 7d there are in the data
        int occurrences = 0;
        // First pass only counts ESC_FLAG bytes so the output array can be sized exactly: each
        // escape pair shrinks to one byte.
        for(byte b : escapedData) {
            if(b == GSPacketProtocol.ESC_FLAG) {
                occurrences++;
            }
        }

        // Now we can create the unescaped data array
        byte[] unescapedData = new byte[escapedData.length - occurrences];

        // A trailing 7d with no byte after it leaves the last slot of the array at zero, because
        // the count above reserved no room for its pair.
        boolean beforeByteWasEscapeFlag = false;
        int i = 0;
        for(byte b : escapedData) {
            // Previous byte was 7d so this is part of an escape sequence
            if(beforeByteWasEscapeFlag) {
                beforeByteWasEscapeFlag = false;
                // XOR with 0x20 undoes the escaping: 5e becomes 7e and 5d becomes 7d.
                unescapedData[i] = (byte)(b ^ GSPacketProtocol.ESC_XOR); // Get the sequence's final value
                i++;
            }
            else {
                if(b == GSPacketProtocol.ESC_FLAG) {
                    beforeByteWasEscapeFlag = true;
                }
                else { // Usual byte
                    unescapedData[i] = b;
                    i++;
                }
            }
        }
        return unescapedData;
    }

    /**
     * rawData holds the bytes seen between two PACKET_FLAG bytes; length is how many of them are
     * valid. The first byte is the type and is never escaped.
     */
    private void processPacket(byte[] rawData, int length) {
        // Do nothing if it is an empty packet
        if(length == 0) {
            return;
        }

        // A packet that is only a type byte still goes on and is decoded with an empty payload.
        if(length == 1) {
            Log.w(TAG, "Empty body for packet type " + rawData[0]);
        }

        // The packet type is located at the beginning
        byte packetType = rawData[0];

        // Unescape escaped data from the raw data by striping ESC_FLAG bytes
        byte[] data = new byte[length - 1];
        // Only the payload is unescaped, after the type byte has been split off.
        System.arraycopy(rawData, 1, data, 0, length - 1);
        data = unescapeData(data);

        if(mPacketListener != null) {
            // Called for every framed packet, including unknown types, before any decoding, so a
            // connection timer is reset even when the payload is bad.
            mPacketListener.onPacketReceived();
        }

        Log.v(TAG, "New packet received. packetType = " + packetType);

        switch(packetType) {
            case GSPacketProtocol.MESSAGE_PACKET_ID:
                GSMessage messagePacket = (GSMessage)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onMessagePacketReceived(messagePacket);
                }
                Log.d(TAG, "MESSAGE_PACKET_ID received");
                break;
            case GSPacketProtocol.OBSTACLE_LIST_PACKET_ID:
                GSObstaclesList obstaclesListPacket = (GSObstaclesList)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onObstaclesListPacketReceived(obstaclesListPacket);
                }
                Log.d(TAG, "OBSTACLE_LIST_PACKET_ID received");
                break;
            case GSPacketProtocol.DEVICE_INFO_PACKET_ID:
                GSDevice deviceInfoPacket = (GSDevice)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onDeviceInfoPacketReceived(deviceInfoPacket);
                }
                Log.d(TAG, "DEVICE_INFO_PACKET_ID received");
                break;
            case GSPacketProtocol.BATTERY_LEVEL_PACKET_ID:
                GSBattery batteryLevelPacket = (GSBattery)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onBatteryInfoPacketReceived(batteryLevelPacket);
                }
                Log.d(TAG, "BATTERY_LEVEL_PACKET_ID received");
                break;
            case GSPacketProtocol.BUTTON_PACKET_ID:
                GSButton buttonPacket = (GSButton)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onButtonPacketReceived(buttonPacket);
                }
                Log.d(TAG, "BUTTON_PACKET_ID received");
                break;
            case GSPacketProtocol.CRASHLOG_PACKET_ID:
                if(mPacketListener != null) {
                    mPacketListener.onCrashlogPacketReceived();
                }
                Log.d(TAG, "CRASHLOG_PACKET_ID received");
                break;
            case GSPacketProtocol.SWEEPING_NOTIFICATION_PACKET_ID:
                GSSweepingNotification sweepingNotificationPacket = (GSSweepingNotification)toPacketObject(packetType, data);
                if(mPacketListener != null) {
                    mPacketListener.onSweepingPacketReceived(sweepingNotificationPacket);
                }
                Log.d(TAG, "SWEEPING_NOTIFICATION_PACKET_ID received");
                break;
            case GSPacketProtocol.WORKING_TIME_PACKET_ID:
                if(mPacketListener != null) {
                    mPacketListener.onWorkingTimePacketReceived();
                }
                Log.d(TAG, "WORKING_TIME_PACKET_ID received");
                break;
            case GSPacketProtocol.SHUTTING_DOWN_PACKET_ID:
                if(mPacketListener != null) {
                    mPacketListener.onShuttingDownPacketReceived();
                }
                Log.d(TAG, "SHUTTING_DOWN_PACKET_ID received");
                break;
            // The inner switch is reached only for types not handled above, so PARAM, MODE and
            // BOOTLOADER work just like the other cases.
            default:
                switch(packetType) {
                    case GSPacketProtocol.PARAM_PACKET_ID:
                        GSParam paramPacket = (GSParam)toPacketObject(packetType, data);
                        if(mPacketListener != null) {
                            mPacketListener.onParamPacketReceived(paramPacket);
                        }
                        Log.d(TAG, "PARAM_PACKET_ID received");
                        break;
                    case GSPacketProtocol.MODE_PACKET_ID:
                        GSMode modePacket = (GSMode)toPacketObject(packetType, data);
                        if(mPacketListener != null) {
                            mPacketListener.onModePacketReceived(modePacket);
                        }
                        Log.d(TAG, "MODE_PACKET_ID received");
                        break;
                    case GSPacketProtocol.BOOTLOADER_PACKET_ID:
                        GSBootloader bootloaderPacket = (GSBootloader)toPacketObject(packetType, data);
                        if(mPacketListener != null) {
                            mPacketListener.onBootloaderPacketReceived(bootloaderPacket);
                        }
                        Log.d(TAG, "BOOTLOADER_PACKET_ID received");
                        break;
                    default:
                        Log.w(TAG, "Unknown packet type received");
                        break;
                }
        }
    }

    /**
     * This private method escapes occurrences of FRAME_FLAG and ESC_FLAG in the data.
     * For example, the following array:
     * <p>{@code
     * [7e b5 ca 9b 0a 7d 0c]
     * }
     * <p>becomes:
     * <p>{@code
     * [7d 5e b5 ca 9b 0a 7d 5d 0c] (7d 5e = 7e and 7d 5d = 7d)
     * }
     *
     * @param data The data to escape.
     * @return Returns the escaped data. (The length of this returned array is bigger or equal to
     * the length of the received raw data array.)
     */
    private byte[] escapeData(byte[] data) {
        // Twice the length of the data because in the worst case we would have to replace each byte by 2 bytes
        byte[] escapedData = new byte[data.length * 2];
        int escapedIndex = 0;

        for(byte b : data) {
            if(b == GSPacketProtocol.PACKET_FLAG) {
                escapedData[escapedIndex] = GSPacketProtocol.ESC_FLAG;
                escapedIndex++;
                // 7e ^ 20 = 5e, so the pair 7d 5e stands for a flag byte inside the data.
                escapedData[escapedIndex] = (byte)(GSPacketProtocol.PACKET_FLAG ^ GSPacketProtocol.ESC_XOR); // 7d 5e
                escapedIndex++;
            }
            else if(b == GSPacketProtocol.ESC_FLAG) {
                escapedData[escapedIndex] = GSPacketProtocol.ESC_FLAG;
                escapedIndex++;
                escapedData[escapedIndex] = (byte)(GSPacketProtocol.ESC_FLAG ^ GSPacketProtocol.ESC_XOR); // 7d 5d
                escapedIndex++;
            }
            else {
                escapedData[escapedIndex] = b;
                escapedIndex++;
            }
        }
        byte[] shrunkEscapedData = new byte[escapedIndex];
        System.arraycopy(escapedData, 0, shrunkEscapedData, 0, escapedIndex);

        return shrunkEscapedData;
    }

    private static byte[] addPacketTypeToData(byte packetType, byte[] data) {
        // The type byte goes first, in front of the payload, as processPacket expects on receipt.
        byte[] dataPacketType = GSByteStream.appendToStream(new byte[0], packetType);
        return GSByteStream.appendToStream(dataPacketType, data);
    }

    /**
     * Output is 7e, type, payload, 7e. Neither the type nor the payload is escaped here, so
     * callers must pass data that is already escaped.
     */
    private static byte[] surroundDataWithFrameFlags(byte[] typeAndData) {
        byte[] dataBegin = GSByteStream.appendToStream(new byte[0], GSPacketProtocol.PACKET_FLAG);
        byte[] dataAll = GSByteStream.appendToStream(dataBegin, typeAndData);
        dataAll = GSByteStream.appendToStream(dataAll, GSPacketProtocol.PACKET_FLAG);

        return dataAll;
    }


    /*************** Public methods ***************/
    private GSPacketFactory() {

    }

    public static GSPacketFactory getInstance() {
        return ourInstance;
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null turns the callbacks
     * off.
     */
    public void setOnPacketListener(OnPacketEventListener listener) {
        mPacketListener = listener;
    }

    /**
     * This is the most important method of the packet factory. It appends the newly received data to
     * the local buffer, and when two packet flags are received (which are the packet delimiter),
     * then it calls {@link #processPacket(byte[], int) processPacket(byte[] rawData, int length)}.
     *
     * @param receivedData The newly received data which will be appended to the local buffer {@link #buffer buffer}.
     */
    public void processRawData(byte[] receivedData) {
        // For each byte of the received data, we append it to the buffer,
        // except if it's a PACKET_FLAG (0x7e) in which case we process what's in the buffer until then
        for(byte b : receivedData) {
            if(b == GSPacketProtocol.PACKET_FLAG) {
                // Flags alternate between opening and closing. A second flag ends the packet, and
                // the next flag opens a new one.
                if(frameFlagReceived) {
                    processPacket(buffer, bufferIndex);
                    bufferIndex = 0;
                    frameFlagReceived = false;
                }
                else {
                    frameFlagReceived = true;
                }
            }
            else if(frameFlagReceived) {
                // Bytes outside a frame are dropped. Bytes past 1024 are dropped with a warning, so
                // an overlong packet reaches processPacket cut short instead of throwing.
                if(bufferIndex < buffer.length) {
                    buffer[bufferIndex] = b;
                    bufferIndex++;
                }
                else {
                    Log.w(TAG, "bufferIndex exceeded buffer length. Must increase buffer length !");
                }
            }
        }
    }

    /**
     * Transforms a raw command fetched from the GUI into a byte stream representing a packet.
     * Since the command does not have any payload, the PCB firmware just needs the packet ID to act accordingly.
     *
     * @param packetId The PCB packet ID relative to this packet. (Must be different from EMPTY_PACKET_ID)
     * @return Returns an array of bytes representing the packet as it will be sent via Bluetooth.
     */
    public byte[] toPacketStream(byte packetId) {
        // The type byte goes out unescaped; a packetId of 7e or 7d would break the framing.
        return surroundDataWithFrameFlags(addPacketTypeToData(packetId, new byte[0]));
    }

    /**
     * Wrap a data byte stream into a full packet stream.
     * <p>
     * The {@code dataPayload} can be empty but not equal to null.
     * <p>
     * The {@code dataPayload} must be an array of bytes following the service's custom packet protocol.
     * <p>
     * In practice, this method allows for the creation of a GSPacket subclass that represents a single data
     * variable that will simply be added to the byte stream.
     *
     * @param packetId    The ID of the packet according to the pcb packet protocol.
     * @param dataPayload Packet data written as a byte stream in little-endian format.
     * @return Returns a byte stream ready to be sent to the PCB via Bluetooth.
     */
    public static byte[] finishPacket(byte packetId, byte[] dataPayload) {
        // dataPayload is not escaped here; callers must escape any 7e or 7d in it first.
        return surroundDataWithFrameFlags(addPacketTypeToData(packetId, dataPayload));
    }

    /**
     * Transforms a packet object into a byte stream representing the packet.
     *
     * @param packetId The ID of the packet according to the pcb packet protocol.
     * @param packet   The packet object to transform. Can be set to null to indicate that the packet is empty (does not exist as an object).
     * @return Returns an array of bytes representing the packet as it will be sent via Bluetooth.
     */
    public byte[] toPacketStream(byte packetId, GSPacket packet) {
        // A null packet gives a frame that carries only the type byte.
        byte[] dataPayload = new byte[0]; // Allows for an empty packet with 0 payload bytes
        if(packet != null) {
            dataPayload = this.escapeData(packet.serialize());
        }

        return finishPacket(packetId, dataPayload);
    }

    /**
     * Extracts data from the rawData byte array and puts it into a packet instance of the correct
     * type. The actual type is given as an argument so the packet type byte in the
     * {@code rawData} is ignored.
     *
     * @param packetType The packet type corresponding to an {@code int} value according to the pcb
     *                   packet protocol. (Probably already read from the {@code rawData} before
     *                   so the byte is skipped.)
     * @param rawData    Byte array containing data fetched right after the packet description
     *                   byte. Basically, the first byte is not the packet type.
     * @return Returns a pointer to a packet object containing the extracted data.
     */
    public GSPacket toPacketObject(int packetType, byte[] rawData) {
        int rawDataIndex = 0;

        if(packetType == GSPacketProtocol.MESSAGE_PACKET_ID) {
            GSMessage message = new GSMessage();

            // A message is made of exactly two strings, tag then text; any other count leaves the
            // message empty.
            List<String> strings = GSByteStream.getStringsAt(rawData, rawDataIndex);
            if(strings.size() != GSMessage.PACKET_NB_CHUNKS) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                int i = 0;
                message.setTag(strings.get(i++));
                message.setMessage(strings.get(i));
            }

            return message;
        }
        else if(packetType == GSPacketProtocol.OBSTACLE_LIST_PACKET_ID) {
            GSObstaclesList obstaclesList = new GSObstaclesList();

            if(rawData.length < obstaclesList.getHeaderSize()) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                obstaclesList.setTimestamp(GSByteStream.getUint32At(rawData, rawDataIndex));
                // Integer.SIZE / Byte.SIZE is 4, the width of the uint32 timestamp.
                rawDataIndex += Integer.SIZE / Byte.SIZE;

                final int nbObstacles = GSByteStream.getUint8At(rawData, rawDataIndex++);

                // Jumps to the end of the header, so a longer header never shifts the first
                // obstacle.
                rawDataIndex = obstaclesList.getHeaderSize(); // Make sure of that so we don't read wrong data

                for(int i = 0; i < nbObstacles; i++) {
                    // Obstacle id (1 byte) followed by 3 floats
                    if(rawDataIndex + 1 + 3 * (Float.SIZE / Byte.SIZE) > rawData.length) {
                        Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
                        break;
                    }

                    GSObstacle obstacle = new GSObstacle();

                    // Obstacle id (1 byte) followed by the x, y and z floats
                    obstacle.setObstacleId(GSByteStream.getUint8At(rawData, rawDataIndex));
                    obstacle.setX(GSByteStream.getFloatAt(rawData, rawDataIndex + 1));
                    obstacle.setY(GSByteStream.getFloatAt(rawData, rawDataIndex + 5));
                    obstacle.setZ(GSByteStream.getFloatAt(rawData, rawDataIndex + 9));
                    obstaclesList.addObstacle(obstacle);
                    // The step uses GSObstacle's own size; it must match the 13 bytes read above.
                    rawDataIndex += GSObstacle.getNbBytesWithoutTimestamp();
                }

                // This can differ only when the loop above stopped early on a short payload.
                if(obstaclesList.getNbObstacles() != nbObstacles) {
                    Log.w(TAG, "Incoherent number of found obstacles with the field nbObstacles " +
                            "in the header");
                }
            }

            return obstaclesList;
        }
        else if(packetType == GSPacketProtocol.DEVICE_INFO_PACKET_ID) {
            GSDevice deviceInfoPacket = new GSDevice();

            List<String> strings = GSByteStream.getStringsAt(rawData, rawDataIndex);
            // Device info is exactly five strings in a fixed order: name, model, firmware version,
            // build date, serial number.
            if(strings.size() != GSDevice.PACKET_NB_CHUNKS) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                int i = 0;
                deviceInfoPacket.setName(strings.get(i++));
                deviceInfoPacket.setModel(strings.get(i++));
                deviceInfoPacket.setFirmwareVersion(strings.get(i++));
                deviceInfoPacket.setFirmwareBuildDate(strings.get(i++));
                deviceInfoPacket.setSerialNumber(strings.get(i));
            }

            return deviceInfoPacket;
        }
        else if(packetType == GSPacketProtocol.BATTERY_LEVEL_PACKET_ID) {
            GSBattery batteryInfoPacket = new GSBattery();

            // On a size mismatch the object is still returned, with its fields at their defaults.
            if(rawData.length != batteryInfoPacket.getPacketNbBytes()) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                // The first payload byte is not read
                rawDataIndex += 1;
                final float voltage = GSByteStream.getFloatAt(rawData, rawDataIndex);
                rawDataIndex += Float.SIZE / Byte.SIZE;
                // The percentage is calculated relatively to the retrieved voltage
                final int percentage = batteryInfoPacket.batteryPercentageFromVoltage(voltage);
                final boolean isCharging = GSByteStream.getBoolAt(rawData, rawDataIndex);
                rawDataIndex += 1;

                batteryInfoPacket.setVoltage(voltage);
                batteryInfoPacket.setPercentage(percentage);
                batteryInfoPacket.setCharging(isCharging);
            }

            return batteryInfoPacket;
        }
        else if(packetType == GSPacketProtocol.BUTTON_PACKET_ID) {
            GSButton buttonPacket = new GSButton();

            if(rawData.length != buttonPacket.getPacketNbBytes()) { // WARN This might be wrong because of unknown byte paddings
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                final int keycodeIndex = GSByteStream.getUint32At(rawData, rawDataIndex);
                rawDataIndex += Integer.SIZE / Byte.SIZE;
                final int actionIndex = GSByteStream.getUint32At(rawData, rawDataIndex);
                rawDataIndex += Integer.SIZE / Byte.SIZE;

                final GSButton.Keycode[] keycodes = GSButton.Keycode.values();
                final GSButton.Action[] actions = GSButton.Action.values();
                // The wire values are enum ordinals, so the order of the Keycode and Action enums
                // must match the firmware.
                if(keycodeIndex < 0 || keycodeIndex >= keycodes.length
                        || actionIndex < 0 || actionIndex >= actions.length) {
                    Log.e(TAG, "Unknown button keycode or action received");
                }
                else {
                    buttonPacket.setKeycode(keycodes[keycodeIndex]);
                    buttonPacket.setAction(actions[actionIndex]);
                }
            }

            return buttonPacket;
        }
        else if(packetType == GSPacketProtocol.CRASHLOG_PACKET_ID) {
            // Crashlog, working-time and shutting-down packets carry no data here and give null,
            // which processPacket never casts.
            return null;
        }
        else if(packetType == GSPacketProtocol.SWEEPING_NOTIFICATION_PACKET_ID) {
            GSSweepingNotification sweepingNotificationPacket = new GSSweepingNotification();

            if(rawData.length != sweepingNotificationPacket.getPacketNbBytes()) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                final int actionIndex = GSByteStream.getUint32At(rawData, rawDataIndex);
                rawDataIndex += Integer.SIZE / Byte.SIZE;

                final GSSweepingNotification.Action[] actions = GSSweepingNotification.Action.values();
                if(actionIndex < 0 || actionIndex >= actions.length) {
                    Log.e(TAG, "Unknown sweeping action received");
                }
                else {
                    sweepingNotificationPacket.setAction(actions[actionIndex]);
                }
            }

            return sweepingNotificationPacket;
        }
        else if(packetType == GSPacketProtocol.WORKING_TIME_PACKET_ID) {
            return null;
        }
        else if(packetType == GSPacketProtocol.SHUTTING_DOWN_PACKET_ID) {
            return null;
        }
        else if(packetType == GSPacketProtocol.PARAM_PACKET_ID) {
            GSParam paramPacket = new GSParam();

            if(rawData.length != paramPacket.getPacketNbBytes()) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                // Layout: module id at 0, param id at 1, then four raw value bytes at 2..5, kept
                // undecoded.
                paramPacket.setModuleId(GSByteStream.getUint8At(rawData, rawDataIndex++));
                paramPacket.setParamId(GSByteStream.getUint8At(rawData, rawDataIndex++));

                byte[] paramValue = new byte[GSPacket.SIZEOF_UINT32_T];
                System.arraycopy(rawData, rawDataIndex, paramValue, 0, paramValue.length);
                paramPacket.setBytesParamValue(paramValue);
            }

            return paramPacket;
        }
        else if(packetType == GSPacketProtocol.MODE_PACKET_ID) {
            GSMode modePacket = new GSMode();

            if(rawData.length != modePacket.getPacketNbBytes()) {
                Log.e(TAG, "Bad packet size ! (Check if it has been changed on the Rango's firmware)");
            }
            else {
                // The mode is a single-byte ordinal into GSMode.Mode, so the enum order must match
                // the firmware.
                final int modeIndex = GSByteStream.getUint8At(rawData, rawDataIndex);
                rawDataIndex += 1;

                final GSMode.Mode[] modes = GSMode.Mode.values();
                if(modeIndex < 0 || modeIndex >= modes.length) {
                    Log.e(TAG, "Unknown mode received");
                }
                else {
                    modePacket.setMode(modes[modeIndex]);
                }
            }

            return modePacket;
        }
        else if(packetType == GSPacketProtocol.BOOTLOADER_PACKET_ID) {
            // An empty bootloader payload gives null, and the listener then gets null.
            if(rawData.length == 0) {
                Log.e(TAG, "Bad packet size (empty packet) !");
                return null;
            }

            return new GSBootloader(rawData);
        }
        else {
            return null;
        }
    }

    /**
     * Flushes local buffer.
     */
    public void flushBuffer() {
        // A packet begun before the flush is dropped, so the next 7e opens a packet.
        bufferIndex = 0;
        frameFlagReceived = false;
    }
}

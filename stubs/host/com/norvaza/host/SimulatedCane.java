package com.norvaza.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.norvaza.gs_rango_kit.GSRangoBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketFactory;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cane, a device: a simulated Rango plugged into Robolectric's Bluetooth shadows.
 * It advertises, accepts GATT connections, offers Device Information and Microchip's MLDP service,
 * decodes what the app writes, answers the device-info request and the bootloader frames
 * (programming its own flash), runs the BLE chip's text commands and sends the packets it is told
 * to send. Everything it received is kept in {@link #received}.
 */
public class SimulatedCane {

    static final UUID DEVICE_INFORMATION = shortUuid(0x180A);
    static final UUID MANUFACTURER_NAME = shortUuid(0x2A29);
    static final UUID MLDP = UUID.fromString("00035b03-58e6-07dd-021a-08123a000300");
    static final UUID MLDP_DATA = UUID.fromString("00035b03-58e6-07dd-021a-08123a000301");
    static final UUID MLDP_CONTROL = UUID.fromString("00035b03-58e6-07dd-021a-08123a0003ff");
    static final UUID NOTIFICATION_CONFIG = shortUuid(0x2902);
    private static final int NOTIFICATION_SIZE = 20;
    private static final byte REMOTE_USER_TERMINATED = 19;
    private static final byte SOH = 0x01, EOT = 0x04, DLE = 0x10;
    private static final byte[] BOOTLOADER_VERSION = {1, 4};
    /** Where the application in flash keeps its version and build date, NUL-terminated ASCII strings. */
    private static final int FIRMWARE_VERSION_ADDRESS = 0x1D000000;
    private static final int FIRMWARE_BUILD_DATE_ADDRESS = 0x1D000010;

    public final String address;
    public int rssi;
    public String manufacturer = "NorvaZa";
    public String firmwareVersion;
    public String firmwareBuildDate;
    /** A cane that is off neither advertises nor accepts connections. */
    public boolean on = true;
    /** What the app wrote, one line a packet, command or text line. */
    public final List<String> received = new ArrayList<>();
    /** The packets the app wrote, by packet id, with their payloads. */
    public final List<byte[]> receivedPackets = new ArrayList<>();
    /** The bootloader answers its frames only while this is true. */
    public boolean bootloaderAnswers = true;
    /** The application flash as the bootloader programmed it, by physical address; erased reads 0xFF. */
    private final Map<Integer, Byte> flash = new HashMap<>();
    private int extendedAddress;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic data;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final StringBuilder line = new StringBuilder();
    private boolean inFrame;
    private boolean writingScript;

    public SimulatedCane(String address, int rssi, String firmwareVersion, String firmwareBuildDate) {
        this.address = address;
        this.rssi = rssi;
        this.firmwareVersion = firmwareVersion;
        this.firmwareBuildDate = firmwareBuildDate;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Rango");
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    private static UUID shortUuid(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value));
    }

    /** Sends one advertisement to every running scan. */
    public void advertise() {
        if (!on) {
            return;
        }
        byte[] name = "Rango".getBytes(StandardCharsets.US_ASCII);
        byte[] record = GSByteStream.appendToStream(new byte[] {2, 0x01, 0x06, (byte) (name.length + 1), 0x09}, name);
        record = GSByteStream.appendToStream(record, new byte[] {17, 0x07});
        for (int i = 0; i < 8; i++) {
            record = GSByteStream.appendToStream(record, (byte) (MLDP.getLeastSignificantBits() >>> (8 * i)));
        }
        for (int i = 0; i < 8; i++) {
            record = GSByteStream.appendToStream(record, (byte) (MLDP.getMostSignificantBits() >>> (8 * i)));
        }
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // Every advertisement carries the same rssi until the field is changed, unlike a real
            // radio, whose readings vary. It reaches every registered LE scan callback, whatever
            // service UUIDs that scan was started with, while Android reports only devices that
            // match them.
            callback.onLeScan(device, rssi, record);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Sends a packet to the app, framed by the project's packet factory, in notifications. */
    public void send(byte packetId, GSPacket packet) {
        final byte[] stream = GSPacketFactory.getInstance().toPacketStream(packetId, packet);
        handler.post(() -> {
            if (!isConnected()) {
                return;
            }
            // All chunks of one packet reach the app back to back in a single main-thread task,
            // whereas over the air each notification arrives as its own event.
            for (int from = 0; from < stream.length; from += NOTIFICATION_SIZE) {
                byte[] chunk = new byte[Math.min(NOTIFICATION_SIZE, stream.length - from)];
                System.arraycopy(stream, from, chunk, 0, chunk.length);
                data.setValue(chunk);
                app.onCharacteristicChanged(gatt, data);
            }
        });
    }

    /** Sends an obstacle list: its header (timestamp, count), then the obstacles. */
    public void sendObstacles(int timestamp, GSObstacle... obstacles) {
        GSObstaclesList list = new GSObstaclesList();
        list.setTimestamp(timestamp);
        for (GSObstacle obstacle : obstacles) {
            list.addObstacle(obstacle);
        }
        send(GSPacketProtocol.OBSTACLE_LIST_PACKET_ID, list);
    }

    /** Drops the link from the cane's side with the given status, as a reboot or power-off does. */
    public void dropLink(int status) {
        handler.post(() -> {
            if (isConnected()) {
                app.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
                gatt = null;
            }
        });
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!on) {
            return;
        }
        gatt = newGatt;
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(radio);
        inFrame = false;
        frame.reset();

        BluetoothGattService information = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic name = new BluetoothGattCharacteristic(MANUFACTURER_NAME,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        name.setValue(manufacturer);
        information.addCharacteristic(name);

        BluetoothGattService mldp = new BluetoothGattService(MLDP, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(MLDP_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(NOTIFICATION_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(MLDP_CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mldp.addCharacteristic(data);
        mldp.addCharacteristic(control);

        shadowOf(gatt).addDiscoverableService(information);
        shadowOf(gatt).addDiscoverableService(mldp);
        shadowOf(gatt).allowCharacteristicNotification(data);
        handler.post(() -> shadowOf(gatt).notifyConnection(address));
    }

    /**
     * The data characteristic carries framed packets; bytes outside a frame are text commands for
     * the cane's BLE chip, one a line.
     */
    private void onWrite(UUID characteristic, byte[] value) {
        if (MLDP_CONTROL.equals(characteristic)) {
            received.add("command " + GSByteStream.toHexString(value));
            return;
        }
        for (byte b : value) {
            if (b == GSPacketProtocol.PACKET_FLAG) {
                if (inFrame) {
                    onPacket(frame.toByteArray());
                }
                inFrame = !inFrame;
                frame.reset();
            } else if (inFrame) {
                frame.write(b);
            } else if (b == '\n' || b == 0x1B) {
                onTextLine(line.toString(), b == 0x1B);
                line.setLength(0);
            } else {
                line.append((char) b);
            }
        }
    }

    /**
     * Text commands for the BLE chip. "WW" starts a script, whose lines are kept until ESC;
     * "WR", the last command of the patch, restarts the chip, which then reports the patched name.
     */
    private void onTextLine(String text, boolean escape) {
        if (writingScript) {
            received.add(escape ? "script end" : "script " + text);
            writingScript = !escape;
            return;
        }
        received.add("text " + text);
        if (text.equals("K")) {
            on = false;
            dropLink(REMOTE_USER_TERMINATED);
        } else if (text.equals("WW")) {
            writingScript = true;
        } else if (text.startsWith("WR")) {
            handler.postDelayed(() -> {
                manufacturer = "NorvaZa";
                dropLink(REMOTE_USER_TERMINATED);
            }, 200);
        }
    }

    /** A frame's bytes without its flags: the packet id, then the escaped payload. */
    private void onPacket(byte[] escaped) {
        if (escaped.length == 0) {
            return;
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 1; i < escaped.length; i++) {
            if (escaped[i] == GSPacketProtocol.ESC_FLAG && i + 1 < escaped.length) {
                payload.write(escaped[++i] ^ GSPacketProtocol.ESC_XOR);
            } else {
                payload.write(escaped[i]);
            }
        }
        byte id = escaped[0];
        byte[] body = payload.toByteArray();
        receivedPackets.add(GSByteStream.appendToStream(new byte[] {id}, body));
        GSPacket decoded = GSPacketFactory.getInstance().toPacketObject(id, body);
        received.add(String.format("packet 0x%02X %s", id & 0xFF,
                decoded != null ? decoded.toString().trim().replace('\n', ' ') : GSByteStream.toHexString(body)));

        if (id == GSPacketProtocol.REQUEST_DEVICE_INFO_PACKET_ID) {
            send(GSPacketProtocol.DEVICE_INFO_PACKET_ID,
                    new GSDevice("Rango", "Rango", firmwareVersion, firmwareBuildDate, "0123456789AB"));
        } else if (id == GSPacketProtocol.SHUTDOWN_PACKET_ID) {
            send(GSPacketProtocol.SHUTTING_DOWN_PACKET_ID, null);
        } else if (id == GSPacketProtocol.BOOTLOADER_PACKET_ID && bootloaderAnswers) {
            onBootloaderFrame(body);
        }
    }

    /**
     * A bootloader frame: SOH, the DLE-escaped command with its CRC (low byte first), EOT. Frames
     * with a wrong CRC get no answer, nor does the jump to the application: the cane restarts into
     * the firmware in its flash and reports that firmware's version and build date from then on.
     */
    private void onBootloaderFrame(byte[] frame) {
        ByteArrayOutputStream unescaped = new ByteArrayOutputStream();
        for (int i = 1; i < frame.length - 1; i++) {
            unescaped.write(frame[i] == DLE ? frame[++i] : frame[i]);
        }
        byte[] body = unescaped.toByteArray();
        byte[] command = Arrays.copyOf(body, body.length - 2);
        if (GSRangoBootloader.calculateCrc(command) != (short) GSByteStream.getUint16At(body, body.length - 2)) {
            return;
        }
        byte[] reply = {command[0]};
        switch (command[0]) {
            case 0x01:
                reply = GSByteStream.appendToStream(reply, BOOTLOADER_VERSION);
                break;
            case 0x02:
                flash.clear();
                break;
            case 0x03:
                program(command);
                break;
            case 0x04:
                int start = GSByteStream.getInt32At(command, 1) & 0x1FFFFFFF;
                byte[] programmed = new byte[GSByteStream.getInt32At(command, 5)];
                for (int i = 0; i < programmed.length; i++) {
                    programmed[i] = flash.getOrDefault(start + i, (byte) 0xFF);
                }
                reply = GSByteStream.appendToStream(reply, GSByteStream.serializeShort(GSRangoBootloader.calculateCrc(programmed)));
                break;
            case 0x05:
                handler.postDelayed(() -> {
                    firmwareVersion = flashString(FIRMWARE_VERSION_ADDRESS);
                    firmwareBuildDate = flashString(FIRMWARE_BUILD_DATE_ADDRESS);
                    dropLink(REMOTE_USER_TERMINATED);
                }, 200);
                return;
            default:
                return;
        }
        reply = GSByteStream.appendToStream(reply, GSByteStream.serializeShort(GSRangoBootloader.calculateCrc(reply)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SOH);
        for (byte b : reply) {
            if (b == SOH || b == EOT || b == DLE) {
                out.write(DLE);
            }
            out.write(b);
        }
        out.write(EOT);
        send(GSPacketProtocol.BOOTLOADER_PACKET_ID, new GSBootloader(out.toByteArray()));
    }

    /** Writes Intel HEX records (length, address, type, data, checksum) into the flash. */
    private void program(byte[] command) {
        for (int i = 1; i < command.length; i += 5 + (command[i] & 0xFF)) {
            int length = command[i] & 0xFF;
            int type = command[i + 3];
            if (type == 4) {
                extendedAddress = GSByteStream.getUint8At(command, i + 4) << 24 | GSByteStream.getUint8At(command, i + 5) << 16;
            } else if (type == 0) {
                int address = extendedAddress + ((command[i + 1] & 0xFF) << 8 | (command[i + 2] & 0xFF));
                for (int j = 0; j < length; j++) {
                    flash.put(address + j, command[i + 4 + j]);
                }
            }
        }
    }

    /** The NUL-terminated ASCII string in the flash at this address. */
    private String flashString(int address) {
        StringBuilder text = new StringBuilder();
        for (int at = address; flash.getOrDefault(at, (byte) 0) != 0; at++) {
            text.append((char) (byte) flash.get(at));
        }
        return text.toString();
    }

    /** Between the app and the cane: hands on what the app hears, and reads what it writes. */
    private final BluetoothGattCallback radio = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onWrite(c.getUuid(), c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A read answer comes back over the air, after the read call has returned.
            handler.post(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    };
}

/*
 * Runs the Rango BLE manager against a simulated cane on the test host. It covers scanning by
 * service UUID, then dropping and remaking the link and writing to the MLDP data characteristic.
 */
package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketFactory;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GSBLEManagerTest {
    /**
     * The MLDP service and its data characteristic, whose UUIDs differ only in the last digit.
     */
    private static final UUID MLDP = UUID.fromString("00035b03-58e6-07dd-021a-08123a000300");
    private static final UUID MLDP_DATA = UUID.fromString("00035b03-58e6-07dd-021a-08123a000301");

    private final RangoHost host = new RangoHost();
    private final SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");

    /** A scan for the MLDP service lists the cane once, and knows it again as the same peripheral. */
    @Test
    public void serviceScanListsTheCaneOnce() {
        host.start();
        GSRangoBLEManager manager = new GSRangoBLEManager(host.application);

        // The scan call must return 0 before any advertising has run.
        assertEquals(0, manager.scanForPeripheralsWithServiceUUID(new UUID[] {MLDP}, 5000));
        host.runAdvertising(300, cane);

        // The cane advertises again and again over 300 ms, yet only one entry may appear.
        assertEquals(1, manager.getListOfPeripheralsDetected().size());
        assertTrue(new HashSet<>(manager.getListOfPeripheralsDetected())
                .contains(new GSBLEPeripheral("Rango", cane.address, -70)));
    }

    /** After the link is ended and made anew, the services are found again and writes reach the cane. */
    @Test
    public void relinkFindsTheServicesAndWritesReachTheCane() {
        host.startPaired(cane);
        // The service's own manager is taken by reflection, so the test acts on the link the
        // service holds.
        GSRangoBLEManager manager = ReflectionHelpers.getField(GSRangoService.getInstance(), "mBLEManager");

        manager.terminateBluetoothConnection();
        host.run(100);
        // Clearing here means only traffic sent after the reconnect can satisfy the check below.
        cane.received.clear();
        GSRangoService.getInstance().connectToDevice();
        host.run(3000);
        // The failure message carries the received log and whether the cane counts as connected.
        assertTrue(cane.received.toString() + cane.isConnected(), cane.received.stream().anyMatch(line -> line.startsWith("packet 0xC1")));

        // A shutdown packet written straight to the data characteristic must reach the cane as
        // packet 0xA3.
        manager.writeCharacteristic(MLDP, MLDP_DATA,
                GSPacketFactory.getInstance().toPacketStream(GSPacketProtocol.SHUTDOWN_PACKET_ID));
        host.run(100);
        assertTrue(cane.received.stream().anyMatch(line -> line.startsWith("packet 0xA3")));
    }
}

/*
 * Pairs with a simulated cane whose manufacturer is Microchip and whose version is 1.1. It checks
 * the notice shown and the order of what the app sends: the script, two text commands and two
 * param packets, with the cane still connected at the end.
 */
package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;
import com.norvaza.rango.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GSRangoBLEPatchTest {

    @Test
    public void microchipCaneIsPatchedRebootedAndStarted() {
        RangoHost host = new RangoHost();
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.1", "20180921T145345");
        cane.manufacturer = "Microchip";
        host.start().findViewById(R.id.pairingButton).performClick();
        Set<String> seen = new HashSet<>();
        // The screen is sampled every 100 ms for 8 s and every text is kept, since the update
        // notice may show only for a while.
        for (int t = 0; t < 8000; t += 100) {
            host.runAdvertising(100, cane);
            seen.addAll(host.screen());
        }

        assertTrue(seen.contains("Updating the Bluetooth module"));
        List<String> received = cane.received;
        // The three lines right after command 01 must match, in this order.
        int script = received.indexOf("command 01");
        assertEquals(List.of("text WC", "text WW", "script @PW_ON"), received.subList(script + 1, script + 4));
        // Around script end: the last script line, two text commands, then module 1 and module 0
        // each set to 1.
        int end = received.indexOf("script end");
        assertEquals(List.of("script R,1", "script end", "text SR,3B208000", "text WR,2",
                "packet 0xE0 [GSParam] Module ID: 1, Param ID: 0, Param value: 0x00000001",
                "packet 0xE0 [GSParam] Module ID: 0, Param ID: 0, Param value: 0x00000001"),
                received.subList(end - 1, end + 5));
        assertTrue(cane.isConnected());
    }
}

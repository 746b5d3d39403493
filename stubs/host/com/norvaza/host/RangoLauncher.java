package com.norvaza.host;

import com.norvaza.rango.R;
import com.norvaza.rango.RangoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as the phone would, with one simulated cane in range. It taps the
 * pairing button, lets the cane drop the link and unpairs it in the settings, and prints what
 * each screen shows, what was spoken and what the cane received.
 * Run it with: mvn -q test -Dtest=RangoLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RangoLauncher {

    @Test
    public void start() {
        RangoHost host = new RangoHost();
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");

        RangoActivity activity = host.start();
        print("Home", host);

        activity.findViewById(R.id.pairingButton).performClick();
        host.run(100);
        print("Pairing tapped", host);

        host.runAdvertising(4000, cane);
        host.run(2500);
        print("Connected", host);

        cane.dropLink(8);
        host.run(1500);
        print("Link dropped, reconnected", host);

        activity.findViewById(R.id.settingsButton).performClick();
        host.run(100);
        print("Settings", host);
        host.tapSetting("Unpair my cane");
        print("Unpaired", host);

        System.out.println("Spoken: " + host.spoken());
        System.out.println("Cane received:");
        for (String line : cane.received) {
            System.out.println("  " + line);
        }
    }

    private static void print(String step, RangoHost host) {
        System.out.println("== " + step + ": " + String.join(" | ", host.screen()));
    }
}

/*
 * Tests the first training screen. Opening it sends the training start param packet to the cane.
 * The steps go from the intro, to a session that counts obstacles close ahead, to stats, and then
 * finish by sending the stop packet. Back from the session shows the resume text, and a dropped
 * link ends the screen. Without a service instance the screen survives a pause and stop cycle. The
 * @Before pairs a cane and opens the screen.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.norvaza.gs_rango_kit.GSRangoService;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Training1ActivityTest {

    /** The param packet (0xE0) for module 0, param 0, with the training start or stop value. */
    private static final byte[] TRAINING_START = {(byte) 0xE0, 0, 0, 1, 0, 0, 0};
    /**
     * The same packet as TRAINING_START with the value byte set to 0.
     */
    private static final byte[] TRAINING_STOP = {(byte) 0xE0, 0, 0, 0, 0, 0, 0};

    private RangoHost host;
    private SimulatedCane cane;
    private Training1Activity training;

    @Before
    public void startWithConnectedCane() {
        host = new RangoHost();
        cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host.startPaired(cane);
        // The screen is built after pairing, so it finds the running service and connected cane.
        training = Robolectric.buildActivity(Training1Activity.class).setup().get();
        // Gives the screen time to send the start packet before a test checks for it.
        host.run(500);
    }

    private String text() {
        return ((TextView) training.findViewById(R.id.trainingTextView)).getText().toString();
    }

    private void next() {
        training.findViewById(R.id.trainingButton).performClick();
        host.run(500);
    }

    /**
     * Compares byte contents against every packet the cane has received so far, in any order.
     */
    private boolean caneReceived(byte[] packet) {
        return cane.receivedPackets.stream().anyMatch(p -> Arrays.equals(p, packet));
    }

    @Test
    public void introSessionStatsAndEnd() {
        assertEquals(training.getString(R.string.training1_intro_start_text), text());
        assertTrue(caneReceived(TRAINING_START));

        next();
        assertEquals("Obstacles detected: 0", text());
        // Only the list with an obstacle close ahead counts.
        cane.sendObstacles(0, new GSObstacle(1, 0, 0.1f, 0.8f, 0f));
        cane.sendObstacles(0, new GSObstacle(1, 0, 0.9f, 0.8f, 0f));
        host.run(200);
        assertEquals("Obstacles detected: 1", text());

        next();
        // The state field is read directly to tell the stats step from the session, since both
        // show the same count text.
        assertEquals(Training1Activity.TrainingState.STATS, training.state);
        assertEquals("Obstacles detected: 1", text());
        // Stats is not the end, so the stop packet is not sent yet.
        assertFalse(caneReceived(TRAINING_STOP));

        next();
        assertTrue(training.isFinishing());
        assertTrue(caneReceived(TRAINING_STOP));
    }

    /** Leaving the screen while the service does not exist, as onCreate allows, posts nothing. */
    @Test
    public void leavingWithoutTheServiceKeepsTheScreen() {
        // Clears the service singleton by reflection. The field name must match GSRangoService's
        // static field.
        ReflectionHelpers.setStaticField(GSRangoService.class, "ourInstance", null);
        ActivityController<Training1Activity> controller = Robolectric.buildActivity(Training1Activity.class).setup();

        // A full pause, save, stop, start and resume cycle must leave the state at INTRO_START.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.start().resume();

        assertEquals(Training1Activity.TrainingState.INTRO_START, controller.get().state);
    }

    @Test
    public void backFromSessionResumesAndDisconnectEnds() {
        next();
        // Going back from the session returns to the intro with the resume text, not out of the
        // screen.
        training.findViewById(R.id.toolbarBackArrow).performClick();
        host.run(500);
        assertEquals(training.getString(R.string.training1_intro_resume_text), text());
        assertFalse(training.isFinishing());

        // A dropped link, here with status 19, must finish the training screen.
        cane.dropLink(19);
        host.run(200);
        assertTrue(training.isFinishing());
    }
}

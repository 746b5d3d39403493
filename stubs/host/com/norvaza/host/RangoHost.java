package com.norvaza.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.norvaza.gs_rango_kit.GSRangoBLEPatch;
import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.rango.R;
import com.norvaza.rango.RangoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host program, the phone: does under Robolectric what Android does for the app.
 * It grants the permissions, has Bluetooth LE, turns Bluetooth and location on, starts the
 * launcher activity and creates the service the activity asks for, and lets time pass.
 */
public class RangoHost {

    public final Application application = RuntimeEnvironment.getApplication();
    public ActivityController<RangoActivity> activity;
    public ServiceController<GSRangoService> service;

    public RangoHost() {
        // Each start is a new process: the classes stay loaded between runs here, so the singleton
        // that a process start would make anew is made anew.
        ReflectionHelpers.setStaticField(GSRangoBLEPatch.class, "ourInstance",
                ReflectionHelpers.callConstructor(GSRangoBLEPatch.class));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The service looks up its own process when it is destroyed.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), android.os.Process.myPid(), null);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The system creates the content providers the manifest declares; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.norvaza.rango.lifecycle-process");
    }

    /** Starts the app as the launcher icon does. */
    public RangoActivity start() {
        activity = Robolectric.buildActivity(RangoActivity.class).setup();
        startRequestedServices();
        run(100);
        return activity.get();
    }

    /** Starts the app and pairs it with the cane, as a user does with the pairing button. */
    public RangoActivity startPaired(SimulatedCane cane) {
        RangoActivity rangoActivity = start();
        rangoActivity.findViewById(R.id.pairingButton).performClick();
        runAdvertising(4000, cane);
        run(2500);
        return rangoActivity;
    }

    /** Creates and starts the services the app asked for, as the system does. */
    public void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(GSRangoService.class, intent).create();
            }
            // Every start here gets flags 0 and startId 1, whereas Android gives each start
            // request a new, increasing startId.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lets the given time pass, on the app's clock and on the wall clock its timers use. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(Math.max(0, Math.min(20, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass while the canes advertise, as they do every 100 ms. */
    public void runAdvertising(long ms, SimulatedCane... canes) {
        for (long t = 0; t < ms; t += 100) {
            for (SimulatedCane cane : canes) {
                cane.advertise();
            }
            run(100);
        }
    }

    /** Taps the settings item with this title in the list the settings screen shows. */
    public void tapSetting(String title) {
        ListView list = activity.get().findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                run(300);
                return;
            }
        }
        throw new IllegalStateException(title + " is not on the screen: " + screen());
    }

    /** The texts the screen shows, top to bottom. */
    public List<String> screen() {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.get().findViewById(android.R.id.content), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** What the app said through its speech synthesizer. */
    public List<String> spoken() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? new ArrayList<>()
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }
}

package com.norvaza.rango;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.norvaza.rango.audio.AudioMenu;
import com.norvaza.rango.audio.AudioPlayer;
import com.norvaza.rango.audio.GSSpeechSynthesizer;

/**
 * The application: gives the code outside activities and services its context, and starts what
 * the app needs before its first screen.
 */
public class RangoApplication extends Application {

    /**
     * The application context lives as long as the process, so keeping it static holds no activity
     * alive.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the inits below, so getContext() no longer returns null once they run.
        context = getApplicationContext();
        GSSpeechSynthesizer.getInstance().init(context);
        AudioMenu.getInstance().init();
        AudioPlayer.getInstance().init();
        // Registered last, after speech, menu and player are initialised.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleObserver.instance);
    }
}

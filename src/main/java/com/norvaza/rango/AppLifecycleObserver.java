/*
 * Tracks whether the app is in the background: once registered with a lifecycle, the shared static
 * instance sets its flag on stop events and clears it on start events.
 */
package com.norvaza.rango;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Observes the current application lifecycle status.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Starts false, so the app counts as being in the foreground until the first stop event
     * arrives.
     */
    public boolean inBackground;

    // Singleton instance.
    public static final AppLifecycleObserver instance = new AppLifecycleObserver();

    // state change listeners

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        inBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        inBackground = false;
    }

}

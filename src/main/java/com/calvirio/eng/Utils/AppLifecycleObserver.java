/*
 * Singleton that receives ON_START and ON_STOP through androidx annotated lifecycle callbacks and
 * fans them out to registered listeners as onForeground and onBackground. Listeners are called in
 * registration order and never removed, and a listener added twice is called twice.
 */
package com.calvirio.eng.Utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

public class AppLifecycleObserver implements LifecycleObserver {

    public static final AppLifecycleObserver INSTANCE = new AppLifecycleObserver();
    public final ArrayList<LifecycleListener> observers = new ArrayList<>();

    public interface LifecycleListener {
        void onForeground();
        void onBackground();
    }

    public static AppLifecycleObserver getInstance() {
        return INSTANCE;
    }

    public void addObserver(LifecycleListener listener) {
        observers.add(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {

        // Iterating over a copy lets a listener add another listener during the callback without a
        // ConcurrentModificationException.
        for (LifecycleListener listener : new ArrayList<>(observers)) {
            listener.onForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {

        for (LifecycleListener listener : new ArrayList<>(observers)) {

            listener.onBackground();
        }
    }
}

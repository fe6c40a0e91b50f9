/*
 * Tracks whether any activity of the application is started by counting starts and stops from the
 * lifecycle callbacks the constructor registers. Each added ForegroundListener is told when the
 * count rises from 0 to 1 (onForeground) or falls back to 0 (onBackground). The other callbacks do
 * nothing. isBackgrounded is set on each fall to 0, and a rise clears it only when it comes less
 * than 200 ms after the last fall.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks
{

    /**
     * Points at the most recently constructed tracker; null until one is built.
     */
    public static AppForegroundTracker instance = null;

    public interface ForegroundListener
    {
        void onForeground();
        void onBackground();
    }

    /**
     * A copy-on-write list lets a listener be added while another thread iterates. Each loop walks
     * a snapshot, so a listener added mid-loop is first called at the next transition.
     */
    public CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * Counts activities started but not yet stopped. Switching between two activities goes 1, 2,
     * 1, so no transition is reported.
     */
    public int activityCount;
    public long lastStopTime = 0;

    public AppForegroundTracker(Application application)
    {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isBackgrounded = true;

    public void addListener(ForegroundListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        activityCount++;
        if(activityCount == 1)
        {
            // Example: the last stop at t=1000 ms and this start at t=1150 ms gives 150 < 200, so
            // the flag is cleared. On the first start lastStopTime is 0, the gap is large and the
            // flag keeps its value.
            if (System.currentTimeMillis() - lastStopTime < 200)
            {
                isBackgrounded = false;
            }

            for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                ForegroundListener listener = (ForegroundListener) iterator.next();
                // An exception from one listener is logged and the loop goes on, so the remaining
                // listeners are still told.
                try
                {
                    listener.onForeground();
                } catch(Exception e)
                {
                    EventLogger.logEvent("!@#",e.toString());
                }
            }

        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        activityCount--;
        if(activityCount == 0)
        {
            lastStopTime = System.currentTimeMillis();
            isBackgrounded = true;

            for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                ForegroundListener listener = (ForegroundListener) iterator.next();
                try
                {
                    // Errors from background listeners are logged, so every listener still gets
                    // called.
                    listener.onBackground();
                } catch(Exception e)
                {
                    EventLogger.logEvent("!@#",e.toString());
                }
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }
}

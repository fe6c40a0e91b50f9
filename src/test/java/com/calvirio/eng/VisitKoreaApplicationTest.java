/*
 * Checks VisitKoreaApplication's start-up as Robolectric creates it: the static app context, the
 * stored locale and language code, the analytics tracker, and the foreground flag set through
 * AppLifecycleObserver once androidx startup has run and an activity starts.
 */
package com.calvirio.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.startup.InitializationProvider;

import com.calvirio.eng.Utils.AppLifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class VisitKoreaApplicationTest {

    @Test
    public void onCreateSetsUpPreferencesAnalyticsAndForegroundTracking() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VisitKoreaApplication);
        assertSame(app, VisitKoreaApplication.getAppContext());

        // preferences: written through AppPreferences, read back from the app's preferences file
        AppPreferences.getInstance().setLocale("ja");
        // The locale "ja" is stored as "jp" under PREF_LOCALE in the VISITKOREA_M file, and
        // AppConfig.getLang returns the same converted code.
        assertEquals("jp", app.getSharedPreferences("VISITKOREA_M", Context.MODE_PRIVATE)
                .getString("PREF_LOCALE", null));
        assertEquals("jp", config.AppConfig.getLang());

        assertNotNull(AnalyticsTracker.getInstance().firebaseAnalytics);

        // the process lifecycle observer and the foreground tracker both see an activity start
        List<String> events = new ArrayList<>();
        AppLifecycleObserver.getInstance().addObserver(new AppLifecycleObserver.LifecycleListener() {
            @Override
            public void onForeground() {
                // Re-adding this listener inside onForeground produces no second foreground call
                // in the same pass: events ends with exactly one entry.
                events.add("foreground");
                // a listener may register another while the app comes to the front (LocationTracker reaching PushManager)
                AppLifecycleObserver.getInstance().addObserver(this);
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        // InitializationProvider under its standard authority, package name plus
        // .androidx-startup, runs the startup initializers before the activity starts.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.calvirio.eng.androidx-startup");
        Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper lets posted lifecycle callbacks run before isForeground and the
        // events are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(VisitKoreaApplication.isForeground);
        assertEquals(List.of("foreground"), events);
    }
}

package com.calvirio.eng;

import static org.junit.Assert.assertFalse;

import com.scottyab.rootbeer.RootBeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The test JVM is the app's device. The screens refuse to run on a rooted one (RootBeer), so the
 * device must not look rooted: surefire gives the JVM an Android device's PATH (pom.xml), where the
 * build host's own `su` is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class RootBeerDeviceTest {

    @Test
    public void rootBeerSeesADeviceWithoutRoot() {
        assertFalse(new RootBeer(RuntimeEnvironment.getApplication()).isRooted());
    }
}

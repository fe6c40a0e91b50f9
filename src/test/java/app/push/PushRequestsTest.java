/*
 * Checks that each report call of PushRequests reaches a StubServer with the expected JSON fields.
 * Before each test AppConfig is pointed at a server started on port 0, and AppPreferences is
 * seeded with a push token and member number that the assertions then look for. The calls are
 * asynchronous, so each test polls the main looper until the server has logged the expected number
 * of reports, then checks their fields.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.support.AppPreferences;
import app.support.InstallationId;
import config.AppConfig;
import stub.server.StubServer;

/** The push and location reports of PushRequests reach the server (its stand-in) with their fields. */
@RunWith(RobolectricTestRunner.class)
public class PushRequestsTest {
    private StubServer server;
    private String previousBaseUrl;
    private Context app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The old base URL is saved so stopServer can put it back; AppConfig is one shared
        // instance, so the server's address would otherwise stay set for later tests.
        previousBaseUrl = AppConfig.instance.getBaseUrl();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // token-1 must appear in every report below, and M1001 in each report that carries a
        // member number.
        AppPreferences.getInstance().setPushToken("token-1");
        AppPreferences.getInstance().setMemberNo("M1001");
    }

    @After
    public void stopServer() {
        // The base URL is restored before the server stops, so nothing left running targets a
        // closed address.
        AppConfig.instance.setBaseUrl(previousBaseUrl);
        server.stopAfterCalls();
    }

    @Test
    public void pushReportsCarryTheDeviceTokenAndMember() {
        AtomicBoolean completed = new AtomicBoolean();
        PushRequests.createPush(app, "push-7");
        PushRequests.receivedPush(app, new HashSet<>(List.of("push-8", "push-9")));
        PushRequests.executePush(app, "push-7", () -> completed.set(true));
        // Waits for both the executePush callback and all three push reports, since the three
        // calls run in the background and may finish in any order; the reports are told apart
        // below by their endpoint suffix.
        waitFor(() -> completed.get() && server.reports("push").size() == 3);

        String deviceId = InstallationId.getInstallationId(app);
        for (JsonObject report : server.reports("push")) {
            assertEquals("token-1", report.get("pushToken").getAsString());
            String endpoint = report.get("endpoint").getAsString();
            if (endpoint.endsWith("/createPush")) {
                assertEquals("push-7", report.get("pushId").getAsString());
                // createPush goes without memberNo even though one was seeded.
                assertFalse(report.has("memberNo"));
            } else if (endpoint.endsWith("/receivedPush")) {
                assertEquals(deviceId, report.get("deviceId").getAsString());
                assertEquals("M1001", report.get("memberNo").getAsString());
                // Both ids of the set arrive in pushIds, so its size is 2; order is not checked,
                // as a HashSet has none.
                assertEquals(2, report.getAsJsonArray("pushIds").size());
            } else {
                assertTrue(endpoint, endpoint.endsWith("/executePush"));
                assertEquals("push-7", report.get("pushId").getAsString());
                assertEquals("M1001", report.get("memberNo").getAsString());
            }
        }
    }

    @Test
    public void markPushSendsTheLocation() {
        PushRequests.markPush(app, "37.5790", "126.9768");
        waitFor(() -> server.reports("location").size() == 1);

        JsonObject report = server.reports("location").get(0);
        assertEquals("37.5790", report.get("lat").getAsString());
        // The longitude key is lot, and this report uses snake_case keys (push_token, device_id),
        // unlike the camelCase keys of the push reports.
        assertEquals("126.9768", report.get("lot").getAsString());
        // The expected lang is whatever AppConfig holds now, so this holds whichever language
        // earlier code left set.
        assertEquals(AppConfig.getLang(), report.get("lang").getAsString());
        assertEquals("token-1", report.get("push_token").getAsString());
        assertEquals(InstallationId.getInstallationId(app), report.get("device_id").getAsString());
    }

    @Test
    public void requestVkidLinksTheVkIdToTheToken() {
        PushRequests.requestVkid(app, "VK-77");
        waitFor(() -> server.reports("push").size() == 1);

        JsonObject report = server.reports("push").get(0);
        assertTrue(report.get("endpoint").getAsString().endsWith("/requestVkid"));
        // requestVkid is logged under push, not location, and uses snake_case keys.
        assertEquals("VK-77", report.get("vk_id").getAsString());
        assertEquals("token-1", report.get("push_token").getAsString());
    }

    /** Runs the main looper (where Retrofit delivers callbacks) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Ten-second ceiling; each round idles the main looper and sleeps 10 ms so background
        // threads can progress, so about 1000 rounds run at most before the timeout assertion
        // fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

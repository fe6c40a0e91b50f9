/*
 * Tests open PopupWebActivity with a "URL" extra and inspect its WebView through Robolectric's
 * ShadowWebView. They read the last loaded URL, the WebViewClient's answer for a tapped link, the
 * registered JavaScript interface and the last evaluated script. Pages use the StubServer's base
 * URL.
 */
package com.calvirio.eng.Ui.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.support.AppPreferences;
import app.support.CryptoUtils;

/** The popup web page: its page, OAuth links, downloads, the GPS bridge and back. */
public class PopupWebActivityTest extends ScreenTest {

    /**
     * A null URL is allowed; the first test shows the screen then finishes.
     */
    private static PopupWebActivity popup(String url) {
        return open(PopupWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), PopupWebActivity.class).putExtra("URL", url));
    }

    private static ShadowWebView web(PopupWebActivity popup) {
        return shadowOf((WebView) popup.findViewById(R.id.web_view));
    }

    private static void tap(PopupWebActivity popup, String url) {
        WebView view = popup.findViewById(R.id.web_view);
        // Asserts that the client takes the URL over (returns true) instead of letting the WebView
        // load it; the test then checks what the screen did instead.
        assertTrue(web(popup).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    @Test
    public void loadsItsPageAndHandlesLinksAndDownloads() {
        PopupWebActivity popup = popup(server.baseUrl() + "web/notice/406");
        // the app's own pages carry the common parameters
        String page = web(popup).getLastLoadedUrl();
        // The page URL gains a query string that includes osType=android.
        assertTrue(page, page.startsWith(server.baseUrl() + "web/notice/406?") && page.contains("osType=android"));
        assertTrue(popup(null).isFinishing());

        tap(popup, "https://accounts.example/oauth2/authorization/google");
        Intent signIn = nextStarted();
        // The sign-in link is started outside the screen with vk-app=VK-APP-A appended.
        assertEquals(Uri.parse("https://accounts.example/oauth2/authorization/google?vk-app=VK-APP-A"), signIn.getData());

        tap(popup, server.baseUrl() + "files/guide/prices.xlsx");
        DownloadManager downloads = (DownloadManager) popup.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches the DownloadManager, for the server's .xlsx file.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(server.baseUrl() + "files/guide/prices.xlsx"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        tap(popup, "https://www.example.org/map.pdf");
        Intent pdf = nextStarted();
        // A PDF link becomes an ACTION_VIEW intent for the same URI.
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Uri.parse("https://www.example.org/map.pdf"), pdf.getData());

        tap(popup, "https://www.example.org/other");
        // Even after the client returns true, a plain link is loaded into the same WebView.
        assertEquals("https://www.example.org/other", web(popup).getLastLoadedUrl());
    }

    /** The device gets a fix at Gyeongbokgung. */
    private static void fix(LocationManager manager) {
        // Both the GPS and network providers get the same location, so the screen receives it from
        // whichever one it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(37.5796);
            here.setLongitude(126.977);
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(here);
        }
    }

    @Test
    public void gpsBridgeAnswersThePageWithTheLocation() {
        PopupWebActivity popup = popup(server.baseUrl() + "web/tours");
        // The bridge object is looked up by the name the page calls it under.
        PopupWebActivity.GpsInterface bridge = (PopupWebActivity.GpsInterface) web(popup).getJavascriptInterface("visitkoreaAppInterface");
        // without the user's location agreement the page gets nothing
        bridge.getGPS("VK");
        // Lets the request run before checking that no script was evaluated.
        pass(100);
        assertNull(web(popup).getLastEvaluatedJavascript());

        AppPreferences.getInstance().setLocationEnabled(true);
        LocationManager manager = (LocationManager) popup.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        bridge.getGPS("VK");
        pass(100);
        // The location is delivered after getGPS has had time to start listening.
        fix(manager);
        assertTrue(waitFor(() -> web(popup).getLastEvaluatedJavascript() != null));
        // Latitude and longitude are joined by "|" and passed in plain text.
        assertEquals("javascript:setGPS('37.5796|126.977')", web(popup).getLastEvaluatedJavascript());

        // without "VK" the page gets it encrypted
        bridge.getGPS();
        pass(100);
        fix(manager);
        // The expected value is built with the same CryptoUtils call.
        String encrypted = "javascript:setGPS('" + CryptoUtils.encryptUrlSafe("37.5796|126.977") + "')";
        // Waits for equality, because the last evaluated script is still the earlier plain one.
        assertTrue(waitFor(() -> encrypted.equals(web(popup).getLastEvaluatedJavascript())));

        bridge.checkAppOS();
        pass(10);
        // setAppOS arrives through loadUrl, not evaluateJavascript, so the last loaded URL is
        // checked.
        assertEquals("javascript:setAppOS('true')", web(popup).getLastLoadedUrl());
    }

    @Test
    public void backGoesHomeThenLeavesFromTheHomePage() {
        PopupWebActivity popup = popup(server.baseUrl() + "web/notice/406");
        popup.onBackPressed();
        // Going back from any other page loads the home page and clears the history, and the
        // screen stays open.
        assertTrue(web(popup).getLastLoadedUrl().startsWith(server.baseUrl() + "svc/main/index.do"));
        assertTrue(web(popup).wasClearHistoryCalled());

        PopupWebActivity home = popup(server.baseUrl() + "svc/main/index.do");
        home.onBackPressed();
        // Going back from the home page finishes the screen.
        assertTrue(home.isFinishing());
    }
}

/*
 * Opens WebActivity with each page type and checks the URL it loads, or that it finishes when a
 * needed extra is missing. It drives the page's behaviour by calling the WebViewClient with link
 * and webtoapp: command URLs. It covers coupon save and removal, the login form, Facebook, Apple
 * and Weibo sign-ins, the share bridge and image download. Results are read from the web view
 * shadow, from started intents, from AppPreferences and LocalDataStore, and from the stub server's
 * reports. Image download writes through MediaStoreStandIn, registered under the media authority.
 */
package com.calvirio.eng.Ui.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.ScreenTest;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.login.FacebookLoginManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.support.AppPreferences;
import stub.signin.SignInActivity;

/** The typed web screen: its pages, the page's commands, coupon saving, logins, share and image download. */
public class WebActivityTest extends ScreenTest {

    /**
     * Extras are name/value pairs; an unpaired last element is skipped by the i + 1 bound, so
     * ("couponId", "801", "x") sets only couponId.
     */
    private static WebActivity page(int type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(WebActivity.class, intent);
    }

    /**
     * The shadow gives the last loaded URL, the WebViewClient, the download listener and the
     * registered JavaScript bridges.
     */
    private static ShadowWebView web(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    /** The page navigates to url (a link tapped or a webtoapp: command); true when the app took it. */
    private static boolean navigate(WebActivity activity, String url) {
        WebView view = activity.findViewById(R.id.web);
        // As with WebView, true means the app handled the URL itself instead of letting the web
        // view load it.
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        pass(10);
        return taken;
    }

    private static String title(WebActivity activity) {
        return ((com.calvirio.eng.Ui.Base.TopBar) activity.findViewById(R.id.topbar)).titleText.getText().toString();
    }

    @Test
    public void eachTypeLoadsItsPageOrClosesWithoutWhatItNeeds() throws Exception {
        // Type 58 builds an article URL from content_id, while the special id WEB_WELCOM_TRAVEL
        // goes to the travelConversation page instead.
        assertTrue(web(page(58, "content_id", "A7")).getLastLoadedUrl()
                .startsWith("http://m.app.travelportal.example/view/article.do?content_id=A7"));
        assertTrue(web(page(58, "content_id", "WEB_WELCOM_TRAVEL")).getLastLoadedUrl().contains("/cn/travelConversation.do"));
        assertEquals("file:///android_asset/M86.html", web(page(59)).getLastLoadedUrl());
        assertEquals("file:///android_asset/tourist_police_en.html", web(page(60)).getLastLoadedUrl());
        // Both help pages must contain a tel:112 link in their asset HTML.
        for (String asset : new String[]{"M86.html", "tourist_police_en.html"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("tel:112"));
            }
        }
        assertEquals("file:///android_asset/M87.html", web(page(61)).getLastLoadedUrl());
        // Type 62 loads its url extra as given; without that extra the page finishes.
        assertEquals("https://www.example.org/guide", web(page(62, "url", "https://www.example.org/guide")).getLastLoadedUrl());
        assertTrue(page(62).isFinishing());

        // event_id is passed as an int extra and status as a string, and both end up in the event
        // detail URL.
        Intent event = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", 63)
                .putExtra("event_id", 7).putExtra("status", "I");
        WebActivity eventPage = open(WebActivity.class, event);
        assertTrue(web(eventPage).getLastLoadedUrl().contains("event/v2/detail.do?event_id=7&status=I"));
        assertEquals(text(R.string.event), title(eventPage));
        assertTrue(page(63).isFinishing());

        // Type 64 takes its top bar title from the title extra and loads link_url; with no
        // link_url it finishes.
        WebActivity vr = page(64, "link_url", server.baseUrl() + "web/vr/3", "title", "Gyeongbokgung in VR");
        assertEquals("Gyeongbokgung in VR", title(vr));
        assertTrue(web(vr).getLastLoadedUrl().startsWith(server.baseUrl() + "web/vr/3"));
        assertTrue(page(64, "title", "no link").isFinishing());
    }

    @Test
    public void couponPageSavesItsCouponForOfflineUseAndRemovesIt() throws Exception {
        WebActivity coupon = page(8, "couponId", "801", "wgs84X", "126.985", "wgs84Y", "37.563");
        assertTrue(web(coupon).getLastLoadedUrl().contains("coupon/detail.do?couponId=801"));

        // The couponMap command starts MapActivity with the coordinates the coupon page was opened
        // with.
        navigate(coupon, "webtoapp:couponMap");
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("126.985", map.getStringExtra("wgs84X"));

        // not saved yet: the user picks a trip folder, then the coupon and its images are kept
        navigate(coupon, "webtoapp:couponSave:801");
        // An unsaved coupon first asks for a trip folder through SaveTripCategory; saving waits
        // for that screen's result.
        Intent folders = nextStarted();
        assertEquals(SaveTripCategory.class.getName(), folders.getComponent().getClassName());
        LocalDataStore store = LocalDataStore.getInstance(coupon);
        store.addCategory("Seoul");
        // Answers the folder request as the folder screen would, with the position of the newly
        // added Seoul category.
        shadowOf(coupon).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putExtra("position", store.getCategoryPosition("Seoul")));
        assertTrue(waitFor(() -> store.findItem("coupon", "801") != null));
        assertEquals("15% off at Myeongdong Cosmetics", store.findItem("coupon", "801").title);
        // The kept images sit in a directory named after the coupon id under the files dir: the
        // full image and its thumbnail.
        File images = new File(coupon.getFilesDir(), "801");
        assertTrue(new File(images, "801.png").length() > 0 && new File(images, "801_thumb.png").length() > 0);
        // The page is told of the new state by loading a javascript: URL, and the server gets one
        // coupon report.
        assertEquals("javascript:ChangeCouponSave(true)", web(coupon).getLastLoadedUrl());
        assertEquals(1, server.reports("coupon").size());

        // saved: the same command removes it
        navigate(coupon, "webtoapp:couponSave:801");
        assertNull(store.findItem("coupon", "801"));
        assertFalse(images.exists());
        assertEquals("javascript:ChangeCouponSave(false)", web(coupon).getLastLoadedUrl());
    }

    @Test
    public void pageCommandsAndLinks() {
        WebActivity article = page(58, "content_id", "A7");
        // The setTitle command's argument is URL-decoded, so %20 becomes a space.
        assertTrue(navigate(article, "webtoapp:setTitle:Palace%20walk"));
        assertEquals("Palace walk", title(article));

        navigate(article, "intent://viewer?contentId=A9#Intent;scheme=visitkoreaeng;end");
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A9", next.getStringExtra("content_id"));
        navigate(article, "intent://viewer?contentId=126508&contentTypeId=76#Intent;end");
        assertEquals(ContentDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A link to another site is handed to the system as ACTION_VIEW, while a link to the
        // article site stays in this web view.
        navigate(article, "https://www.example.org/outside");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(navigate(article, "http://m.app.travelportal.example/view/article.do?content_id=A8"));
        assertTrue(web(article).getLastLoadedUrl().endsWith("content_id=A8"));

        // the page's login form: a list of the sign-ins, Facebook opens its sign-in
        navigate(article, "webtoapp:callLoginForm");
        // The login command shows an AppCompat dialog listing the sign-ins, with Facebook first.
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(text(R.string.facebook), choices.getAdapter().getItem(0).toString());
        choices.performItemClick(null, 0, 0);
        pass(10);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInTheServerLoginAndTheUserInfoAreStored() throws Exception {
        WebActivity article = page(58, "content_id", "A7");
        // what the Facebook sign-in leaves: the member, then its listener hears of it
        AppPreferences prefs = AppPreferences.getInstance();
        // Sets what a finished Facebook sign-in leaves in AppPreferences before its listener is
        // told of success.
        prefs.setSnsType("F");
        prefs.setMemberNo("M1001");
        // The listener is a private field, so it is read through reflection and called as the
        // sign-in manager would call it.
        Field listener = WebActivity.class.getDeclaredField("snsLoginListener");
        listener.setAccessible(true);
        ((FacebookLoginManager.FacebookLoginListener) listener.get(article)).onSuccess(0);

        // On success the app fetches the member's info and stores age, gender, nation, job code
        // and language; age 30 arriving marks the end of that work.
        assertTrue(waitFor(() -> "30".equals(prefs.getAge())));
        assertEquals(List.of("F", "United States", "03", "en"),
                List.of(prefs.getGender(), prefs.getNation(), prefs.getJobCode(), prefs.getLangSe()));
        assertEquals(-1, prefs.getCardId());
        // The member is also checked on the stub server itself, where it must carry sns type F.
        JsonObject member = post("IntroApi/getUserInfo", "memberNo", "M1001");
        assertEquals("F", member.getAsJsonObject("items").get("snsType").getAsString());
    }

    @Test
    public void appleAndWeiboSignInsReturnTheirAccount() {
        // Type 999346 hosts the Apple sign-in; the app takes navigation inside the login site
        // itself.
        WebActivity apple = page(999346, "link_url", server.baseUrl() + "web/login/apple");
        assertTrue(navigate(apple, server.baseUrl() + "web/login/apple/next"));
        // An appleauth command with its parts returns RESULT_OK with the account id as SnsID and
        // stores sns type A.
        navigate(apple, "webtoapp:appleauth:y:APL001");
        assertEquals(Activity.RESULT_OK, shadowOf(apple).getResultCode());
        assertEquals("APL001", shadowOf(apple).getResultIntent().getStringExtra("SnsID"));
        assertEquals("A", AppPreferences.getInstance().getSnsType());
        WebActivity shortCommand = page(999346, "link_url", server.baseUrl() + "web/login/apple");
        // A bare appleauth command without its parts cancels and closes the page.
        navigate(shortCommand, "webtoapp:appleauth");
        assertTrue(shortCommand.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortCommand).getResultCode());

        // On the Weibo page, reaching the callback URL returns RESULT_OK, stores sns type W and
        // takes the user id from the userid parameter.
        WebActivity weibo = page(999, "link_url", server.baseUrl() + "web/login/weibo");
        navigate(weibo, "https://chinese.travelportal.example/member/callback?userid=wb77");
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertEquals("W", AppPreferences.getInstance().getSnsType());
        assertEquals("wb77", AppPreferences.getInstance().getUserId());
    }

    @Test
    public void shareLinkAndImageDownload() {
        WebActivity article = page(58, "content_id", "A7", "contentTypeID", "12");
        // The page's share bridge is registered as the JavaScript interface VK_APP, and this test
        // calls it the way page script would.
        WebActivity.ShareMenuBridge bridge = (WebActivity.ShareMenuBridge) web(article).getJavascriptInterface("VK_APP");
        bridge.onCreateShareMenu("Palace walk", "http://m.app.travelportal.example/view/article.do?content_id=A7");
        // The bridge starts a chooser whose wrapped intent shares a short link instead of the page
        // URL, with the title as subject.
        Intent chooser = awaitStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://links.travelportal.example/"));
        assertEquals("Palace walk", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing also reports an action of type share to the server.
        assertTrue(waitFor(() -> !server.reports("action").isEmpty()));
        assertEquals("share", server.reports("action").get(0).get("type").getAsString());

        String image = server.baseUrl() + "images/content/126508/1.png";
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Passes an image URL with an image MIME type to the download listener, as the web view
        // would for a download.
        web(article).getDownloadListener().onDownloadStart(image, "", "", "image/png", 0);
        // Waits until both a row was inserted and bytes reached its file, since the download
        // finishes on another thread.
        assertTrue(waitFor(() -> !media.rows.isEmpty() && media.files.get(0).length() > 0));
        // The display name is the last segment of the image URL.
        assertEquals("1.png", media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertNotNull(article);
    }

    @Test
    public void shareCalledOnTheWebViewsBridgeThread() throws Exception {
        WebActivity article = page(58, "content_id", "A7", "contentTypeID", "12");
        WebActivity.ShareMenuBridge bridge = (WebActivity.ShareMenuBridge) web(article).getJavascriptInterface("VK_APP");
        // the web view calls its bridges on a thread of its own, which has no looper
        Thread bridgeThread = new Thread(() -> bridge.onCreateShareMenu("Palace walk", "http://m.app.travelportal.example/view/article.do?content_id=A7"));
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(Intent.ACTION_CHOOSER, awaitStarted().getAction());
    }
}

/*
 * Saves a content and a coupon while the stub server answers, then stops the server and clears the
 * active network, so the offline screens can draw only on what the local store kept. The content
 * test compares the offline detail with the copy saved through ContentDetailActivityTest's
 * helpers, and checks its route button and its closing cases. The coupon test saves through the
 * coupon page's own command and then waits for the offline coupon screen to decode the kept image.
 * In both tests, stopping the server has to come after the save has landed in the store, or
 * nothing is kept to show.
 */
package com.calvirio.eng.Ui.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;
import com.calvirio.eng.Utils.db.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The saved copies of a content and of a coupon, shown without the network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCopiesTest extends ScreenTest {

    /**
     * Clears the active network info, so the app's connectivity checks see no network even though
     * the stub server is already stopped.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void savedContentIsShownFromItsCopyWithoutNetwork() {
        // Opens the online detail for content 264337 of type 76; the save button then asks for a
        // trip folder, which pickNewFolder answers with a new folder named Seoul.
        ContentDetailActivity online = ContentDetailActivityTest.openDetail("264337", "76");
        online.findViewById(R.id.btn_save_trip).performClick();
        ContentDetailActivityTest.pickNewFolder(online, "Seoul");
        // Saving needs network calls, so the test waits until the store reports the content as
        // saved before it cuts the network.
        waitFor(() -> LocalDataStore.getInstance(online).isSaved("76", "264337"));
        // The date kept with the saved copy is what the offline screen must show in its date
        // field.
        String saved = LocalDataStore.getInstance(online).getSavedContent("76", "264337").date;
        server.stop();
        goOffline();

        OffLineContentDetailActivity a = open(OffLineContentDetailActivity.class, new Intent()
                .putExtra("content_id", "264337").putExtra("content_type_id", "76"));
        // One idle round lets the offline screen finish filling its views from the store.
        idle();
        List<String> shown = texts(a.getWindow().getDecorView());
        assertEquals("Gyeongbokgung Palace", text(a, R.id.content_title));
        assertEquals(saved, text(a, R.id.date));
        // containsAll leaves out the order and any other texts on the screen, so only these saved
        // fields are checked.
        assertTrue(shown.containsAll(List.of("TOURIST ATTRACTIONS", "1 of 5", "161 Sajik-ro, Jongno-gu, Seoul", "Guided tours", "Closed", "Tuesdays")));
        // no network: no map
        assertEquals(View.GONE, a.findViewById(R.id.layout_web).getVisibility());
        // The route button still works offline: it starts MapFindRoute with routeType 1.
        a.findViewById(R.id.btn_end).performClick();
        Intent route = nextStarted();
        assertEquals(MapFindRoute.class.getName(), route.getComponent().getClassName());
        assertEquals(1, route.getIntExtra("routeType", -1));

        // a content that was not saved, or no id: the screen closes
        assertTrue(open(OffLineContentDetailActivity.class, new Intent()
                .putExtra("content_id", "126535").putExtra("content_type_id", "76")).isFinishing());
        // Without content_type_id the saved copy can't be looked up, so the screen finishes during
        // setup.
        assertTrue(open(OffLineContentDetailActivity.class, new Intent().putExtra("content_id", "264337")).isFinishing());
    }

    @Test
    public void savedCouponImageIsShownWithoutNetwork() {
        // Type 8 is the coupon page, which takes the coupon id and its coordinates as string
        // extras.
        WebActivity web = open(WebActivity.class, new Intent().putExtra("type", 8).putExtra("couponId", "801")
                .putExtra("wgs84X", "126.98").putExtra("wgs84Y", "37.56"));
        WebView page = web.findViewById(R.id.web);
        // Calls the page's WebViewClient directly, as if the page had navigated to the save
        // command for coupon 801.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "webtoapp:couponSave:801");
        ContentDetailActivityTest.pickNewFolder(web, "Coupons");
        waitFor(() -> LocalDataStore.getInstance(web).findItem("coupon", "801") != null);
        server.stop();
        goOffline();

        CouponViewActivity a = open(CouponViewActivity.class, new Intent().putExtra("couponId", "801"));
        // The saved image is decoded asynchronously, so the test polls until the ImageView holds a
        // bitmap.
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv)).getDrawable() instanceof BitmapDrawable);
        assertEquals("15% off at Myeongdong Cosmetics", text(a, R.id.content_title));
        assertTrue(((ImageView) a.findViewById(R.id.iv)).getDrawable() instanceof BitmapDrawable);
        assertTrue(!a.isFinishing());
        // With no couponId extra the coupon screen finishes at once.
        assertTrue(open(CouponViewActivity.class, new Intent()).isFinishing());
    }
}

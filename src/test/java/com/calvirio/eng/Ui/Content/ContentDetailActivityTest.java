/*
 * Robolectric tests for ContentDetailActivity against the stub server. They cover showing an item,
 * saving it to a trip folder and deleting it, and the photo viewer. They also cover a retry after
 * a failed load, likes behind a social sign-in, the error report, sharing, and the route,
 * road-view, map and audio-guide buttons. The last test checks the information rows per content
 * type and translation. The server also records the reports the screen sends, and the tests read
 * those back.
 */
package com.calvirio.eng.Ui.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.PhotoGallery.VKImageViewer;
import com.calvirio.eng.api.service.IntroApi;
import com.calvirio.eng.Utils.db.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;

import org.robolectric.shadows.ShadowDialog;

import app.support.AppPreferences;

import stub.server.StubServer;
import stub.signin.SignInActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentDetailActivityTest extends ScreenTest {

    /**
     * Opens the detail for a content id and content type id, then waits until the title view
     * exists, because the content arrives from the server after the screen starts.
     */
    static ContentDetailActivity openDetail(String id, String type) {
        ContentDetailActivity a = open(ContentDetailActivity.class, new Intent()
                .putExtra("content_id", id).putExtra("content_type_id", type));
        waitFor(() -> a.findViewById(R.id.content_title) != null);
        return a;
    }

    /** The save-trip folder picker the screen started: a new folder is added, picked and handed back. */
    static void pickNewFolder(Activity caller, String name) {
        Intent pick = nextStarted();
        assertEquals(SaveTripCategory.class.getName(), pick.getComponent().getClassName());
        SaveTripCategory picker = open(SaveTripCategory.class, pick);
        ((EditText) picker.findViewById(R.id.edit_folder_name)).setText(name);
        picker.findViewById(R.id.btn_add).performClick();
        idle();
        ((RecyclerView) picker.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_3).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a result from one activity to another, so the picker's result
        // intent is handed to the caller by hand as the result of the pick request.
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void detailShowsTheContentAndSavesItToATripFolder() {
        ContentDetailActivity a = openDetail("264337", "76");
        waitFor(() -> a.findViewById(R.id.insight).getVisibility() == View.VISIBLE);
        List<String> shown = texts(a.getWindow().getDecorView());
        assertEquals("Gyeongbokgung Palace", text(a, R.id.content_title));
        assertTrue(shown.containsAll(List.of("TOURIST ATTRACTIONS", "1 of 5", "161 Sajik-ro, Jongno-gu, Seoul", "+82-2-3700-3900",
                "Guided tours", "English tours at 11:00, 13:30 and 15:30", "Closed", "Tuesdays", "4.5", "Beautiful in spring")));
        // visitors: 37 of 99 men, then the countries by count
        assertEquals("37%", text(a, R.id.tv_grap_sex_1));
        // The remaining 62 of 99 is 62.6%, shown as 63%; the 37 of 99 above is 37.4%, shown as
        // 37%.
        assertEquals("63%", text(a, R.id.tv_grap_sex_2));
        assertEquals("United States", text(a, R.id.tv_grap_country_1));

        // save: the folder picker, a new folder, back to the detail, which downloads the images
        a.findViewById(R.id.btn_save_trip).performClick();
        pickNewFolder(a, "Seoul");
        // Saving finishes in the background, so the test waits for the local store to list type
        // 76, id 264337 as saved.
        waitFor(() -> LocalDataStore.getInstance(a).isSaved("76", "264337"));
        assertTrue(LocalDataStore.getInstance(a).isSaved("76", "264337"));
        // The images are copied into a folder named by the content id under the app's files
        // directory.
        String[] files = new File(a.getFilesDir(), "264337").list();
        assertEquals(9, files.length);
        waitFor(() -> !server.reports("action").isEmpty());
        assertEquals("download", server.reports("action").get(0).get("type").getAsString());

        // saved: the same button deletes the copy and its images
        a.findViewById(R.id.btn_save_trip).performClick();
        assertFalse(LocalDataStore.getInstance(a).isSaved("76", "264337"));
        assertFalse(new File(a.getFilesDir(), "264337").exists());
    }

    @Test
    public void photoOpensTheFullScreenViewerAndAFailedLoadOffersRetry() throws Exception {
        ContentDetailActivity a = openDetail("264337", "76");
        ViewPager pager = a.findViewById(R.id.picture_view).findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager does not keep its children in adapter order; the page on screen is the one
            // whose left edge equals the pager's scroll offset, so only that page's background is
            // clicked.
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.view_bg).performClick();
            }
        }
        Intent viewer = nextStarted();
        assertEquals(0, viewer.getIntExtra("index", -1));
        VKImageViewer photos = open(VKImageViewer.class, viewer);
        assertEquals("Gyeongbokgung Palace", text(photos, R.id.tv_title));
        assertEquals(5, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, photos.findViewById(R.id.btn_save).getVisibility());

        // The port is kept so the server restarted below listens where the app is already pointed.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        ContentDetailActivity failed = open(ContentDetailActivity.class, new Intent()
                .putExtra("content_id", "126535").putExtra("content_type_id", "76"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the server stopped, the load of item 126535 fails and shows a dialog with the
        // network error text.
        assertEquals(failed.getString(R.string.network_error), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        server = StubServer.start(port);
        // With the server back, the negative button loads the item again and its title appears.
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> failed.findViewById(R.id.content_title) != null);
        assertEquals("N Seoul Tower", text(failed, R.id.content_title));
    }

    @Test
    public void likeNeedsASignInAndChangesTheServersCount() throws Exception {
        ContentDetailActivity a = openDetail("126535", "76");
        int count = Integer.parseInt(text(a, R.id.like_count));
        // not signed in: the provider list; Facebook's sign-in is left (back) and nothing changes
        a.findViewById(R.id.btn_like).performClick();
        pickInLatestDialog(0);
        open(SignInActivity.class, nextStarted()).onBackPressed();
        idle();
        assertEquals("", AppPreferences.getInstance().getSnsType());
        assertEquals(String.valueOf(count), text(a, R.id.like_count));

        // Twitter: confirmed, the user is read from Twitter (the server stand-in), stored and logged in
        a.findViewById(R.id.btn_like).performClick();
        pickInLatestDialog(1);
        // button1 confirms the Twitter sign-in; the stored SNS type turns to T once the member is
        // saved.
        open(SignInActivity.class, nextStarted()).findViewById(android.R.id.button1).performClick();
        waitFor(() -> "T".equals(AppPreferences.getInstance().getSnsType()));
        waitForNetwork();
        Map<String, String> member = Map.of("memberNo", AppPreferences.getInstance().getMemberNo());
        // The server's user record is fetched synchronously with execute and must carry the same
        // SNS type.
        assertEquals("T", IntroApi.getInstance().getUserInfo(member).execute().body().user.snsType);
        // Once signed in but not yet liked, the like icon is disabled; it is enabled while the
        // item is liked.
        assertFalse(a.findViewById(R.id.iv_like).isEnabled());

        a.findViewById(R.id.btn_like).performClick();
        waitFor(() -> String.valueOf(count + 1).equals(text(a, R.id.like_count)));
        assertTrue(a.findViewById(R.id.iv_like).isEnabled());
        // A new screen for the same item reads the raised count and liked state back from the
        // server, and pressing like there takes both back.
        ContentDetailActivity again = openDetail("126535", "76");
        assertEquals(String.valueOf(count + 1), text(again, R.id.like_count));
        assertTrue(again.findViewById(R.id.iv_like).isEnabled());
        again.findViewById(R.id.btn_like).performClick();
        waitFor(() -> String.valueOf(count).equals(text(again, R.id.like_count)));
        assertFalse(again.findViewById(R.id.iv_like).isEnabled());
    }

    @Test
    public void errorReportNeedsATextAndIsSent() {
        ContentDetailActivity a = openDetail("264337", "76");
        a.findViewById(R.id.btn_error_report).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_report).getVisibility());
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting an empty report shows the loading dialog; once it closes, the form must still
        // be open and no success message shown.
        waitFor(() -> !a.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_report).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_report_send_ok_msg).getVisibility());
        ((EditText) a.findViewById(R.id.edit_error_report)).setText("The phone number has changed");
        a.findViewById(R.id.btn_submit).performClick();
        // With text entered the report goes through: the form closes, the success message shows,
        // and the server records the text as errorText.
        waitFor(() -> a.findViewById(R.id.text_report_send_ok_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_report).getVisibility());
        assertEquals("The phone number has changed", server.reports("error").get(0).get("errorText").getAsString());
    }

    @Test
    public void shareRoutesRoadViewMapAndAudioGuide() {
        ContentDetailActivity a = openDetail("264337", "76");
        a.findViewById(R.id.btn_share).performClick();
        idle();
        Intent chooser = nextStarted();
        // The share goes through a chooser, which carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gyeongbokgung Palace", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link's query is percent-encoded: %3D is = and %26 is &, so it reads
        // cid=264337&ctypeid=76.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("cid%3D264337%26ctypeid%3D76"));
        waitFor(() -> !server.reports("action").isEmpty());
        assertEquals("share", server.reports("action").get(0).get("type").getAsString());

        a.findViewById(R.id.btn_start).performClick();
        Intent start = nextStarted();
        assertEquals(MapFindRoute.class.getName(), start.getComponent().getClassName());
        MapFindRoute route = open(MapFindRoute.class, start);
        assertEquals("Gyeongbokgung Palace", text(route, R.id.tv_start));
        a.findViewById(R.id.btn_end).performClick();
        // Start opens MapFindRoute with this place as the start; end starts a route screen with
        // routeType 1.
        assertEquals(1, nextStarted().getIntExtra("routeType", -1));

        a.findViewById(R.id.btn_roadview).performClick();
        Intent road = nextStarted();
        assertEquals(DaumRoadViewWebActivity.class.getName(), road.getComponent().getClassName());
        DaumRoadViewWebActivity roadView = open(DaumRoadViewWebActivity.class, road);
        // The road-view page loads with this place's coordinates as mapX and mapY.
        assertTrue(shadowOf((WebView) roadView.findViewById(R.id.web)).getLastLoadedUrl().contains("mapX=126.977&mapY=37.5796"));
        a.findViewById(R.id.btn_map).performClick();
        Intent map = nextStarted();
        // The map screen gets the place as a PoiItemDao parcel under poi, and shows its name and
        // address.
        assertEquals("Gyeongbokgung Palace", ((PoiItemDao) map.getParcelableExtra("poi")).name);
        ActivityFragment mapScreen = open(ActivityFragment.class, map);
        idle();
        assertTrue(texts(mapScreen.getWindow().getDecorView()).containsAll(List.of("Gyeongbokgung Palace", "161 Sajik-ro, Jongno-gu, Seoul")));

        a.findViewById(R.id.btn_odii_view).performClick();
        idle();
        // The audio guides are listed in a dialog; this item has two, each with a title and a
        // length.
        RecyclerView guides = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, guides.getAdapter().getItemCount());
        assertTrue(texts(guides).containsAll(List.of("Geunjeongjeon Hall", "3:05", "Gyeonghoeru Pavilion", "2:22")));
    }

    @Test
    public void informationRowsFollowTheContentTypeAndStayTranslated() {
        // Festival type 85 lists dates, venue and fee; stay type 80 lists check-in, check-out and
        // rooms, with no venue.
        List<String> festival = texts(openDetail("2829810", "85").findViewById(R.id.information_view));
        assertTrue(festival.toString(), festival.containsAll(List.of("Starts", "Ends", "Venue", "Cheonggyecheon Stream", "Fee", "Free")));
        ContentDetailActivity hotel = openDetail("2699110", "80");
        List<String> stay = texts(hotel.findViewById(R.id.information_view));
        assertTrue(stay.toString(), stay.containsAll(List.of("Check-in", "15:00", "Check-out", "11:00", "Rooms")));
        assertFalse(stay.contains("Venue"));

        // translated: the content comes again in Japanese and the language shown stays Japanese
        View before = hotel.findViewById(R.id.content_title);
        hotel.findViewById(R.id.btn_translate).performClick();
        pickInLatestDialog(1);
        // The wait looks for a different title view object, which appears once the content is
        // shown again in the picked language.
        waitFor(() -> hotel.findViewById(R.id.content_title) != before);
        // Picking item 1 in the language dialog reloads the content in Japanese, and the language
        // label keeps showing Japanese.
        assertEquals("日本語", text(hotel, R.id.text_translate));
    }
}

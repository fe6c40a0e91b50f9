/*
 * Drives the main screen under Robolectric: each test opens MainActivity, directly or through
 * Intro, waits until the recommended home sits in main_frame, then works the drawer, menu indexes,
 * back presses and incoming intents. Each action is checked either through the fragment now on top
 * or through the next activity the screen started, read with awaitStarted or nextStarted. The
 * launch notices the home starts are read first, so tests that look for other screens drain them
 * before they act. The tracking test fills preferences and the location database before opening
 * the screen, since the upload and the take-trip load happen as the home opens.
 */
package com.calvirio.eng.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Network.Response.dao.NormalDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.AboutKorea.AboutKoreaFragment;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Event.EventActivity;
import com.calvirio.eng.Ui.InsaKorea.InsaKoreaFragment;
import com.calvirio.eng.Ui.KoreaMap.KoreaMapFragment;
import com.calvirio.eng.Ui.MyTrip.MyTripFragment;
import com.calvirio.eng.Ui.MyTrip.View.TakeTripCheckPoint;
import com.calvirio.eng.Ui.PhotoGallery.PhotoGalleryFragment;
import com.calvirio.eng.Ui.PlayKorea.PlayKoreaFragment;
import com.calvirio.eng.Ui.Recommend.Notice;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.calvirio.eng.Ui.Recommend.RecommendListFragment;
import com.calvirio.eng.Ui.Search.SearchActivity;
import com.calvirio.eng.Ui.Setting.SettingFragment;
import com.calvirio.eng.Ui.Tours.ToursFragment;
import com.calvirio.eng.Ui.TravelInfo.TravelInfoFragment;
import com.calvirio.eng.Ui.VkCoupon.CouponFragment;
import com.calvirio.eng.Ui.Vr.VrFragment;
import com.calvirio.eng.Ui.Writer.WriterFragment;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import app.support.AppPreferences;

/** The main screen's drawer, menu list, launch notices, take trips, tracking upload, back and routing. */
public class MainActivityTest extends ScreenTest {

    /** The main screen as Intro opens it, once its home shows; the launch notices it starts are left unread. */
    private static MainActivity openMain() {
        MainActivity main = open(MainActivity.class);
        // The waitFor result is asserted, so a home that never appears fails here rather than in
        // some later check.
        assertTrue(waitFor(() -> top(main) instanceof RecommendFragment));
        return main;
    }

    /**
     * Screen switches replace the fragment in main_frame, so every menu choice and back press is
     * checked against this; it is null while main_frame holds none.
     */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Lets the drawer's slide run to its end (it moves as the screen is drawn). */
    private static void settle(DrawerLayout drawer) {
        // Drawing the root view into a fixed 320x480 frame is all that is needed to move the
        // animation on.
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        // At most 20 rounds of 50 ms, about a second; the loop ends early once the drawer reports
        // closed, and callers assert the closed state afterwards so a drawer that never closes
        // still fails.
        for (int i = 0; i < 20 && drawer.isDrawerOpen(GravityCompat.END); i++) {
            pass(50);
            drawer.getRootView().draw(new Canvas(frame));
        }
    }

    /**
     * Returns an empty string when nothing was started, so an assertEquals against a class name
     * fails with a readable value instead of a null pointer.
     */
    private static String started() {
        Intent next = awaitStarted();
        return next == null ? "" : next.getComponent().getClassName();
    }

    /**
     * Waits for the home's server calls and another half second, then throws away every activity
     * started so far, so the next one read belongs to the test's own action.
     */
    private void drainStarted() {
        server.awaitCalls();
        pass(500);
        while (nextStarted() != null) {
            // the launch notices
        }
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() {
        MainActivity main = openMain();
        drainStarted();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each row pairs a drawer item with what it should open: a fragment class is checked as
        // the new top fragment, an activity class as the next started activity, and null for
        // menu_close means nothing may start.
        Object[][] entries = {
                {R.id.menu_travel_info, TravelInfoFragment.class}, {R.id.menu_korea_map, KoreaMapFragment.class},
                {R.id.menu_photo_gallery, PhotoGalleryFragment.class}, {R.id.menu_about_korea, AboutKoreaFragment.class},
                {R.id.menu_setting, SettingFragment.class}, {R.id.menu_my_trip, MyTripFragment.class},
                {R.id.menu_insa_korea, InsaKoreaFragment.class}, {R.id.menu_vr, VrFragment.class},
                {R.id.menu_writer, WriterFragment.class}, {R.id.menu_tours, ToursFragment.class},
                {R.id.menu_coupon, CouponFragment.class}, {R.id.menu_play_korea, PlayKoreaFragment.class},
                {R.id.menu_search, SearchActivity.class}, {R.id.menu_event, EventActivity.class},
                {R.id.menu_info, MenuInfoActivity.class}, {R.id.menu_close, null},
                {R.id.menu_recommend, RecommendListFragment.class}};
        for (Object[] entry : entries) {
            // The drawer is opened without animation before each item, since every click closes it
            // again.
            drawer.openDrawer(GravityCompat.END, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.END));
            main.findViewById((Integer) entry[0]).performClick();
            pass(500);
            Class<?> expected = (Class<?>) entry[1];
            if (expected == null) {
                assertNull(nextStarted());
            } else if (Activity.class.isAssignableFrom(expected)) {
                assertEquals(expected.getName(), started());
            } else {
                assertTrue(expected.getSimpleName(), expected.isInstance(top(main)));
            }
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        }
        // the recommended list alone: the stack was reset before it
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Guards the table size, so an entry dropped from the table is noticed.
        assertEquals(17, entries.length);
    }

    @Test
    public void menuInfoItemsReturnTheirIndexAndOpenTheSame() {
        // indexes[i] is the menu index the i-th item returns, and the order is not sequential:
        // item_2 gives 8 and item_7 gives 11. These are the same indexes that onMenuItemSelected
        // takes.
        int[] indexes = {0, 8, 1, 2, 3, 4, 11, 10, 12, 13};
        int[] items = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7,
                R.id.item_8, R.id.item_9, R.id.item_10};
        for (int i = 0; i < items.length; i++) {
            // A fresh menu screen is opened for each item, since every click finishes it.
            MenuInfoActivity menu = open(MenuInfoActivity.class);
            menu.findViewById(items[i]).performClick();
            assertTrue(menu.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
            assertEquals(indexes[i], shadowOf(menu).getResultIntent().getIntExtra("index", -1));
        }

        MainActivity main = openMain();
        drainStarted();
        // Index 9 does not switch fragments; it starts the menu screen and waits for its result.
        main.onMenuItemSelected(9);
        Intent ask = awaitStarted();
        assertEquals(MenuInfoActivity.class.getName(), ask.getComponent().getClassName());
        MenuInfoActivity menu = open(MenuInfoActivity.class, ask);
        menu.findViewById(R.id.item_2).performClick();
        // The menu's result, code and index 8, is delivered by hand as the answer to the request
        // main started; main then switches to index 8, my trip.
        shadowOf(main).receiveResult(ask, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        pass(300);
        assertTrue(top(main) instanceof MyTripFragment);
    }

    @Test
    public void launchNoticesShowInTurnAndACheckedOneStaysHidden() {
        MainActivity main = openMain();
        Intent first = awaitStarted();
        assertEquals(NoticeActivity.class.getName(), first.getComponent().getClassName());
        // the disaster notice comes first; "don't show today" checks it
        assertTrue(first.getBooleanExtra("disaster_notice", false));
        NoticeActivity notice = open(NoticeActivity.class, first);
        notice.findViewById(R.id.btn_hide_today).performClick();
        // The notice's result goes back with no data, and main then starts the next notice, the
        // normal one.
        shadowOf(main).receiveResult(first, shadowOf(notice).getResultCode(), null);
        Intent second = awaitStarted();
        // The normal notice carries its data as a parcelable NormalDao.
        NormalDao normal = second.getParcelableExtra("normal_notice_data");
        assertEquals("New: trip cards", normal.getTitle());
        main.finish();

        // the next start shows the others but not the checked one
        MainActivity again = openMain();
        Intent next = awaitStarted();
        // A second start on the same day begins with the normal notice, so the checked disaster
        // notice was skipped.
        assertFalse(next.getBooleanExtra("disaster_notice", false));
        assertTrue(next.getBooleanExtra("normal_notice", false));
        assertNotNull(again);
    }

    @Test
    public void takeTripsAreSavedAndStoredTrackingIsUploaded() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // Member, card and arrival date are set before the home opens, because the upload runs as
        // it opens.
        prefs.setMemberNo("M1001");
        prefs.setCardId(1);
        String today = LocalDate.now().toString();
        prefs.setArriveDate(today);
        LocationDatabase points = LocationDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Two points ten minutes apart at one spot, coded with today's date; the card's tracking
        // later has to hold exactly these two.
        for (String time : Arrays.asList("09:00:00", "09:10:00")) {
            LocationDao dao = new LocationDao();
            dao.code = today;
            dao.cx = "37.5796";
            dao.cy = "126.977";
            dao.date = today + " " + time;
            points.insertLocation(dao);
        }

        // a card the server does not know: its answer is no "Y", so the points stay for later
        prefs.setCardId(99);
        openMain();
        // Nothing signals a refused upload, so a fixed second passes before the test checks that
        // both points are still stored.
        pass(1000);
        assertEquals(2, points.getLocations(today, -1).size());
        prefs.setCardId(1);
        // A second main screen with the known card uploads the same points and then removes them,
        // which is what the wait below looks for.
        openMain();
        assertTrue(waitFor(() -> points.getLocations(today, -1).isEmpty()));
        JsonObject card = post("ApiClient2/getOnTripDetail", "member_no", "M1001", "card_id", "1");
        // Gson parses the tracking into a plain List only to count its entries.
        List<?> tracking = new com.google.gson.Gson().fromJson(card.getAsJsonObject("item").get("tracking"), List.class);
        assertEquals(2, tracking.size());

        // the take-trip spots the server lists are kept for the geofences
        TakeTripRepository trips = TakeTripRepository.getInstance(RuntimeEnvironment.getApplication());
        JsonObject spots = post("EventApiService/getTakeTrips", "lang", "en");
        // The first spot the server lists serves as the key the repository should hold once the
        // home has loaded the spots.
        String firstSpot = spots.getAsJsonArray("list").get(0).getAsJsonObject().get("contentId").getAsString();
        assertTrue(waitFor(() -> trips.findById(firstSpot) != null));
    }

    @Test
    public void backClosesTheDrawerPopsFragmentsThenAsksBeforeLeaving() {
        MainActivity main = openMain();
        drainStarted();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Index 4 puts AboutKoreaFragment over the home, so there is a fragment for the second
        // back press to pop.
        main.onMenuItemSelected(4);
        pass(300);
        drawer.openDrawer(GravityCompat.END, false);

        // With the drawer open, the first back press only closes it and the fragment stays.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(top(main) instanceof AboutKoreaFragment);

        // The second back press pops back to the home.
        main.onBackPressed();
        pass(300);
        assertTrue(top(main) instanceof RecommendFragment);

        // On the home, back asks before leaving, and main finishes only after the positive answer.
        main.onBackPressed();
        pass(300);
        assertEquals(text(R.string.exit_message), dialogMessage());
        assertFalse(main.isFinishing());
        tapPositive();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTakeWelcomeGoodbyeAndDeepLinksOpenTheirScreens() {
        MainActivity main = openMain();
        drainStarted();
        // Each row is an intent given to onNewIntent together with the activity it must start:
        // pushes route by their type, the take, welcome and goodbye flags open their screens, and
        // the last row is a deep link with cid, ctypeid and a language.
        Object[][] routes = {
                {new Intent().putExtra("push", true).putExtra("type", "ARTICLE").putExtra("content_id", "A7"), WebActivity.class},
                {new Intent().putExtra("push", true).putExtra("type", "CONTENT").putExtra("content_id", "126508")
                        .putExtra("content_type_id", "76"), ContentDetailActivity.class},
                {new Intent().putExtra("push", true).putExtra("type", "NOTICE").putExtra("content_id", "401"), Notice.class},
                {new Intent().putExtra("take", true), TakeTripCheckPoint.class},
                {new Intent().putExtra("welcome", true).putExtra("areaCode", "1"), Welcome.class},
                {new Intent().putExtra("goodbye", true).putExtra("areaCode", "1").putExtra("onTripSeq", "1"), Goodbye.class},
                {new Intent().putExtra("type", "CONTENT").putExtra("cid", "126508").putExtra("ctypeid", "76")
                        .putExtra("deepLinkLangeuage", "jp"), ContentDetailActivity.class}};
        for (Object[] route : routes) {
            main.onNewIntent((Intent) route[0]);
            Intent opened = nextStarted();
            assertEquals(((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            if (route[1] == WebActivity.class) {
                // An ARTICLE push becomes a web screen with type 58 and the same content_id.
                assertEquals(58, opened.getIntExtra("type", -1));
                assertEquals("A7", opened.getStringExtra("content_id"));
            } else if (opened.hasExtra("deepLinkLangeuage")) {
                assertEquals("jp", opened.getStringExtra("deepLinkLangeuage"));
            }
        }
        // a checkpoint passed opens my trip
        shadowOf(main).receiveResult(new Intent(main, TakeTripCheckPoint.class), Activity.RESULT_OK, null);
        pass(300);
        assertTrue(top(main) instanceof MyTripFragment);
    }

    /** A push or geofence notice, or a shared map link, that starts the app: Intro keeps it, the home opens it. */
    @Test
    public void coldStartExtrasAndMapLinksOpenTheirScreensOverTheHome() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Preferences are set as after a finished first run; the test then expects Intro to start
        // MainActivity.
        prefs.setFirstRun(false);
        prefs.setGender("F");
        Object[][] starts = {
                {new Intent().putExtra("welcome", true).putExtra("areaCode", "1"), Welcome.class},
                {new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                        "visitkorealink://map?sx=126.97&sy=37.57&ex=127.02&ey=37.51&sname=Seoul%20Station&ename=Gangnam&pathidx=3")),
                        MapActivity.class}};
        for (Object[] start : starts) {
            // The start intent keeps its extras or map URI and only gets Intro as its target.
            Intent launch = ((Intent) start[0]).setClass(RuntimeEnvironment.getApplication(), Intro.class);
            open(Intro.class, launch);
            Intent main = awaitStarted();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // Main is opened with the intent Intro started, so whatever Intro carried over reaches
            // the home.
            open(MainActivity.class, main);
            Intent opened;
            // Notices started by the home are skipped, and the first other started screen must be
            // the one the start asked for; if none comes, opened is null and the check below
            // fails.
            do {
                opened = awaitStarted();
            } while (opened != null && opened.getComponent().getClassName().equals(NoticeActivity.class.getName()));
            assertEquals(((Class<?>) start[1]).getName(), opened.getComponent().getClassName());
            if (start[1] == MapActivity.class) {
                // START comes from the decoded sname, and IDX from pathidx=3.
                assertEquals("Seoul Station", opened.getStringExtra("START"));
                assertEquals(3, opened.getIntExtra("IDX", -1));
            }
            // Draining here leaves nothing started for the next start's loop to read.
            drainStarted();
        }
    }
}

/*
 * Drives the main screen through the intents a geofence would hand it, and checks the screen each
 * one opens: the take-trip check point, the welcome on arriving in an area, and the goodbye on
 * leaving. Each test starts the main activity and delivers an intent flagged "take", "welcome" or
 * "goodbye". It then waits for the opened screen's weather text to fill before asserting, because
 * that text is bound after the screen appears. After start or end is tapped, giveBack passes the
 * moment screen's result to main, which must then show the my-trip fragment.
 */
package com.calvirio.eng.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.KoreaMap.MapTripScreenTest;
import com.calvirio.eng.Ui.MyTrip.MyTripFragment;
import com.calvirio.eng.Ui.MyTrip.View.TakeTripCheckPoint;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.calvirio.eng.VisitKoreaApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.support.AppPreferences;
import config.AppConfig;

/** The trip moments a geofence hands to the main screen (take-trip check point, welcome, goodbye). */
public class TripMomentsTest extends MapTripScreenTest {

    /** A take-trip place reached: its check point shows the place and the area's weather, start opens my trip. */
    @Test
    public void takeTripCheckPointSavesTheTripAndOpensMyTrip() throws Exception {
        openMain();
        TakeTripDao trip = new TakeTripDao();
        // The content id is the key for both the saved trip row and the geofence lookup further
        // down, so all three values must match.
        trip.contentId = "264337";
        trip.title = "Gyeongbokgung Palace";
        trip.areaCode = "1";
        trip.mapX = "126.9770";
        trip.mapY = "37.5796";
        // The "take" extra selects the check-point moment and "take_value" carries the trip built
        // above. putExtra accepts a TakeTripDao only because the class is Serializable or
        // Parcelable.
        deliver(new Intent(main, MainActivity.class).putExtra("take", true).putExtra("take_value", trip));
        TakeTripCheckPoint checkPoint = open(TakeTripCheckPoint.class);
        // A non-empty weather text marks the point where the check point's data is bound. "24 ℃"
        // and "SEOUL" are the values the test setup yields for area code 1.
        waitFor(() -> text(checkPoint, R.id.weather).length() > 0);
        assertEquals("24 ℃", text(checkPoint, R.id.weather));
        assertEquals("SEOUL", text(checkPoint, R.id.tv_location));
        // The actual title is passed as the failure message, so a mismatch prints what was
        // rendered.
        assertTrue(text(checkPoint, R.id.title), text(checkPoint, R.id.title).contains("Jamie"));
        assertEquals("Gyeongbokgung Palace", text(checkPoint, R.id.tv_name));
        // Opening the check point must already have stored the trip under its content id. Its date
        // must parse as a long, so a non-numeric date fails with an exception instead of an
        // assertion.
        TakeTripDao saved = TakeTripRepository.getInstance(checkPoint).findById("264337");
        assertNotNull(saved);
        assertTrue(Long.parseLong(saved.date) > 0);
        // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call
        // them. Passing null as the receiver only works because registered(String) is static.
        java.lang.reflect.Method registered = Class.forName("com.google.android.gms.location.GeofenceMonitor")
                .getDeclaredMethod("registered", String.class);
        registered.setAccessible(true);
        assertNotNull("fence of the place", registered.invoke(null, "264337"));

        // Start must be tapped before giveBack hands the check point's result to main. After that,
        // main_frame must hold MyTripFragment.
        checkPoint.findViewById(R.id.btn_start).performClick();
        giveBack(main, checkPoint);
        assertTrue(fragment() instanceof MyTripFragment);
    }

    /** Arrival in an area: its welcome shows the area and weather; start registers the trip with the server. */
    @Test
    public void welcomeRegistersTheTrip() throws Exception {
        openMain();
        // Area code 6 is expected to show BUSAN at 23 ℃. Only the welcome flag and areaCode are
        // set, unlike the take-trip intent.
        deliver(new Intent(main, MainActivity.class).putExtra("welcome", true).putExtra("areaCode", "6"));
        Welcome welcome = open(Welcome.class);
        waitFor(() -> text(welcome, R.id.weather).length() > 0);
        assertEquals("23 ℃", text(welcome, R.id.weather));
        assertEquals("BUSAN", text(welcome, R.id.tv_location));
        assertEquals(android.view.View.VISIBLE, welcome.findViewById(R.id.layout_scroll).getVisibility());

        welcome.findViewById(R.id.btn_start).performClick();
        // Waiting for the welcome to finish before querying the server keeps the lookup from
        // racing the registration that start triggers.
        waitFor(welcome::isFinishing);
        // The member's current onTrip record must carry the localized name of area 6 as
        // arrive_end_area. That shows the trip posted by start reached the server.
        JsonObject onTrip = ask("IntroApi/login", "memberNo", MEMBER).getAsJsonObject("onTrip");
        assertEquals(getString(R.string.utils_area_6), onTrip.get("arrive_end_area").getAsString());
        giveBack(main, welcome);
        assertTrue(fragment() instanceof MyTripFragment);
    }

    /** The trip post failing: the message shows, and start tapped again registers the trip. */
    @Test
    public void welcomeStartsAgainAfterAFailedPost() {
        openMain();
        deliver(new Intent(main, MainActivity.class).putExtra("welcome", true).putExtra("areaCode", "6"));
        Welcome welcome = open(Welcome.class);
        waitFor(() -> text(welcome, R.id.weather).length() > 0);
        // A base URL ending in "gone/" makes the trip post fail, and the network-error dialog
        // appears. Restoring the base URL before the second tap shows that start is still usable
        // after a failure.
        AppConfig.instance.setBaseUrl(server.baseUrl() + "gone/");
        welcome.findViewById(R.id.btn_start).performClick();
        waitFor(() -> getString(R.string.network_error).equals(dialogMessage()));
        AppConfig.instance.setBaseUrl(server.baseUrl());
        welcome.findViewById(R.id.btn_start).performClick();
        waitFor(welcome::isFinishing);
    }

    /** Leaving: the trip's photos and the weather show; ending the trip closes it. */
    @Test
    public void goodbyeShowsTheTripPhotosAndEndsTheTrip() {
        openMain();
        AppPreferences.getInstance().setCardId(1);
        // tripEnded is static, so it is reset here to make the later true assertion mean
        // something.
        VisitKoreaApplication.tripEnded = false;
        deliver(new Intent(main, MainActivity.class).putExtra("goodbye", true).putExtra("areaCode", "1").putExtra("onTripSeq", "1"));
        Goodbye goodbye = open(Goodbye.class);
        RecyclerView photos = goodbye.findViewById(R.id.list);
        // The wait needs exactly one trip photo for onTripSeq 1 and a bound weather text before
        // any check.
        waitFor(() -> photos.getAdapter().getItemCount() == 1 && text(goodbye, R.id.weather).length() > 0);
        assertEquals("24 ℃", text(goodbye, R.id.weather));

        goodbye.findViewById(R.id.btn_request).performClick();
        // The request button opens a confirmation. Only its positive button should set tripEnded.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(VisitKoreaApplication.tripEnded);
        giveBack(main, goodbye);
        assertTrue(fragment() instanceof MyTripFragment);
    }

    /** A trip without photos: the goodbye shows the device's recent pictures instead. */
    @Test
    public void goodbyeWithoutTripPhotosShowsDevicePictures() throws Exception {
        // A fresh card for a second member gives the goodbye a trip without photos. Its card id
        // comes from the first entry of that member's trip list, so get(0) throws if the list is
        // empty.
        ask("ApiClient2/createCard", "member_no", "M1002", "arrive_date", "2025-05-01", "arrive_end_area", "Seoul");
        AppPreferences.getInstance().setMemberNo("M1002");
        AppPreferences.getInstance().setCardId(ask("MyTripApi/getTrips", "member_no", "M1002").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("card_id").getAsLong());
        // The storage permission and the fake MediaStore provider must be in place before launch,
        // so the goodbye's fallback to device pictures can read them.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new Gallery());
        Goodbye goodbye = launch(Goodbye.class, intent(Goodbye.class)
                .putExtra("areaCode", "1").putExtra("onTripSeq", "1"));
        RecyclerView photos = goodbye.findViewById(R.id.list);
        // Two items match the two rows the Gallery provider returns.
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
    }

    /** The device's gallery: two pictures. */
    private static class Gallery extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, but each row holds one value. MatrixCursor
            // rejects a row whose length differs from its column count, so the query must ask for
            // a single column.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{32L});
            cursor.addRow(new Object[]{31L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded. The write operations are stubs
            // because the goodbye only reads.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Resolves strings through the Robolectric application, so expected texts come from the same
     * resources the screens use.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

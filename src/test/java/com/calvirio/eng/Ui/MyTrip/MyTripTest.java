/*
 * Checks the my-trip screens on the shared map-and-trip test base: the entry card that starts a
 * trip, a photo card added to it, the guide's paging, the card's field and error rules, and the
 * day numbering. Screens are driven by clicks and by Robolectric's latest dialog, and what was
 * sent is checked by asking the test server for the traveller's trips. One test repoints the base
 * URL, and another changes the default time zone and puts it back in a finally block.
 */
package com.calvirio.eng.Ui.MyTrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.KoreaMap.MapTripScreenTest;
import com.calvirio.eng.Ui.MyTrip.View.AddPhotoCard;
import com.calvirio.eng.Ui.MyTrip.View.EntryCard;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.TimeZone;

import app.support.AppPreferences;
import config.AppConfig;

/** My trip (menu 8), its entry card and the cards added to it. */
public class MyTripTest extends MapTripScreenTest {
    /** Kenji (M1002) has no trip yet. */
    private static final String TRAVELLER = "M1002";

    /**
     * Presses the top bar's third button, which saves the card, then advances with step() so the
     * caller can check the dialog or finish that follows.
     */
    static void confirm(android.app.Activity screen) {
        ((TopBar) screen.findViewById(R.id.topbar)).getBtn3().performClick();
        step();
    }

    /** The entry card's date and arrival time picked in their pickers. */
    static void pickDateAndTime(EntryCard entry, LocalDate date, int hour, int minute) {
        entry.findViewById(R.id.dateEntry).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so getMonthValue() minus one is passed; March, 3
        // in LocalDate, goes in as 2.
        datePicker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        entry.findViewById(R.id.editArriveHour).performClick();
        // The time picker is the latest dialog only because the date picker was closed with its
        // positive button first.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is in 24-hour form: 15 and 30 show as 15:30.
        timePicker.updateTime(hour, minute);
        timePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
    }

    /** Menu 8 without a trip: the entry card starts one, then a photo card joins it. */
    @Test
    public void entryCardStartsTheTripAndAPhotoCardJoinsIt() throws Exception {
        // TRAVELLER has no trip, so the page offers the entry button instead of cards.
        AppPreferences.getInstance().setMemberNo(TRAVELLER);
        openMain();
        MyTripFragment myTrip = (MyTripFragment) menu(8);
        View page = myTrip.requireView();
        waitFor(() -> page.findViewById(R.id.btn_entry).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_entry).performClick();
        EntryCard entry = open(EntryCard.class);
        // Arriving yesterday makes today the second day, which is why the photo card added now
        // falls under DAY 2.
        LocalDate arrived = LocalDate.now().minusDays(1);
        pickDateAndTime(entry, arrived, 15, 30);
        ((EditText) entry.findViewById(R.id.editDepart)).setText("Osaka");
        ((EditText) entry.findViewById(R.id.editArrive)).setText("Busan");
        confirm(entry);
        waitFor(entry::isFinishing);
        // The card returns the arrival time as inATime in HH:mm, 15:30 from the picked 15 and 30.
        assertEquals("15:30", org.robolectric.Shadows.shadowOf(entry).getResultIntent().getStringExtra("inATime"));
        giveBack(main, entry);

        RecyclerView cards = page.findViewById(R.id.list);
        waitFor(() -> page.findViewById(R.id.layout_add).getVisibility() == View.VISIBLE);
        // The arrival row joins the arrival city and the time with two spaces.
        assertTrue(texts(cards).toString(), texts(cards).contains("Busan  15:30"));
        page.findViewById(R.id.btn_add_photo).performClick();
        AddPhotoCard photoCard = open(AddPhotoCard.class);
        photoCard.findViewById(R.id.btn_photo_add).performClick();
        // Two photos are picked, which is the count the stored card must hold.
        pickPhotos("market.jpg", "fishcake.jpg");
        ((EditText) photoCard.findViewById(R.id.edit_memo)).setText("Fish cakes at the market");
        confirm(photoCard);
        waitFor(photoCard::isFinishing);
        giveBack(main, photoCard);
        waitFor(() -> texts(cards).contains("Fish cakes at the market"));
        assertTrue(texts(cards).toString(), texts(cards).contains("DAY 2"));

        JsonObject trips = ask("MyTripApi/getTrips", "member_no", TRAVELLER);
        // The new trip is TRAVELLER's only trip, so the first listed card is it.
        String cardId = trips.getAsJsonArray("list").get(0).getAsJsonObject().get("card_id").getAsString();
        JsonObject trip = ask("ApiClient2/getOnTripDetail", "card_id", cardId, "member_no", TRAVELLER).getAsJsonObject("item");
        assertEquals(arrived.toString(), trip.get("arrive_date").getAsString());
        // The departure field, Osaka, is stored as arrive_start_area.
        assertEquals("Osaka", trip.get("arrive_start_area").getAsString());
        JsonObject content = trip.getAsJsonArray("contents").get(0).getAsJsonObject();
        // A photo card is stored with content_type P and both picked photos.
        assertEquals("P", content.get("content_type").getAsString());
        assertEquals(2, content.getAsJsonArray("photos").size());
    }

    /** The guide's six pages with their arrows; the entry card sends nothing while a field is missing, and AM/PM shift the time. */
    @Test
    public void guidePagesAndEntryCardRules() throws Exception {
        MyTripGuide guide = launch(MyTripGuide.class, intent(MyTripGuide.class));
        android.widget.TextView page = guide.findViewById(R.id.tv_my_trip_guide_page);
        assertEquals("1 of 6", page.getText().toString());
        // Five clicks on the right arrow take page 1 to 6 of 6, where the right arrow is hidden.
        for (int i = 0; i < 5; i++) {
            guide.findViewById(R.id.btn_right).performClick();
        }
        assertEquals("6 of 6", page.getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_right).getVisibility());
        guide.findViewById(R.id.btn_guide_close).performClick();
        assertTrue(guide.isFinishing());

        AppPreferences.getInstance().setMemberNo(TRAVELLER);
        EntryCard entry = launch(EntryCard.class, intent(EntryCard.class));
        ((EditText) entry.findViewById(R.id.editDepart)).setText("Osaka");
        ((EditText) entry.findViewById(R.id.editArrive)).setText("Busan");
        // With no date or time yet, saving must leave the card open.
        confirm(entry);
        assertTrue(!entry.isFinishing());
        pickDateAndTime(entry, LocalDate.now(), 15, 30);
        // The time picker is reopened and cancelled, which must keep 15:30 for the AM check below.
        entry.findViewById(R.id.editArriveHour).performClick();
        ShadowDialog.getLatestDialog().cancel();
        step();
        // AM on 15 o'clock takes twelve off: the hour shows 03 and the trip is sent with 03:30.
        entry.findViewById(R.id.arrive_am).performClick();
        assertEquals("03", text(entry, R.id.editArriveHour));
        confirm(entry);
        waitFor(entry::isFinishing);
        assertEquals("03:30", ask("MyTripApi/getTrips", "member_no", TRAVELLER).getAsJsonArray("list").get(0).getAsJsonObject()
                .get("arrive_end_time").getAsString());
    }

    /** The server answers the entry card with an HTTP error: the network message shows and the card stays open. */
    @Test
    public void entryCardShowsAServerError() {
        AppPreferences.getInstance().setMemberNo(TRAVELLER);
        EntryCard entry = launch(EntryCard.class, intent(EntryCard.class));
        ((EditText) entry.findViewById(R.id.editDepart)).setText("Osaka");
        ((EditText) entry.findViewById(R.id.editArrive)).setText("Busan");
        pickDateAndTime(entry, LocalDate.now(), 15, 30);
        // The base URL is moved only after the fields are filled, so only the save's own request
        // gets the error status.
        AppConfig.instance.setBaseUrl(server.baseUrl() + "gone/");
        confirm(entry);
        waitFor(() -> entry.getString(R.string.network_error).equals(dialogMessage()));
        // On the error the card stays open, so nothing typed is lost.
        assertTrue(!entry.isFinishing());
    }

    /** Cards are numbered by calendar day, also across a daylight-saving change of the device's zone. */
    @Test
    public void dayNumbersAcrossDaylightSaving() {
        TimeZone zone = TimeZone.getDefault();
        // In this zone the clocks go forward between the two dates, so they are 47 hours apart
        // rather than 48; the 10th must still count as day 3, with the 8th as day 1, which is what
        // counting calendar days gives.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(3, MyTripFragment.dayOf("2025-03-08", "2025-03-10"));
        } finally {
            // The default zone applies to the whole process, so it is restored even when the
            // assertion fails, leaving later tests on the original zone.
            TimeZone.setDefault(zone);
        }
    }
}

/*
 * Drives the trip card screens end to end against the test server: a memo card gets a category, a
 * memo and a place found through the location picker's search, and a photo card is edited by
 * swapping its photo. Each test creates or reads a card through `ask`, launches the editor with
 * the extras it reads, saves with the top bar's confirm button and then checks both the result
 * intent and what the server stored. The saved card object is then handed to the detail screens
 * and to the editor again. Later assertions depend on the data earlier steps saved.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.Network.Response.dao.OnTripContentPhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Ui.KoreaMap.MapTripScreenTest;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The memo and photo cards of a trip, their detail screens and the location picker with its POI search. */
public class TripCardsTest extends MapTripScreenTest {
    /**
     * The same member number is set as the signed-in member and used as the owner of the card
     * created in the memo test, so the editor saves to a card that member owns.
     */
    private static final String TRAVELLER = "M1002";

    /**
     * Clicks the top bar's third button, which serves as OK in the picker and as save or
     * delete-confirm in the card editors, then calls step() before anything is checked.
     */
    private static void confirm(Activity screen) {
        ((TopBar) screen.findViewById(R.id.topbar)).getBtn3().performClick();
        step();
    }

    /**
     * Sends only an ACTION_UP at (10, 10) with no preceding down event. On the memo editor's map
     * view this is what opens the location picker.
     */
    private static void tapMap(View map) {
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        step();
    }

    /** A memo card: category, memo and a place searched in the location picker; its detail looks the address up; the place is optional. */
    @Test
    public void memoCardWithASearchedPlace() throws Exception {
        // The member number must be stored before the card is created and the editor launched, so
        // both run as the same member.
        app.support.AppPreferences.getInstance().setMemberNo(TRAVELLER);
        ask("ApiClient2/createCard", "member_no", TRAVELLER, "card_type", "1", "arrive_date", LocalDate.now().minusDays(1).toString(),
                "arrive_end_area", "Seoul", "state_id", "1", "end_yn", "N");
        // Takes the first trip in the member's list as the card just created, which holds only
        // while this member has that one trip.
        String cardId = ask("MyTripApi/getTrips", "member_no", TRAVELLER).getAsJsonArray("list").get(0).getAsJsonObject().get("card_id").getAsString();
        // `onTripSeq` carries the new card id, and `day` 2 is what the detail later renders as
        // "DAY 2".
        AddMemoCard memo = launch(AddMemoCard.class, intent(AddMemoCard.class)
                .putExtra("onTripSeq", cardId).putExtra("inout", 1).putExtra("tripDate", DateUtils.getToday()).putExtra("day", 2));
        memo.findViewById(R.id.btn_hotel).performClick();
        // Choosing the hotel category swaps the icon's background to its enabled drawable. The
        // same choice comes back as category 1 in the saved card.
        assertEquals(R.drawable.icon_card_memoenb02, shadowOf(memo.findViewById(R.id.icon_hotel).getBackground()).getCreatedFromResId());
        tapMap(memo.findViewById(R.id.web));

        LocationSearchMap picker = open(LocationSearchMap.class);
        SearchEditText box = picker.findViewById(R.id.search);
        box.requestFocus();
        box.setText("station");
        // The search is fired by the IME search action rather than by typing, so the query
        // "station" goes out only at this point.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView pois = picker.findViewById(R.id.list);
        waitFor(() -> pois.getAdapter().getItemCount() == 3);
        assertTrue(texts(pois).toString(), texts(pois).contains("Seoul Station"));
        rowWith(pois, "Seoul Station").performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_map).getVisibility());
        // Picking a row moves the map through a JavaScript call that takes longitude first
        // (126.9707) and then latitude (37.5547).
        assertEquals("javascript:currentMove(126.9707, 37.5547)", lastUrl(picker.findViewById(R.id.web)));
        // Simulates the page reporting its map centre. The confirm that follows returns those
        // coordinates to the memo editor through giveBack.
        pageLink(picker.findViewById(R.id.web), "webtoapp:mapcenter:126.9707:37.5547");
        confirm(picker);
        giveBack(memo, picker);
        TextView address = memo.findViewById(R.id.tv_addr);
        // The editor's address line puts latitude first, as "37.5547 N 126.9707 E", the reverse of
        // the order in the map call.
        waitFor(() -> address.getText().toString().startsWith("37.5547 N 126.9707 E"));

        ((EditText) memo.findViewById(R.id.edit_memo)).setText("Checked in early");
        confirm(memo);
        waitFor(memo::isFinishing);
        OnTripCardDao card = shadowOf(memo).getResultIntent().getParcelableExtra("resultValue");
        assertEquals(1, card.category);
        JsonObject saved = ask("ApiClient2/getOnTripDetail", "card_id", cardId, "member_no", TRAVELLER)
                .getAsJsonObject("item").getAsJsonArray("contents").get(0).getAsJsonObject();
        // The server stores the longitude as `mapx`, the memo text as typed and a `memo_type` of
        // "80".
        assertEquals("80", saved.get("memo_type").getAsString());
        assertEquals("126.9707", saved.get("mapx").getAsString());
        assertEquals("Checked in early", saved.get("memo_content").getAsString());

        // The address is blanked so the detail screen must look it up from the coordinates itself.
        // Its text must then equal what the editor showed.
        card.addr = "";
        MemoDetail detail = launch(MemoDetail.class, intent(MemoDetail.class)
                .putExtra("tripDate", card.tripDate).putExtra("seq", card.seq).putExtra("day", card.day).putExtra("data", card));
        TextView detailAddress = detail.findViewById(R.id.tv_addr);
        waitFor(() -> detailAddress.getText().length() > 0);
        assertEquals(address.getText().toString(), detailAddress.getText().toString());
        assertEquals("DAY 2", text(detail, R.id.tv_days));
        assertEquals(R.drawable.icon_card_memoenb02, shadowOf(detail.findViewById(R.id.icon_hotel).getBackground()).getCreatedFromResId());

        AddMemoCard edit = launch(AddMemoCard.class, intent(AddMemoCard.class).putExtra("edit", true).putExtra("data", card));
        // Deleting the place and saving leaves `mapx` empty on the server, which shows that a memo
        // card may have no place.
        edit.findViewById(R.id.btn_del).performClick();
        confirm(edit);
        waitFor(edit::isFinishing);
        assertEquals("", ask("ApiClient2/getOnTripDetail", "card_id", cardId, "member_no", TRAVELLER)
                .getAsJsonObject("item").getAsJsonArray("contents").get(0).getAsJsonObject().get("mapx").getAsString());
    }

    /** A photo card edited: an old photo removed, a new one picked; its detail shows it and opens the map of that day. */
    @Test
    public void photoCardEditedThenShown() throws Exception {
        // The second content of card 1 is the photo card that this test rebuilds field by field.
        JsonObject content = ask("ApiClient2/getOnTripDetail", "card_id", "1", "member_no", MEMBER)
                .getAsJsonObject("item").getAsJsonArray("contents").get(1).getAsJsonObject();
        OnTripCardDao card = new OnTripCardDao();
        card.seq = content.get("content_id").getAsString();
        card.onTripSeq = "1";
        card.type = 3;
        card.tripDate = content.get("trip_date").getAsString();
        // These coordinates must reach the day map's URL unchanged as mapX=126.9882&mapY=37.5512.
        card.x = "126.9882";
        card.y = "37.5512";
        card.addr = "N Seoul Tower";
        card.memo = "Night view";
        card.status = 1;
        card.day = 2;
        OnTripContentPhotoDao old = new OnTripContentPhotoDao();
        JsonObject oldPhoto = content.getAsJsonArray("photos").get(0).getAsJsonObject();
        old.photoId = oldPhoto.get("photo_id").getAsInt();
        old.fileUrl = oldPhoto.get("file_url").getAsString();
        card.photos.add(old);

        AddPhotoCard edit = launch(AddPhotoCard.class, intent(AddPhotoCard.class)
                .putExtra("edit", true).putExtra("data", card).putExtra("gindex", 1).putExtra("cindex", 0).putExtra("day", 2));
        ViewGroup strip = edit.findViewById(R.id.layout_photos);
        // The strip holds one view per photo: one for the old photo, zero after its delete button
        // is clicked.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.btn_del).performClick();
        assertEquals(0, strip.getChildCount());
        edit.findViewById(R.id.btn_photo_add).performClick();
        pickPhotos("tower_night.jpg");
        ((EditText) edit.findViewById(R.id.edit_memo)).setText("Night view from the tower");
        confirm(edit);
        waitFor(edit::isFinishing);
        OnTripCardDao result = shadowOf(edit).getResultIntent().getParcelableExtra("resultValue");
        assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra("gindex", -1));
        // The result holds only the newly picked photo. The removed one is not kept alongside it.
        assertEquals(1, result.photos.size());
        assertTrue(result.photos.get(0).fileUrl.endsWith("tower_night.jpg"));
        JsonObject saved = ask("ApiClient2/getOnTripDetail", "card_id", "1", "member_no", MEMBER)
                .getAsJsonObject("item").getAsJsonArray("contents").get(1).getAsJsonObject();
        assertEquals("Night view from the tower", saved.get("memo_content").getAsString());
        assertEquals(1, saved.getAsJsonArray("photos").size());
        assertTrue(saved.getAsJsonArray("photos").get(0).getAsJsonObject().get("file_name").getAsString().endsWith("tower_night.jpg"));

        PhotoDetail detail = launch(PhotoDetail.class, intent(PhotoDetail.class)
                .putExtra("tripDate", result.tripDate).putExtra("seq", result.seq).putExtra("day", result.day).putExtra("data", result));
        assertEquals("Night view from the tower", text(detail, R.id.tv_memo));
        assertEquals("DAY 2", text(detail, R.id.tv_days));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.picture_view).getVisibility());
        // Tapping the map overlay of the photo detail opens the day map, which is checked after
        // the low-speed detour.
        detail.findViewById(R.id.web_touch).performClick();
        MapActivity map = open(MapActivity.class);
        // With the low-speed preference set, a memo detail opened with the photo detail's own
        // extras shows the low-speed help text from its help button.
        app.support.AppPreferences.getInstance().putBoolean("low.speed.mode", true);
        MemoDetail slow = launch(MemoDetail.class, detail.getIntent().setClass(detail, MemoDetail.class));
        slow.findViewById(R.id.btn_help).performClick();
        assertEquals(slow.getString(R.string.low_speed_help_message), dialogMessage());
        assertEquals("DAY 2", text(map, R.id.tv_days));
        // The map shows the trip date in its formatted, upper-cased form together with the card's
        // day.
        assertEquals(DateUtils.formatDate(result.tripDate).toUpperCase(), text(map, R.id.tv_date));
        assertTrue(lastUrl(map.findViewById(R.id.web)).contains("mapX=126.9882&mapY=37.5512"));
    }
}

/*
 * Runs a member's place flows on the shared map-and-trip test base, opening each screen in turn
 * from the one before it: the map fragment or a direct launch leads to the place list, a detail,
 * and the add or edit screen. Outcomes are checked twice, on the screens and by asking the test
 * server for the stored place or list, so a test covers what was saved as well as what was shown.
 * A child screen's result reaches its parent through giveBack only after the child has finished.
 * The last test repoints the app's base URL, which affects every request made after that point in
 * the test.
 */
package com.calvirio.eng.Ui.KoreaMap.MyPlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.KoreaMap.KoreaMapFragment;
import com.calvirio.eng.Ui.KoreaMap.MapTripScreenTest;
import com.calvirio.eng.Ui.MyTrip.View.LocationSearchMap;
import com.google.gson.JsonObject;

import org.junit.Test;

/** A member's places, one place in detail, a place added and edited. */
public class MyPlaceTest extends MapTripScreenTest {

    /**
     * Presses the top bar's third button, which saves on these screens, then advances with step()
     * so the caller can check the dialog or the finish that follows.
     */
    private static void confirm(View screen) {
        ((TopBar) screen.findViewById(R.id.topbar)).getBtn3().performClick();
        step();
    }

    /** From the map: the member's places, one opened, edited: a new memo, its photo replaced. */
    @Test
    public void memberEditsOneOfTheirPlaces() throws Exception {
        openMain();
        // Drawer index 2 is expected to be the Korea map; the cast fails if menu(2) returns any
        // other fragment.
        KoreaMapFragment map = (KoreaMapFragment) menu(2);
        map.requireView().findViewById(R.id.btn_myplace).performClick();
        MyPlaceList list = open(MyPlaceList.class);
        RecyclerView rows = list.findViewById(R.id.list);
        // The rows come from the server after the list opens, so the test waits for both of the
        // member's places before reading any text.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Jamie Lee", text(list, R.id.target_name));
        // Order is not checked here; containsAll only needs both titles somewhere in the row
        // texts, and the failure message lists every text found.
        assertTrue(texts(rows).toString(), texts(rows).containsAll(java.util.List.of("Best tteokbokki stall", "Quiet cafe")));

        // Row 0 is expected to open the tteokbokki stall, so the list shows that place first.
        rows(rows).get(0).performClick();
        MyPlaceDetail detail = open(MyPlaceDetail.class);
        assertEquals("Best tteokbokki stall", text(detail, R.id.tv_title));
        assertEquals("Spicy but great.", text(detail, R.id.tv_memo));
        assertEquals("Myeongdong 8-gil, Jung-gu, Seoul", text(detail, R.id.tv_addr));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.picture_view).getVisibility());
        // An own place shows its photo area and the owner's controls; the other-member test
        // expects layout_me to be GONE instead.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_me).getVisibility());
        detail.findViewById(R.id.btn_edit).performClick();
        MyPlaceAdd edit = open(MyPlaceAdd.class);
        android.view.ViewGroup strip = edit.findViewById(R.id.layout_photos);
        // The place holds exactly one photo, so deleting it and adding latte.jpg leaves the single
        // photo that the server check expects.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.btn_del).performClick();
        ((EditText) edit.findViewById(R.id.edit_memo)).setText("Best matcha latte in Bukchon.");
        edit.findViewById(R.id.btn_photo_add).performClick();
        pickPhotos("latte.jpg");
        confirm(edit.getWindow().getDecorView());
        // Saving asks first, and only the positive answer sends the edit.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        // The edit's result is handed to the detail, which then finishes too.
        giveBack(detail, edit);
        assertTrue(detail.isFinishing());

        // Place 1 is the one that was edited; reading it back from the server proves the memo and
        // photo were stored.
        JsonObject place = ask("ApiClient/getPlace", "place_id", "1", "member_no", MEMBER);
        assertEquals("Best matcha latte in Bukchon.", place.get("content").getAsString());
        assertEquals(1, place.getAsJsonArray("photo").size());
        // The stored file name only ends with the picked name, so endsWith is used rather than
        // equals.
        assertTrue(place.getAsJsonArray("photo").get(0).getAsJsonObject().get("file_name").getAsString().endsWith("latte.jpg"));
    }

    /** A new place: its spot picked on the map, a missing name, memo or photo each get the screen's message, then it is saved. */
    @Test
    public void memberAddsAPlacePickedOnTheMap() throws Exception {
        openMain();
        menu(2).requireView().findViewById(R.id.btn_add_place).performClick();
        MyPlaceAdd add = open(MyPlaceAdd.class);
        // Opening the add screen starts the map picker by itself, so it is taken without a click.
        LocationSearchMap spot = open(LocationSearchMap.class);
        // The page reports the map centre as longitude then latitude, 126.9780 and 37.5665; these
        // come back as mapx and as the "37.5665 N 126.9780 E" address.
        pageLink(spot.findViewById(R.id.web), "webtoapp:mapcenter:126.9780:37.5665");
        spot.findViewById(R.id.btn_choice_map).performClick();
        giveBack(add, spot);
        TextView shownAddress = add.findViewById(R.id.tv_addr);
        // The address is filled in after the picker's result is handed back, so the test waits
        // until it is non-empty.
        waitFor(() -> shownAddress.getText().length() > 0);
        assertEquals("37.5665 N 126.9780 E, Seoul", shownAddress.getText().toString());

        // The save checks run in order: no name, then no memo, then no photo, each with its own
        // message.
        confirm(add.getWindow().getDecorView());
        assertEquals(add.getString(R.string.not_myplace_name), dialogMessage());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.edit_name)).setText("City Hall plaza");
        confirm(add.getWindow().getDecorView());
        assertEquals(add.getString(R.string.not_memo), dialogMessage());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.edit_memo)).setText("Skating rink in winter.");
        confirm(add.getWindow().getDecorView());
        // With a name and memo set, saving first asks its question, and only after that is
        // accepted does the missing-photo message appear.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(add.getString(R.string.not_picture), dialogMessage());
        tapDialog(AlertDialog.BUTTON_POSITIVE);

        add.findViewById(R.id.btn_photo_add).performClick();
        pickPhotos("plaza.jpg");
        confirm(add.getWindow().getDecorView());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(add::isFinishing);
        // The result code is read through the Robolectric shadow.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultCode());
        JsonObject places = ask("ApiClient/getPlaces", "member_no", MEMBER);
        // The member's two places plus the new one make three, and the new place is items[0], so
        // the list comes newest first.
        assertEquals(3, places.get("totalcount").getAsInt());
        JsonObject added = places.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("City Hall plaza", added.get("title").getAsString());
        assertEquals("126.9780", added.get("mapx").getAsString());
        assertEquals("37.5665 N 126.9780 E, Seoul", added.get("address").getAsString());
        assertEquals(1, added.getAsJsonArray("photo").size());
    }

    /** Another member's place opened from the map: its owner's list; own places are deleted from the list and the detail. */
    @Test
    public void placesOfOthersAndDeletingOwnPlaces() throws Exception {
        // Place 3 belongs to another member; the detail is launched directly with the lang extra
        // set to jp.
        MyPlaceDetail other = launch(MyPlaceDetail.class, intent(MyPlaceDetail.class).putExtra("place_id", "3").putExtra("lang", "jp"));
        waitFor(() -> "Sunrise spot".contentEquals(((TextView) other.findViewById(R.id.tv_title)).getText()));
        // For another member's place the owner area shows and the own controls stay hidden.
        assertEquals(View.VISIBLE, other.findViewById(R.id.layout_target).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.layout_me).getVisibility());
        // The map touch area and the end button each start a screen that carries the place title;
        // the detail stays open, so later clicks still go to it.
        other.findViewById(R.id.web_touch).performClick();
        com.calvirio.eng.Ui.Content.MapActivity onMap = open(com.calvirio.eng.Ui.Content.MapActivity.class);
        assertEquals("Sunrise spot", text(onMap, R.id.title));
        other.findViewById(R.id.btn_end).performClick();
        com.calvirio.eng.Ui.KoreaMap.MapFindRoute route = open(com.calvirio.eng.Ui.KoreaMap.MapFindRoute.class);
        assertEquals("Sunrise spot", text(route, R.id.tv_end));
        other.findViewById(R.id.target_name).performClick();
        MyPlaceList owners = open(MyPlaceList.class);
        RecyclerView ownerRows = owners.findViewById(R.id.list);
        waitFor(() -> ownerRows.getAdapter().getItemCount() == 1);
        assertEquals("Kenji Sato", text(owners, R.id.target_name));
        // On another member's list the row delete button is hidden; the owner has one place, so
        // only that row is checked.
        assertEquals(View.GONE, rows(ownerRows).get(0).findViewById(R.id.btn_del).getVisibility());

        // A list intent with no extras shows the member's own places, whose rows have a delete
        // button.
        MyPlaceList mine = launch(MyPlaceList.class, intent(MyPlaceList.class));
        RecyclerView rows = mine.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        rows(rows).get(0).findViewById(R.id.btn_del).performClick();
        // Deleting from a row drops it from the list once the server accepts, leaving one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows(rows).get(0).performClick();
        MyPlaceDetail detail = open(MyPlaceDetail.class);
        detail.findViewById(R.id.btn_share).performClick();
        // Sharing a private place gives a toast instead of a share screen.
        assertEquals(detail.getString(R.string.myplace_private_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_delete).performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        giveBack(mine, detail);
        // One row delete and one detail delete take the member's two places to zero on the server.
        assertEquals(0, ask("ApiClient/getPlaces", "member_no", MEMBER).get("totalcount").getAsInt());
    }

    /** The server answers with an error status: a delete and a place asked for get the network message. */
    @Test
    public void errorStatusesGetTheNetworkMessage() {
        MyPlaceList mine = launch(MyPlaceList.class, intent(MyPlaceList.class));
        RecyclerView rows = mine.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The list loads first; only then is the base URL moved to a path that answers with an
        // error status, so the row delete and the detail load both fail.
        config.AppConfig.instance.setBaseUrl(server.baseUrl() + "gone/");
        rows(rows).get(0).findViewById(R.id.btn_del).performClick();
        waitFor(() -> mine.getString(R.string.network_error).equals(dialogMessage()));
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        MyPlaceDetail detail = launch(MyPlaceDetail.class, intent(MyPlaceDetail.class).putExtra("place_id", "3"));
        // The detail launched after the change shows the same network message for its own load.
        waitFor(() -> detail.getString(R.string.network_error).equals(dialogMessage()));
    }
}

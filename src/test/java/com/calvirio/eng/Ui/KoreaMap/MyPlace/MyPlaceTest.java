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
import com.google.gson.JsonObject;

import org.junit.Test;

/** J18: a member's places, one place in detail, a place added and edited. */
public class MyPlaceTest extends MapTripScreenTest {

    private static void confirm(View screen) {
        ((TopBar) screen.findViewById(R.id.topbar)).getBtn3().performClick();
        step();
    }

    /** From the map: the member's places, one opened, edited with a new memo and a photo. */
    @Test
    public void memberEditsOneOfTheirPlaces() throws Exception {
        openMain();
        KoreaMapFragment map = (KoreaMapFragment) menu(2);
        map.requireView().findViewById(R.id.btn_myplace).performClick();
        MyPlaceList list = open(MyPlaceList.class);
        RecyclerView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Jamie Lee", ((TextView) list.findViewById(R.id.target_name)).getText().toString());
        assertTrue(texts(rows).toString(), texts(rows).containsAll(java.util.List.of("Best tteokbokki stall", "Quiet cafe")));

        rows(rows).get(1).performClick();
        MyPlaceDetail detail = open(MyPlaceDetail.class);
        assertEquals("Quiet cafe", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hanok cafe with a garden.", ((TextView) detail.findViewById(R.id.tv_memo)).getText().toString());
        assertEquals("Gyedong-gil, Jongno-gu, Seoul", ((TextView) detail.findViewById(R.id.tv_addr)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_me).getVisibility());

        detail.findViewById(R.id.btn_edit).performClick();
        MyPlaceAdd edit = open(MyPlaceAdd.class);
        assertEquals("Quiet cafe", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_memo)).setText("Best matcha latte in Bukchon.");
        edit.findViewById(R.id.btn_photo_add).performClick();
        pickPhotos("latte.jpg");
        confirm(edit.getWindow().getDecorView());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        giveBack(detail, edit);
        assertTrue(detail.isFinishing());

        JsonObject place = ask("ApiClient/getPlace", "place_id", "2", "member_no", MEMBER);
        assertEquals("Best matcha latte in Bukchon.", place.get("content").getAsString());
        assertEquals(1, place.getAsJsonArray("photo").size());
        assertTrue(place.getAsJsonArray("photo").get(0).getAsJsonObject().get("file_name").getAsString().endsWith("latte.jpg"));
    }
}

/*
 * Checks the nearby picks screen that the home opens when the customized-content flag is set. With
 * a stored location that has places nearby, the test waits for five rows, checks each row's title
 * and distance format, then waits for the first thumbnail to load and opens that row's detail.
 * With a location far from any place, the screen closes by itself. The location is set in
 * AppPreferences before any screen opens, since the picks are loaded from it.
 */
package com.calvirio.eng.Ui.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.ScreenTest;
import com.calvirio.eng.Utils.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.support.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class CustomizedContentActivityTest extends ScreenTest {

    @Test
    public void nearbyPushShowsFivePicksWithImagesAndOpensADetail() {
        // the nearby-content push has set the flag at the start; the home opens the picks
        AppPreferences.getInstance().setLongitude(126.9780);
        AppPreferences.getInstance().setLatitude(37.5665);
        AppStorage.getInstance().setCustomizedContentEvent(true);
        openMain();
        Intent started = nextStarted();
        // The home may start other screens first, so started intents are skipped until the picks
        // screen's one turns up.
        while (started != null && !CustomizedContentActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = nextStarted();
        }
        // Robolectric only records the start, so the picks screen is opened here with the captured
        // intent.
        CustomizedContentActivity a = open(CustomizedContentActivity.class, started);
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // places with an image of the five kinds only: the festival nearby is left out
            assertNotEquals("Seoul Lantern Festival", rowText(list, i, R.id.title));
            // A distance shows as kilometres with two decimals below 10 km, such as 1.23km, or as
            // metres with at most one decimal, such as 850m or 850.5m.
            assertTrue(rowText(list, i, R.id.tv_distance).matches("\\d\\.\\d\\dkm|\\d+(\\.\\d)?m"));
        }
        // An extra idle lets the list lay out, so the first row's on-screen holder exists and its
        // thumbnail load has started.
        idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        waitFor(() -> ((ImageView) first.itemView.findViewById(R.id.iv_thumb)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) first.itemView.findViewById(R.id.iv_thumb)).getDrawable() instanceof BitmapDrawable);
        // Tapping a pick starts the content detail and finishes the picks screen.
        first.itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingNearbyClosesThePicks() {
        // With a stored location far from any place, no picks come back and the screen finishes
        // itself.
        AppPreferences.getInstance().setLongitude(2.35);
        AppPreferences.getInstance().setLatitude(48.85);
        CustomizedContentActivity a = open(CustomizedContentActivity.class, new Intent());
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
    }
}

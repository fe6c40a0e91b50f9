/*
 * Robolectric tests of the tours menu, detail, search, filter and trip saving, built on the main
 * screen and helpers from the Recommend ScreenTest. List contents are checked by their row titles
 * and detail pages by all the texts in their view tree; titles and rows are read in the same
 * order, so an index from one selects the matching row in the other. Results between activities
 * are passed by hand with receiveResult, and returning to a list is done by finishing the detail
 * and calling the fragment's onResume. readCount asks the server directly, so the read counter can
 * be checked from outside the app.
 */
package com.calvirio.eng.Ui.Tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.SaveTripCategory;
import com.calvirio.eng.Ui.Recommend.ScreenTest;
import com.calvirio.eng.Ui.TravelInfo.View.TourListFragment;
import com.calvirio.eng.Utils.db.LocalDataStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Tours are reached through main-menu entry 14 or by launching a screen with its extras directly.
 */
public class ToursFragmentTest extends ScreenTest {

    /**
     * Menu 14 lists the tours in sections, the recommendations of the chosen category among
     * them; a tour opens its detail: photos, price, duration, includes / excludes, tags, the
     * area's weather, the nearby places by kind; the read is counted; back on the list the tour's
     * category comes forward.
     */
    @Test
    public void toursMenuListsByCategoryAndOpensTheDetail() throws Exception {
        openMain();
        // Menu entry 14 returns the tours fragment, whose list is filled in the background.
        Fragment tours = menu(14);
        RecyclerView list = tours.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(titles(list).containsAll(List.of("Top 10", "Specials", "Culture & history", "All tours")));
        ((ViewGroup) tours.requireView().findViewById(R.id.category_layout)).getChildAt(2).performClick();
        // After the third category chip is tapped the list is read again, and the chosen
        // category's section is then found inside it.
        List<String> outdoors = titles(list);
        // The section is found by its header, and the next four rows must be that header, its two
        // tours and an "All tours" row.
        int section = outdoors.indexOf("Outdoors");
        assertEquals(List.of("Outdoors", "Nami Island and Petite France Drama Tour", "Jeju East Island Day Tour", "All tours"),
                outdoors.subList(section, section + 4));

        // The count is read before the detail opens, so the increment can be checked afterwards.
        int readBefore = readCount("5002");
        // The row is found by its title, which works because titles and rows share the same order.
        rows(list).get(outdoors.indexOf("DMZ Half-Day Tour from Seoul")).performClick();
        ToursDetail detail = open(ToursDetail.class);
        View page = detail.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("DMZ Half-Day Tour from Seoul") && texts(page).contains("SEOUL"));
        assertTrue(texts(page).toString(), texts(page).containsAll(List.of("1 of 2", "(60USD~)", "79000 KRW~", "Half day or less",
                "English, Chinese", "Bus, guide, admission", "#dmz", "#history", "24 ℃", "Bukchon Hanok Guesthouse")));
        // The "not includes" radio button changes the text of the same view that showed the
        // includes.
        detail.findViewById(R.id.radio_not_includes).performClick();
        assertEquals("Lunch, passport required", ((TextView) detail.findViewById(R.id.tv_includes)).getText().toString());
        detail.findViewById(R.id.radio_attractions).performClick();
        // The nearby-places list in the detail uses the same id as the tours list.
        RecyclerView nearby = detail.findViewById(R.id.list);
        assertTrue(titles(nearby).contains("Gyeongbokgung Palace"));
        rows(nearby).get(0).performClick();
        started(ContentDetailActivity.class);
        // By now the server's read count for the tour has gone up by exactly one.
        assertEquals(readBefore + 1, readCount("5002"));

        // Finishing the detail and calling onResume by hand stands in for coming back to the list.
        detail.finish();
        tours.onResume();
        assertTrue(titles(list).contains("Culture & history"));
    }

    /**
     * A tour's tag searches the tours; share hands on its page, booking opens the booking page;
     * the travel information list of the nearby places' "more"; save stores it in a trip
     * folder with its pictures, the offline copy opens without the server, a second tap unsaves.
     */
    @Test
    public void detailTagShareBookNearbyAndSaveWithOfflineCopy() {
        // Launched directly with the numeric content_id extra, without going through the list.
        ToursDetail detail = launch(ToursDetail.class, new Intent(RuntimeEnvironment.getApplication(), ToursDetail.class).putExtra("content_id", 5001));
        View page = detail.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("#palace"));
        ViewGroup tags = detail.findViewById(R.id.feed_tag_scroll);
        tags.getChildAt(0).findViewById(R.id.tag).performClick();
        ToursSearchActivity search = open(ToursSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.tours_searched_list);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Seoul Palace and Hanok Walking Tour", "Hanbok Rental and Palace Photo Walk"), titles(found));

        detail.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser; the share intent itself is inside it under EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "web/tours/5001", share.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.btn_book).performClick();
        // The booking page is the tour page with "/book" added.
        assertEquals(server.baseUrl() + "web/tours/5001/book", nextStarted().getDataString());

        // the nearby places' "more" (a tour without area: more than four of Seoul's) opens this screen
        ActivityFragment more = launch(ActivityFragment.class, new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("tours", true));
        // With the "tours" extra, the host puts a TourListFragment in main_frame, shown with its
        // own top bar.
        TourListFragment places = (TourListFragment) more.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        RecyclerView placeList = places.requireView().findViewById(R.id.list);
        waitFor(() -> placeList.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, places.requireView().findViewById(R.id.topbar).getVisibility());
        assertTrue(titles(placeList).contains("Gyeongbokgung Palace"));

        TextView save = detail.findViewById(R.id.btn_save_trip);
        save.performClick();
        // The save first asks for a trip folder, and its intent is used again below to return the
        // result.
        Intent pick = started(SaveTripCategory.class);
        SaveTripCategory folders = launch(SaveTripCategory.class, pick);
        ((TextView) folders.findViewById(R.id.edit_folder_name)).setText("Seoul days");
        // A new folder is created and then picked as the first row.
        folders.findViewById(R.id.btn_add).performClick();
        rows(folders.findViewById(R.id.list)).get(0).performClick();
        ((TopBar) folders.findViewById(R.id.topbar)).getBtn3().performClick();
        // The folder screen's result is handed back to the detail by hand, against the intent that
        // started it.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        // The save is written to the local store under the "TOURS" kind with the tour's id.
        waitFor(() -> LocalDataStore.getInstance(detail).contains("TOURS", "5001"));
        // Lets pending UI work run so the button's colour has changed before it is checked.
        step();
        // 0xFFFFFFFF is opaque white in ARGB, the colour of the saved state.
        assertEquals(0xFFFFFFFF, save.getCurrentTextColor());

        // With the server down, the offline detail can only be built from the local copy.
        server.stop();
        // The offline launch uses the saveTrip flag and a string contentId, not the numeric
        // content_id used online.
        ToursDetail offline = launch(ToursDetail.class, new Intent(RuntimeEnvironment.getApplication(), ToursDetail.class)
                .putExtra("saveTrip", true).putExtra("contentId", "5001"));
        assertTrue(texts(offline.getWindow().getDecorView()).containsAll(List.of("Seoul Palace and Hanok Walking Tour", "(45USD~)")));
        // A second tap on the first detail's save removes the local copy.
        save.performClick();
        assertFalse(LocalDataStore.getInstance(detail).contains("TOURS", "5001"));
    }

    /**
     * The tours filter's categories, duration and the area picked on its web page come back to
     * the list, which then shows the matching products; closing it returns nothing. A detail
     * without a tour id closes.
     */
    @Test
    public void filterChoicesComeBackAndListTheMatchingTours() {
        openMain();
        Fragment tours = menu(14);
        RecyclerView list = tours.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tours.requireView().findViewById(R.id.btn_filter).performClick();
        Intent start = started(ToursFilterActivity.class);
        ToursFilterActivity filter = launch(ToursFilterActivity.class, start);
        filter.findViewById(R.id.category_outdoors_chkbox).performClick();
        filter.findViewById(R.id.duration_1day_chkbox).performClick();
        WebView page = filter.findViewById(R.id.tours_filter_webview);
        // Feeds an app-scheme URL to the page's web client as if the page had navigated; from this
        // URL the area id 39 ends up in location_list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "webtoapp:area:select:jeju:0:39");
        ((TopBar) filter.findViewById(R.id.tours_filter_topbar)).getBtn3().performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(List.of(39), result.getIntegerArrayListExtra("location_list"));
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, result);
        // "All tours" disappearing shows the filtered list has replaced the normal sections.
        waitFor(() -> !titles(list).contains("All tours"));
        assertEquals(List.of("TOURS FILTERS", "Jeju East Island Day Tour"), titles(list));

        // The same start intent is used again for a filter that is closed without choosing.
        ToursFilterActivity closed = launch(ToursFilterActivity.class, start);
        ((TopBar) closed.findViewById(R.id.tours_filter_topbar)).getBtn1().performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        // A detail started without a tour id closes as soon as it is created.
        assertTrue(launch(ToursDetail.class, new Intent(closed, ToursDetail.class)).isFinishing());
    }

    /** A tour opened from the filtered list leaves that list in place on the way back. */
    @Test
    public void filteredListStaysAfterATourDetail() {
        openMain();
        Fragment tours = menu(14);
        RecyclerView list = tours.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tours.requireView().findViewById(R.id.btn_filter).performClick();
        // The filter's result is given to the main screen directly, without opening the filter
        // screen.
        shadowOf(main).receiveResult(started(ToursFilterActivity.class), Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("location_list", new ArrayList<>(List.of(35))));
        waitFor(() -> titles(list).equals(List.of("TOURS FILTERS", "Gyeongju and Busan 2-Day Heritage Tour")));
        rows(list).get(1).performClick();
        ToursDetail detail = open(ToursDetail.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Gyeongju and Busan 2-Day Heritage Tour"));
        detail.finish();
        tours.onResume();
        // After the detail is closed, the filtered rows are still there and have not been reloaded
        // back to the full list.
        assertEquals(List.of("TOURS FILTERS", "Gyeongju and Busan 2-Day Heritage Tour"), titles(list));
    }

    /** The tour's read count as the server has it now. */
    private int readCount(String id) throws Exception {
        // setDoOutput together with writing the body makes HttpURLConnection send a POST with a
        // form body "content_id=<id>".
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api/SearchApi/getToursDetail").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("content_id=" + id).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Reads content_detail.read_count from the JSON reply.
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("content_detail").get("read_count").getAsInt();
        }
    }


}

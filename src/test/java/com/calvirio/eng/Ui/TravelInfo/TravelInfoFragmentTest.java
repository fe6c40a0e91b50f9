/*
 * Robolectric tests of the travel information menu, its filter screen and the keyword results,
 * using the main screen and list helpers from the Recommend ScreenTest. The filter is driven
 * through its expandable list with pick, and its result intent is checked field by field and then
 * passed to the main screen with receiveResult. The second test launches the filter with its own
 * extras, and putExtra changes that same intent in place, so the later launches there all see
 * content type 2.
 */
package com.calvirio.eng.Ui.TravelInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.FilterActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;
import com.calvirio.eng.Ui.TravelInfo.View.TourListFragment;
import com.calvirio.eng.Ui.TravelInfo.View.TravelinfoListActivity;
import com.calvirio.eng.Utils.View.BetterSpinner;
import com.calvirio.eng.Utils.View.SearchEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The list tests open menu entry 1; the filter tests launch FilterActivity directly.
 */
public class TravelInfoFragmentTest extends ScreenTest {

    /**
     * Menu 1 shows the attractions of Seoul; the filter (area Busan, by name) comes back to
     * the list, which then lists Busan's attractions by name; a place opens its detail; a keyword
     * opens the results over every type.
     */
    @Test
    public void travelInfoListsPlacesFiltersThemAndSearches() {
        openMain();
        Fragment info = menu(1);
        assertTrue(info instanceof TravelInfoFragment);
        // The first child fragment is the tab whose list and filter button are used below.
        TourListFragment tab = (TourListFragment) info.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Gyeongbokgung Palace", "N Seoul Tower", "Bukchon Hanok Village"), titles(list));

        tab.requireView().findViewById(R.id.btn_filter).performClick();
        Intent start = started(FilterActivity.class);
        FilterActivity filter = launch(FilterActivity.class, start);
        ExpandableListView groups = filter.findViewById(R.id.list);
        pick(groups, 0, 5); // areas: Busan
        // Sorting by name comes back as sort code 3.
        filter.findViewById(R.id.radio_name).performClick();
        ((TopBar) filter.findViewById(R.id.topbar)).getBtn3().performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(3, result.getIntExtra("sort", -1));
        // The child picked at position 5 comes back as location "6".
        assertEquals("6", result.getStringExtra("location"));
        // No category was chosen, so "ALL" is returned.
        assertEquals("ALL", result.getStringExtra("category"));
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, result);
        waitFor(() -> titles(list).contains("Gamcheon Culture Village"));
        assertEquals(List.of("Gamcheon Culture Village", "Haeundae Beach"), titles(list));
        // The filter button's label now names the chosen area.
        assertEquals("Filter : Busan", ((TextView) tab.requireView().findViewById(R.id.btn_filter)).getText().toString());
        rows(list).get(1).performClick();
        // The second row, Haeundae Beach, opens its detail with its content id as a string.
        assertEquals("126081", started(ContentDetailActivity.class).getStringExtra("content_id"));

        SearchEditText box = info.requireView().findViewById(R.id.search);
        box.setText("market");
        // Submitting the keyword opens the results screen, grouped under type headers.
        box.submit();
        TravelinfoListActivity results = open(TravelinfoListActivity.class);
        RecyclerView found = results.findViewById(R.id.list);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(List.of("NEWS", "Five markets to eat your way through Busan", "FOOD", "Gwangjang Market", "Jagalchi Fish Market",
                "SHOPPING", "Seomun Market"), titles(found));
        // the drop-down filter: shopping alone, then all again
        BetterSpinner spinner = results.findViewById(R.id.spinner);
        // The drop-down only opens when focused, and step lets its popup lay out before a row is
        // chosen.
        spinner.requestFocus();
        spinner.showDropDown();
        step();
        spinner.setListSelection(1); // news, then the types in the app's order: shopping before food
        // performCompletion applies the highlighted row, which narrows the list to shopping.
        spinner.performCompletion();
        assertEquals(List.of("SHOPPING", "Seomun Market"), titles(found));
        ((TopBar) results.findViewById(R.id.topbar)).getBtn3().performClick();
        // The top bar's right button brings back all seven rows: headers and places.
        assertEquals(7, titles(found).size());
    }

    /**
     * The filter's rules: transport (index 7) sorts by name and carries the chosen area and
     * category in its category string; a category's sub-categories come from the server's table;
     * reset drops the choices; the back button returns nothing. The results screen without a
     * keyword closes.
     */
    @Test
    public void filterRulesPerContentType() {
        // Content type 7 is the transport type; the location extra "1" is the value reset returns
        // to.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("contentTypeId", 7).putExtra("location", "1");
        FilterActivity filter = launch(FilterActivity.class, intent);
        assertTrue(((android.widget.RadioButton) filter.findViewById(R.id.radio_name)).isChecked());
        assertEquals(View.GONE, filter.findViewById(R.id.radio_recommend).getVisibility());
        ExpandableListView groups = filter.findViewById(R.id.list);
        pick(groups, 0, 5);
        ((TopBar) filter.findViewById(R.id.topbar)).getBtn3().performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // For transport, the area is put into the category string with a trailing colon, and no
        // location extra is sent.
        assertEquals("6:", result.getStringExtra("category"));
        assertTrue(!result.hasExtra("location"));

        // putExtra changes this same intent and returns it, so the reset and cancel launches below
        // also use content type 2.
        FilterActivity food = launch(FilterActivity.class, intent.putExtra("contentTypeId", 2));
        ExpandableListView foodGroups = food.findViewById(R.id.list);
        // The sub-categories come from the server, so group 1 is empty until they arrive.
        waitFor(() -> foodGroups.getExpandableListAdapter().getChildrenCount(1) > 0);
        pick(foodGroups, 1, 0);
        pick(foodGroups, 2, 0);
        ((TopBar) food.findViewById(R.id.topbar)).getBtn3().performClick();
        // Each chosen code is followed by a colon, one for the category and one for its
        // sub-category.
        assertEquals("A0502:A05020100:", shadowOf(food).getResultIntent().getStringExtra("category"));

        FilterActivity reset = launch(FilterActivity.class, intent);
        ExpandableListView resetGroups = reset.findViewById(R.id.list);
        waitFor(() -> resetGroups.getExpandableListAdapter().getChildrenCount(1) > 0);
        pick(resetGroups, 0, 5);
        pick(resetGroups, 1, 0);
        // After reset, the category is back to "ALL" and the location is back to the launch value
        // "1".
        reset.findViewById(R.id.btn_reset).performClick();
        ((TopBar) reset.findViewById(R.id.topbar)).getBtn3().performClick();
        assertEquals("ALL", shadowOf(reset).getResultIntent().getStringExtra("category"));
        assertEquals("1", shadowOf(reset).getResultIntent().getStringExtra("location"));

        FilterActivity cancelled = launch(FilterActivity.class, intent);
        ((TopBar) cancelled.findViewById(R.id.topbar)).getBtn1().performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // The results screen started without a keyword closes right away.
        assertTrue(launch(TravelinfoListActivity.class, new Intent(filter, TravelinfoListActivity.class)).isFinishing());
    }


    /** A child of a group of the filter's expandable list, tapped. */
    static void pick(ExpandableListView groups, int group, int child) {
        // The group must be expanded for its child to have a flat position.
        groups.expandGroup(group);
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The child view is built fresh from the adapter with no view to reuse, instead of looking
        // for one already laid out.
        View view = groups.getExpandableListAdapter().getChildView(group, child, false, null, groups);
        // The click goes through the list's own item click path, as a real tap would.
        groups.performItemClick(view, flat, 0);
    }
}

package com.calvirio.eng.Ui.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;
import com.calvirio.eng.Utils.View.SearchEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends ScreenTest {

    /**
     * Menu 7 opens the search; a keyword shows its results under a header per kind (news,
     * highlights, each content type with its total), three rows each; "more" shows the type in
     * full; a row opens the content; the keyword is then a recent keyword.
     */
    @Test
    public void keywordSearchFromTheMenuShowsResultsByTypeWithMore() {
        openMain();
        menu(7);
        SearchActivity search = open(SearchActivity.class);
        search(search, "sea");
        RecyclerView results = search.findViewById(R.id.content_list);
        List<String> shown = shown(results);
        assertTrue(shown.toString(), shown.containsAll(List.of("HIGHLIGHTS", "TOURIST ATTRACTIONS", "4", "FOOD", "ACCOMMODATION")));
        assertEquals(3, sectionRows(results, "TOURIST ATTRACTIONS"));
        View more = rows(results).stream().filter(r -> texts(r).contains("TOURIST ATTRACTIONS")).findFirst().get().findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(4, sectionRows(results, "TOURIST ATTRACTIONS"));
        // the attraction's row (the last of its two: it is among the highlights too)
        rows(results).stream().filter(r -> texts(r).contains("Haeundae Beach")).reduce((a, b) -> b).get().performClick();
        Intent detail = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("126081", detail.getStringExtra("content_id"));

        // back in the box: the default lists, the recent tab holding the keyword
        search.findViewById(R.id.search).requestFocus();
        step();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(List.of("sea"), keywords(search));
    }

    /** Recommended keywords come from the server, popular ones as counted there; a tap searches it. */
    @Test
    public void recommendedAndPopularKeywordsComeFromTheServerAndSearch() {
        SearchActivity search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.findViewById(R.id.rb_recommend).performClick();
        waitFor(() -> !keywords(search).isEmpty());
        assertEquals(List.of("palace", "hanok", "market", "beach", "festival", "jeju"), keywords(search));
        search.findViewById(R.id.rb_popular).performClick();
        waitFor(() -> !keywords(search).get(1).equals("hanok"));
        assertEquals(List.of("palace", "market", "beach", "hanbok", "tower", "jeju"), keywords(search));
        RecyclerView list = search.findViewById(R.id.list);
        rows(list).get(4).performClick();
        step();
        assertEquals("tower", ((TextView) search.findViewById(R.id.search)).getText().toString());
        waitFor(() -> shown(search.findViewById(R.id.content_list)).contains("N Seoul Tower"));
    }

    /** An empty keyword is neither searched nor kept; a failed search offers retry or finish. */
    @Test
    public void emptyKeywordIsIgnoredAndAFailedSearchOffersRetry() {
        SearchActivity search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "   ");
        assertEquals(View.GONE, search.findViewById(R.id.content_list).getVisibility());
        assertTrue(keywords(search).isEmpty());

        server.stop();
        search(search, "palace");
        assertTrue(dialogText().contains(search.getString(R.string.network_error)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        assertTrue(search.isFinishing());
    }

    private void search(SearchActivity search, String keyword) {
        SearchEditText box = search.findViewById(R.id.search);
        box.setText(keyword);
        box.submit();
        server.awaitCalls();
        step();
    }

    /** The rows shown under a section's header. */
    private static int sectionRows(RecyclerView results, String header) {
        int count = -1;
        for (View row : rows(results)) {
            boolean head = row.findViewById(R.id.btn_more) != null;
            if (head && count >= 0) {
                break;
            }
            if (head ? texts(row).contains(header) : count >= 0) {
                count++;
            }
        }
        return count;
    }

    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.addAll(texts(row));
        }
        return out;
    }

    private static List<String> keywords(SearchActivity search) {
        List<String> out = new ArrayList<>();
        for (View row : rows(search.findViewById(R.id.list))) {
            out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }
}

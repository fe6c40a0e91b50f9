/*
 * Opens the main screen and then the culture menu 11, waits for the server's three tabs, and
 * checks the list of categories and contents the first tab shows. After another tab is selected,
 * one content row opens its detail with its content and type ids, and one article row opens a type
 * 58 web page.
 */
package com.calvirio.eng.Ui.InsaKorea;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.List;

public class InsaKoreaFragmentTest extends ScreenTest {

    /** Menu 11: the server's tabs; a tab lists its categories and contents; a content opens its detail, an article its page. */
    @Test
    public void cultureTabsListContentsAndOpenThem() {
        openMain();
        Fragment culture = menu(11);
        TabLayout tabs = culture.requireView().findViewById(R.id.tabs);
        RecyclerView list = culture.requireView().findViewById(R.id.list);
        // The tabs come from the server, so the list is read only after all three have arrived.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(List.of("Greetings", "Bowing and saying annyeonghaseyo", "Giving and taking with both hands", "At the table",
                "Table manners at a Korean meal", "Gwangjang Market", "Jagalchi Fish Market"), titles(list));
        tabs.getTabAt(1).select();
        // Selecting the second tab refills the same list, where the fifth row is a category title.
        assertEquals("Palaces and hanbok", titles(list).get(4));
        rows(list).get(5).performClick();
        Intent detail = started(ContentDetailActivity.class);
        // The detail gets the content's id and type id as string extras.
        assertEquals("264337", detail.getStringExtra("content_id"));
        assertEquals("76", detail.getStringExtra("content_type_id"));
        rows(list).get(1).performClick();
        assertEquals(58, started(WebActivity.class).getIntExtra("type", 0));
    }
}

package com.calvirio.eng.Ui.PlayKorea;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;

import org.junit.Test;

public class PlayKoreaFragmentTest extends ScreenTest {

    /** Menu 16: the videos a page at a time (the next page at the end of the list); one opens its video page. */
    @Test
    public void videosPageOnAndOpenTheVideo() {
        openMain();
        Fragment play = menu(16);
        RecyclerView list = play.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("Seoul in 4K: palaces to skyline", titles(list).get(0));
        rows(list).get(0).performClick();
        assertEquals(PlayKoreaFragment.VIDEO_URL + "kv0001aaaa", started(WebActivity.class).getStringExtra("url"));
    }
}

/*
 * Robolectric walk through the About Korea drawer entry of MainActivity: the fragment's list, the
 * screens its rows start, and the world-clock screen TimeDifference. The clock's difference label
 * is checked against the JVM's own time-zone offsets for Seoul and the picked city, and then the
 * city list's sort button is pressed twice. openMain, open, nextStarted, rowText, text and idle
 * come from ScreenTest.
 */
package com.calvirio.eng.Ui.AboutKorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.AboutKorea.View.TimeDifference;
import com.calvirio.eng.Ui.Content.ScreenTest;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AboutKoreaFragmentTest extends ScreenTest {

    @Test
    public void drawerEntryShowsTheGuideAndTheWorldClock() {
        MainActivity main = openMain();
        main.findViewById(R.id.menu_about_korea).performClick();
        // The fragment appears asynchronously, so the test waits until main_frame holds the About
        // Korea fragment before reading its list.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof AboutKoreaFragment);
        AboutKoreaFragment about = (AboutKoreaFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        RecyclerView list = about.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(rowText(list, i, R.id.title));
        }
        assertEquals(List.of("World clock", "Helpful phone numbers", "Tourist police", "Travel guidebooks", "Korea travel guide"),
                titles.subList(0, 5));
        // Lays out the rows so findViewHolderForAdapterPosition returns holders that can be
        // clicked.
        idle();
        // Positions follow the titles checked above: 1 is Helpful phone numbers, 4 is Korea travel
        // guide and 0 is World clock.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(59, nextStarted().getIntExtra("type", -1));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent book = nextStarted();
        assertEquals(WebActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(62, book.getIntExtra("type", -1));
        assertTrue(book.getStringExtra("url").startsWith("http"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent clock = nextStarted();
        assertEquals(TimeDifference.class.getName(), clock.getComponent().getClassName());

        TimeDifference t = open(TimeDifference.class, clock);
        RecyclerView cities = t.findViewById(R.id.list);
        assertEquals(20, cities.getAdapter().getItemCount());
        assertEquals("SEOUL", text(t, R.id.nation_1));
        assertEquals("LOS ANGELES", text(t, R.id.nation_2));
        // Seoul is ahead of Los Angeles by 16 or 17 hours (summer time)
        long hours = (TimeZone.getTimeZone("Asia/Seoul").getOffset(new Date().getTime())
                - TimeZone.getTimeZone("America/Los_Angeles").getOffset(new Date().getTime())) / 3_600_000;
        // Seoul is UTC+9 (32,400,000 ms). Los Angeles is −8 h in winter, giving 61,200,000 /
        // 3,600,000 = 17, or −7 h in summer, giving 16. This label shows whole hours with a plus
        // sign.
        assertEquals("+" + hours + "H", text(t, R.id.text_time_diff));
        pickCity(cities, "New Delhi");
        assertEquals("NEW DELHI", text(t, R.id.nation_2));
        // Seoul at +9:00 against New Delhi at +5:30 gives 3 h 30 min; Tokyo shares +9:00, so the
        // next pick shows no difference.
        assertEquals("+03H 30M", text(t, R.id.text_time_diff));
        pickCity(cities, "Tokyo");
        assertEquals("0H 00M", text(t, R.id.text_time_diff));

        // sorted by name, then the other way
        t.findViewById(R.id.btn_sort).performClick();
        // The first press sorts the 20 cities by name, with Baghdad first and Tokyo last at index
        // 19; the second press reverses that order.
        assertEquals("Baghdad", rowText(cities, 0, R.id.city_name));
        assertEquals("Tokyo", rowText(cities, 19, R.id.city_name));
        t.findViewById(R.id.btn_sort).performClick();
        assertEquals("Tokyo", rowText(cities, 0, R.id.city_name));
    }

    /**
     * Finds the row whose city name matches, scrolls it into view and idles so its holder exists,
     * then clicks it. A name with no row fails the test with that name.
     */
    private static void pickCity(RecyclerView cities, String name) {
        for (int i = 0; i < cities.getAdapter().getItemCount(); i++) {
            if (name.equals(rowText(cities, i, R.id.city_name))) {
                cities.scrollToPosition(i);
                idle();
                cities.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }
}

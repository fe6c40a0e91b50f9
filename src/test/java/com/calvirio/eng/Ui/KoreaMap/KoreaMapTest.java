package com.calvirio.eng.Ui.KoreaMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Utils.View.SearchEditText;

import org.junit.Test;

import java.util.List;

/** J17: the Korea map (menu 2) and the screens it opens. */
public class KoreaMapTest extends MapTripScreenTest {

    /** Menu 2, a keyword searched around the map's centre, a found place opened on the map. */
    @Test
    public void mapSearchFindsPlacesAroundTheCentreAndShowsOneOnTheMap() {
        openMain();
        KoreaMapFragment map = (KoreaMapFragment) menu(2);
        WebView page = map.requireView().findViewById(R.id.web);
        assertTrue(lastUrl(page), lastUrl(page).contains("mapX=126.985&mapY=37.563"));

        map.requireView().findViewById(R.id.btn_search).performClick();
        MapSearch search = open(MapSearch.class);
        SearchEditText box = search.findViewById(R.id.search);
        box.setText("cathedral");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.content_list);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        List<View> rows = rows(results);
        assertTrue(texts(results).toString(), texts(results).contains("Myeongdong Cathedral"));

        rows.get(1).performClick();
        MapActivity shown = open(MapActivity.class);
        WebView mapPage = shown.findViewById(R.id.web);
        assertTrue(lastUrl(mapPage), lastUrl(mapPage).contains("mapX=126.987&mapY=37.5633"));
        shadowOf(mapPage).getWebViewClient().onPageFinished(mapPage, lastUrl(mapPage));
        String script = lastUrl(mapPage);
        assertTrue(script, script.startsWith("javascript:contentPoi('"));
        String json = decode(decode(script.substring("javascript:contentPoi('".length(), script.length() - 2)));
        assertTrue(json, json.contains("\"title\":\"Myeongdong Cathedral\""));
        assertEquals("Myeongdong Cathedral", ((android.widget.TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    private static String decode(String value) {
        return java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8);
    }
}

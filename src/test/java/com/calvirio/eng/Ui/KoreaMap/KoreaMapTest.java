package com.calvirio.eng.Ui.KoreaMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;
import android.view.ViewGroup;

import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Ui.Content.AirBusWebActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.database.LocationDatabase;

import java.lang.reflect.Method;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.RuntimeEnvironment;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Utils.View.SearchEditText;

import org.junit.Test;

import java.util.List;

/** The Korea map (menu 2) and the screens it opens. */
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
        assertEquals("Myeongdong Cathedral", text(shown, R.id.title));
    }

    /** Map search: a searched keyword joins the history and is searched again from it; a section's "more" filters to it. */
    @Test
    public void mapSearchKeepsHistoryAndFiltersBySection() {
        Intent around = intent(MapSearch.class)
                .putExtra("mapx", 126.985f).putExtra("mapy", 37.563f).putExtra("radius", 3000);
        MapSearch first = launch(MapSearch.class, around);
        SearchEditText box = first.findViewById(R.id.search);
        box.setText("seoul");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        first.finish();

        MapSearch search = launch(MapSearch.class, around);
        RecyclerView history = search.findViewById(R.id.list);
        assertEquals(List.of("seoul"), texts(history).subList(texts(history).size() - 1, texts(history).size()));
        rows(history).get(0).performClick();
        RecyclerView results = search.findViewById(R.id.content_list);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        int all = results.getAdapter().getItemCount();
        View more = rows(results).get(0).findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TopBar bar = search.findViewById(R.id.topbar);
        assertEquals(View.VISIBLE, bar.getBtn3().getVisibility());
        assertTrue(results.getAdapter().getItemCount() > 4);
        assertTrue(texts(rows(results).get(0)).get(0).equalsIgnoreCase(search.getString(R.string.content_list_section_tour)));
        bar.getBtn3().performClick();
        assertEquals(all, results.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, bar.getBtn3().getVisibility());
    }

    /** A place's map (the POI form a content's detail opens), a route from it to a searched end, one route on the map. */
    @Test
    public void routeFromAPlaceToASearchedEndShowsInTabsAndOnTheMap() {
        PoiItemDao palace = new PoiItemDao();
        palace.name = "Gyeongbokgung Palace";
        palace.address = "161 Sajik-ro, Jongno-gu, Seoul";
        palace.cx = 126.9770f;
        palace.cy = 37.5796f;
        palace.id = 76;
        ActivityFragment host = launch(ActivityFragment.class,
                intent(ActivityFragment.class).putExtra("poi", palace));
        View form = host.getSupportFragmentManager().findFragmentById(R.id.main_frame).requireView();
        assertEquals("Gyeongbokgung Palace", text(form, R.id.tv_poi_title));
        assertTrue(lastUrl(form.findViewById(R.id.web)).contains("mapX=126.977&mapY=37.5796"));

        form.findViewById(R.id.btn_start).performClick();
        MapFindRoute route = open(MapFindRoute.class);
        assertEquals("Gyeongbokgung Palace", text(route, R.id.tv_start));
        SearchEditText box = route.findViewById(R.id.search);
        box.setText("seoul station");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView pois = route.findViewById(R.id.list);
        waitFor(() -> pois.getAdapter().getItemCount() > 0);
        rows(pois).get(0).performClick();
        assertEquals("Seoul Station", text(route, R.id.tv_end));

        MapFindRouteView tabs = openWhenStarted(MapFindRouteView.class);
        TabLayout tabLayout = tabs.findViewById(R.id.tablayout);
        waitFor(() -> tabLayout.getTabCount() == 3);
        assertTrue(tabLayout.getTabAt(0).getText().toString(), tabLayout.getTabAt(0).getText().toString().startsWith(tabs.getString(R.string.find_route_subway).split("%")[0]));
        RecyclerView routes = tabs.findViewById(R.id.viewpager).findViewById(R.id.list);
        waitFor(() -> routes != null && routes.getAdapter() != null && routes.getAdapter().getItemCount() > 0);
        rows(routes).get(0).performClick();
        MapActivity onMap = open(MapActivity.class);
        assertEquals("ROUTE 1", text(onMap, R.id.tv_route));
        assertEquals("Seoul Station", text(onMap, R.id.tv_end));
        assertTrue(lastUrl(onMap.findViewById(R.id.web)), lastUrl(onMap.findViewById(R.id.web)).contains("find.do?SX=126.977&SY=37.5796&EX=126.9707&EY=37.5547&TYPE=0"));

        ((TopBar) tabs.findViewById(R.id.topbar)).getBtn3().performClick();
        giveBack(route, tabs);
        assertTrue(route.isFinishing());
    }

    /** The home map's "attractions on the map" link opens the Korea map on that category, whose places are put on it. */
    @Test
    public void homeMapLinkOpensTheKoreaMapOnACategory() {
        openMain();
        WebView homeMap = findWeb(fragment().requireView());
        pageLink(homeMap, "webtoapp:mapview:koreamap:type=attraction");
        step();
        KoreaMapFragment map = (KoreaMapFragment) fragment();
        View attractions = map.requireView().findViewWithTag("76");
        assertTrue(attractions.isSelected());
        WebView page = map.requireView().findViewById(R.id.web);
        shadowOf(page).getWebViewClient().onPageFinished(page, lastUrl(page));
        waitFor(() -> lastUrl(page).startsWith("javascript:categoryPoi('%"));
        String json = decode(decode(lastUrl(page).substring("javascript:categoryPoi('".length(), lastUrl(page).length() - 2)));
        assertTrue(json, json.contains("N Seoul Tower") && !json.contains("Myeongdong Shopping Street"));

        attractions.performClick();
        assertEquals("javascript:categoryPoi('')", lastUrl(page));
        assertTrue(!attractions.isSelected());
        app.support.AppPreferences.getInstance().setMemberNo("");
        map.requireView().findViewById(R.id.btn_myplace).performClick();
        assertEquals(main.getString(R.string.login_required), dialogMessage());
    }

    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A bus stop tapped on the map: its lines grouped by bus type; a failed request gets the retry dialog. */
    @Test
    public void busStopShowsItsLinesByType() throws Exception {
        openMain();
        KoreaMapFragment map = (KoreaMapFragment) menu(2);
        WebView page = map.requireView().findViewById(R.id.web);
        assertTrue(pageLink(page, "webtoapp:busstop:100000001:01001:Gyeongbokgung%20Palace"));
        BusStopDetail stop = open(BusStopDetail.class);
        RecyclerView lines = stop.findViewById(R.id.list);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);
        rows(lines);
        List<String> shown = texts(lines);
        assertEquals("Gyeongbokgung Palace", shown.get(0));
        assertEquals(List.of(stop.getString(R.string.bus_village), "109"), shown.subList(2, 4));
        assertTrue(shown.toString(), shown.indexOf(stop.getString(R.string.bus_direct_seat)) < shown.indexOf("1020")
                && shown.indexOf("1020") < shown.indexOf(stop.getString(R.string.bus_airport)));
        assertTrue(shown.contains("(04:30 ~ 23:00)"));
        assertEquals(View.GONE, stop.findViewById(R.id.empty).getVisibility());

        server.stop();
        BusStopDetail offline = launch(BusStopDetail.class, stop.getIntent());
        waitFor(() -> offline.getString(R.string.network_error).equals(dialogMessage()));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.empty).getVisibility());
        tapDialog(android.app.AlertDialog.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
        server = stub.server.StubServer.start(0);
    }

    /** The subway map: a route picked on it is kept among the recent ones of its city, and removed. */
    @Test
    public void subwayMapKeepsRecentRoutesPerCity() throws Exception {
        openMain();
        menu(2).requireView().findViewById(R.id.btn_subway).performClick();
        SubwayMap subway = open(SubwayMap.class);
        WebView page = subway.findViewById(R.id.web);
        assertTrue(lastUrl(page), lastUrl(page).endsWith("lang=1&cityCode=1000"));
        Object bridge = shadowOf(page).getJavascriptInterface("myClient");
        Method start = bridge.getClass().getMethod("setStartStation", String.class, String.class, String.class, String.class, String.class);
        Method end = bridge.getClass().getMethod("setEndStation", String.class, String.class, String.class, String.class, String.class);
        start.setAccessible(true);
        end.setAccessible(true);
        start.invoke(bridge, "126.9768", "37.5710", "533", "5", "Gwanghwamun");
        end.invoke(bridge, "126.9707", "37.5547", "133", "1", "Seoul Station");

        subway.findViewById(R.id.search).requestFocus();
        step();
        assertEquals(View.VISIBLE, subway.findViewById(R.id.layout_list).getVisibility());
        RecyclerView recent = subway.findViewById(R.id.list);
        assertEquals(List.of("Gwanghwamun", "Seoul Station", "Delete"), texts(recent));
        rows(recent).get(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, subway.findViewById(R.id.empty).getVisibility());
        subway.onBackPressed();

        start.invoke(bridge, "126.9768", "37.5710", "533", "5", "Gwanghwamun");
        end.invoke(bridge, "126.9707", "37.5547", "133", "1", "Seoul Station");
        subway.findViewById(R.id.btn_setting).performClick();
        pickInDialog(2);
        assertTrue(lastUrl(page), lastUrl(page).endsWith("cityCode=4000"));
        assertEquals(2, app.support.AppPreferences.getInstance().getSubwayCity());
        subway.findViewById(R.id.search).requestFocus();
        step();
        assertEquals(View.VISIBLE, subway.findViewById(R.id.empty).getVisibility());
    }

    /** The map screen's other types, opened as their screens open them: a POI, today's tracked line. */
    @Test
    public void mapScreenShowsAPoiAndTodaysTrackedLine() {
        Intent poi = intent(MapActivity.class).putExtra("type", 8)
                .putExtra("wgs84X", "126.9770").putExtra("wgs84Y", "37.5796");
        MapActivity poiMap = launch(MapActivity.class, poi);
        assertTrue(lastUrl(poiMap.findViewById(R.id.web)).contains("main.do?mapX=126.9770&mapY=37.5796&poi=Y"));

        LocationDao point = new LocationDao();
        point.cx = "37.5796";
        point.cy = "126.9770";
        point.date = DateUtils.getToday() + " 10:15:00";
        point.stateId = "1";
        LocationDatabase.getInstance(RuntimeEnvironment.getApplication()).insertLocation(point);
        Intent tracking = intent(MapActivity.class).putExtra("type", 6154)
                .putExtra("trackingDate", DateUtils.getToday()).putExtra("wgs84X", "126.985").putExtra("wgs84Y", "37.563").putExtra("day", 1);
        MapActivity line = launch(MapActivity.class, tracking);
        assertEquals("DAY 1", text(line, R.id.tv_days));
        WebView page = line.findViewById(R.id.web);
        shadowOf(page).getWebViewClient().onPageFinished(page, lastUrl(page));
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:trackingLine('[{\\u0022mapx\\u0022:\\u0022126.9770\\u0022"));
    }

    /** The airport bus page opens in the app's language. */
    @Test
    public void airportBusPageOpens() {
        AirBusWebActivity bus = launch(AirBusWebActivity.class, intent(AirBusWebActivity.class));
        assertTrue(lastUrl(bus.findViewById(R.id.web)), lastUrl(bus.findViewById(R.id.web)).contains("airPortBus.kto?lang=1"));
    }

    private static String decode(String value) {
        return java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8);
    }
}

/*
 * Tests the recommendation home and the screens it opens. The device location selects the area
 * shown, and the home's picks, feed tags and exchange line open their screens. Deep-link extras
 * are forwarded to the content or article page. The section editor's result reorders and hides
 * home sections and is persisted. The currency converter's arithmetic, including currencies quoted
 * per 100 units, is checked, as is the remembered first currency. Results from launched activities
 * are passed back by hand, and the pickNation helper drives the currency chooser dialog.
 */
package com.calvirio.eng.Ui.Recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Recommend.View.ExchageListActivity;
import com.calvirio.eng.Ui.Recommend.View.FeedDetailActivity;
import com.calvirio.eng.Ui.Recommend.View.FeedListActivity;
import com.calvirio.eng.Utils.View.ItemMoveCallback;
import com.calvirio.eng.Utils.database.RecommendManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.support.AppPreferences;

/**
 * Extends the Recommend package's ScreenTest, which supplies openMain, fragment, rows, texts,
 * launch and the `main` activity used here.
 */
public class RecommendFragmentTest extends ScreenTest {

    /**
     * After the start the home shows the weather of the area the device is in (Busan), that
     * area's picks, the feed teaser with its tags and the exchange line; a pick opens its content,
     * a feed picture its post, the exchange line the converter.
     */
    @Test
    public void homeShowsTheAreaWeatherPicksFeedAndExchange() {
        // Placing the device in Busan, with its Korean region name, makes the home show Busan's
        // weather and picks and leave out Seoul's palace.
        placeDevice(35.1587, 129.1604, "부산광역시");
        openMain();
        View home = fragment().requireView();
        // Waits for the exchange figure, a feed tag and a pick together, since an earlier check
        // could see a partly filled home.
        waitFor(() -> texts(home).contains("1,378.50") && texts(home).contains("#hanbok") && texts(home).contains("HAEUNDAE BEACH"));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(List.of("BUSAN", "23 ℃", "HAEUNDAE BEACH", "JAGALCHI FISH MARKET",
                "#streetfood", "UNITED STATES", "USD", "1,378.50")));
        assertFalse(shown.contains("GYEONGBOKGUNG PALACE"));

        home.findViewById(R.id.section_attraction).findViewById(R.id.iv_item_1).performClick();
        Intent detail = started(ContentDetailActivity.class);
        // The first attraction pick opens content detail with its content id as a string extra.
        assertEquals("126081", detail.getStringExtra("content_id"));

        home.findViewById(R.id.section_feed).findViewById(R.id.iv_item_1).performClick();
        FeedDetailActivity post = open(FeedDetailActivity.class);
        assertTrue(texts(post.getWindow().getDecorView()).containsAll(List.of("@mina_travels", "Hanbok rental and a walk through Gyeongbokgung.")));

        ((ViewGroup) home.findViewById(R.id.feed_tag_scroll)).getChildAt(0).findViewById(R.id.tag).performClick();
        // A feed tag opens the server's tag page, built as base URL + "web/feed/tag/" + tag name.
        assertEquals(server.baseUrl() + "web/feed/tag/hanbok", started(WebActivity.class).getStringExtra("url"));

        // another region chosen with the region button
        home.findViewById(R.id.btn_select_region).performClick();
        android.widget.ListView areas = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The third area in the region dialog (position 2) is Daejeon. The weather section
        // switches to it.
        areas.performItemClick(null, 2, 0);
        waitFor(() -> texts(home.findViewById(R.id.section_weather)).contains("DAEJEON"));

        home.findViewById(R.id.view_exchange).performClick();
        ExchageListActivity exchange = open(ExchageListActivity.class);
        assertTrue(texts(exchange.getWindow().getDecorView()).containsAll(List.of("UNITED STATES", "1,378.50")));
    }

    /** A deep link the app was started with opens the content, or the article page. */
    @Test
    public void deepLinkOpensTheContentOrTheArticle() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), com.calvirio.eng.Ui.MainActivity.class)
                .putExtra("type", "CONTENT").putExtra("cid", "264337").putExtra("ctypeid", "76").putExtra("deepLinkLangeuage", "jp");
        openMain(link);
        Intent content = started(ContentDetailActivity.class);
        assertEquals("264337", content.getStringExtra("content_id"));
        assertEquals("76", content.getStringExtra("content_type_id"));
        assertEquals("jp", content.getStringExtra("deepLinkLangeuage"));

        // The same intent is reused. putExtra overwrites `type` and `cid`, so the language and
        // type-id extras are still present.
        openMain(link.putExtra("type", "ARTICLE").putExtra("cid", "N501"));
        Intent article = started(WebActivity.class);
        // An ARTICLE link opens the web activity with `type` 58 and the `cid` as its content id.
        assertEquals(58, article.getIntExtra("type", 0));
        assertEquals("N501", article.getStringExtra("content_id"));
    }

    /**
     * The editor (with the weather and three feed pictures) moves food above the attractions,
     * switches shopping off and splits the first shortcut; after OK the home follows.
     */
    @Test
    public void editorReordersAndTogglesSectionsAndTheHomeFollows() {
        openMain();
        View home = fragment().requireView();
        waitFor(() -> home.findViewById(R.id.section_shopping).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_edit).performClick();
        Intent start = started(EditRecommendctivity.class);
        EditRecommendctivity editor = launch(EditRecommendctivity.class, start);
        assertEquals("SEOUL", texts(editor.findViewById(R.id.tv_location)).get(0));

        RecyclerView content = editor.findViewById(R.id.list);
        List<View> rows = rows(content);
        new ItemMoveCallback((ItemMoveCallback.ItemTouchHelperContract) content.getAdapter())
                .onMove(content, content.getChildViewHolder(rows.get(1)), content.getChildViewHolder(rows.get(0)));
        rows(content).get(2).findViewById(R.id.btn_toggle).performClick();
        editor.findViewById(R.id.btn_etc_1).performClick();
        editor.findViewById(R.id.btn_ok).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not hand results between activities, so the editor's result intent is
        // delivered to the main activity by hand, followed by step().
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        step();

        ViewGroup sections = home.findViewById(R.id.layout_sections);
        assertTrue(sections.indexOfChild(home.findViewById(R.id.section_food)) < sections.indexOfChild(home.findViewById(R.id.section_attraction)));
        assertEquals(View.GONE, home.findViewById(R.id.section_shopping).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.section_food).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_etc_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_etc_1_2).getVisibility());
        // Besides the home's layout, the change is persisted: the fifth stored section entry is no
        // longer "Y", and the first shortcut flag is off.
        assertFalse(RecommendManager.getInstance(main).getAll().get(4).value.equals("Y"));
        assertFalse(AppPreferences.getInstance().getEtcFlag1());
    }

    /** The feed list shows the travellers' posts; one opens its post. */
    @Test
    public void feedListShowsThePostsAndOpensOne() {
        FeedListActivity feeds = launch(FeedListActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class));
        RecyclerView list = feeds.findViewById(R.id.list);
        // All 7 posts are listed, and the second row opens its post.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        rows(list).get(1).performClick();
        FeedDetailActivity post = open(FeedDetailActivity.class);
        assertTrue(texts(post.getWindow().getDecorView()).contains("@leo.eats"));
    }

    /**
     * The converter (rates fetched when not handed over) converts between two chosen currencies
     * and keeps the first one chosen for the next time.
     */
    @Test
    public void exchangeConvertsBetweenChosenCurrenciesAndRemembersTheChoice() {
        ExchageListActivity exchange = launch(ExchageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchageListActivity.class));
        waitFor(() -> exchange.findViewById(R.id.exchange_2) != null && "1,378.50".equals(text(exchange, R.id.exchange_2)));
        assertEquals("1", text(exchange, R.id.exchange_1));
        // Choosing JPY on the right converts 1 USD at 1,378.50 into yen per unit.
        pickNation(exchange, R.id.layout_nation2, "JPY");
        assertEquals("152.300", text(exchange, R.id.exchange_2)); // 1378.50 / (905.12 / 100)
        exchange.findViewById(R.id.exchange_1).requestFocus();
        ((android.widget.EditText) exchange.findViewById(R.id.exchange_1)).setText("2");
        // An amount of 2 doubles the result: 2 × 152.300 = 304.60.
        assertEquals("304.60", text(exchange, R.id.exchange_2));
        pickNation(exchange, R.id.layout_nation1, "GBP");
        // Choosing a new left-side currency resets the amount to 1 and saves that currency as the
        // remembered one.
        assertEquals("1", text(exchange, R.id.exchange_1));
        // 1 GBP at 1,742.30 over JPY at 905.12 per 100 gives 1742.30 / 9.0512 = 192.494.
        assertEquals("192.494", text(exchange, R.id.exchange_2));
        assertEquals("GBP", AppPreferences.getInstance().getSavedCurrency());

        ExchageListActivity again = launch(ExchageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchageListActivity.class));
        // A fresh launch restores GBP on the left, while the right side returns to its starting
        // currency, showing the 1,742.30 rate.
        waitFor(() -> "1,742.30".equals(text(again, R.id.exchange_2)));
        assertEquals("UNITED KINGDOM", text(again, R.id.nation_1));
        assertEquals("GBP", text(again, R.id.unit_1));
    }

    /** A saved currency quoted per 100 (JPY 100) converts per unit; a lone "." only clears the other side. */
    @Test
    public void exchangeOfAPer100CurrencyConvertsPerUnit() {
        AppPreferences.getInstance().saveCurrency("JPY 100");
        ExchageListActivity exchange = launch(ExchageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchageListActivity.class));
        waitFor(() -> "905.12".equals(text(exchange, R.id.exchange_2)));
        // A currency saved with a per-100 quote starts with an amount of 100, so the right side
        // shows the quoted 905.12 itself.
        assertEquals("100", text(exchange, R.id.exchange_1));
        android.widget.EditText amount = exchange.findViewById(R.id.exchange_1);
        amount.requestFocus();
        amount.setText(".");
        // A lone "." is not a number. The other side is cleared rather than computed.
        assertEquals("", text(exchange, R.id.exchange_2));
        amount.setText("2");
        assertEquals("18.10", text(exchange, R.id.exchange_2)); // 2 * 905.12 / 100
    }

    /**
     * Opens the chooser for one side and clicks the first row whose first text starts with the
     * unit and a space, which also matches a quote like "JPY 100". It then confirms the choice and
     * steps.
     */
    private static void pickNation(ExchageListActivity exchange, int side, String unit) {
        exchange.findViewById(side).performClick();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView nations = sheet.findViewById(R.id.list);
        rows(nations).stream().filter(r -> texts(r).get(0).startsWith(unit + " ")).findFirst().get().performClick();
        sheet.findViewById(R.id.btn_select).performClick();
        step();
    }

    /**
     * Reads a TextView of an activity as a string. The casts mean that the id must name a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}

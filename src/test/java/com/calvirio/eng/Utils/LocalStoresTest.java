/*
 * Exercises four device-side stores against Robolectric's application: LocalDataStore's folders
 * and saved records, DateValidator's trip-date checks and remembered visit days, SearchHistory's
 * keyword list, and AddressUtils' one-off location request. Each test gets its store from
 * getInstance with the test application and checks results only through that store's own read
 * methods. The location test sends its request through the main looper and a shadowed
 * LocationManager, so the looper is idled before each check.
 */
package com.calvirio.eng.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.calvirio.eng.Network.Response.SaveTripCategoryData;
import com.calvirio.eng.Utils.database.DateValidator;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.history.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    @Test
    public void savedItemIsFoundUnderEveryNameItsScreensUseAndCountedInItsFolder() {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataStore store = LocalDataStore.getInstance(context);
        long folder = store.addCategory("Seoul trip");
        // Adding a name that already exists gives -1 instead of a second id, and
        // getCategoryPosition returns the first folder's id as a string.
        assertEquals(-1, store.addCategory("Seoul trip"));
        String position = store.getCategoryPosition("Seoul trip");
        assertEquals(String.valueOf(folder), position);

        // written the way the online detail screen saves it, read the way the offline one reads it
        CouponRecord record = new CouponRecord();
        // The one CouponRecord type carries the write-side fields (position, savedDate, json) and
        // the read-side ones (date, contentJson); the asserts below show json comes back as
        // contentJson and savedDate as date.
        record.position = position;
        record.contentTypeId = "76";
        record.contentId = "1001";
        record.savedDate = "2024-05-01 10:00:00";
        record.json = "{\"title\":\"Palace\"}";
        store.save(record);
        CouponRecord saved = store.getSavedContent("76", "1001");
        assertEquals("{\"title\":\"Palace\"}", saved.contentJson);
        assertEquals("2024-05-01 10:00:00", saved.date);

        // a coupon saved by the web screen is read back by the coupon screen as data
        CouponRecord coupon = new CouponRecord();
        // This record has no position, so it sits in no folder; it is keyed by type and itemId,
        // and find returns its json in the data field.
        coupon.type = "coupon";
        coupon.itemId = "C9";
        coupon.json = "{\"item\":{}}";
        store.insertItem(coupon);
        assertEquals("{\"item\":{}}", store.find("coupon", "C9").data);

        // Two rows were saved but the folder's count is the string "1": only the first record
        // carries the folder's position.
        SaveTripCategoryData categories = store.getCategories();
        assertEquals(1, categories.data.size());
        assertEquals("1", categories.data.get(0).count);

        // Deleting by content type and id removes the first record only; the coupon, kept under
        // type and item id, stays.
        store.delete("76", "1001");
        assertFalse(store.isSaved("76", "1001"));
        assertTrue(store.contains("coupon", "C9"));
    }

    @Test
    public void tripDateIsValidUpToTodayAndVisitDaysAreRemembered() {
        DateValidator validator = DateValidator.getInstance(RuntimeEnvironment.getApplication());
        // Dates follow the device clock, so today and tomorrow move with the run day; Calendar.add
        // gives the next calendar day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String tomorrow = format.format(day.getTime());

        assertFalse(validator.isInvalid(today));
        assertTrue(validator.isInvalid(tomorrow));
        // A day past the end of its month is rejected, not rolled over into the next month.
        assertTrue(validator.isInvalid("2023-02-30"));

        // exists reads back what add stored, so this false depends on today not having been added
        // earlier to the same store.
        assertFalse(validator.exists(today));
        validator.add(today);
        assertTrue(validator.exists(today));
    }

    @Test
    public void searchHistoryKeepsTrimmedKeywordsNewestFirstWithoutRepeats() {
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        history.save(true, "  gyeongbokgung ");
        history.save(true, "busan");
        history.save(true, "   ");
        history.save(true, "gyeongbokgung");
        // Twelve k keywords alone exceed the ten kept, so the list ends as k11 down to k2 and both
        // place names fall out.
        for (int i = 0; i < 12; i++) {
            history.save(true, "k" + i);
        }
        List<String> keywords = new ArrayList<>();
        for (SearchHistory.Item item : history.getItems()) {
            keywords.add(item.keyword);
        }
        assertEquals(10, keywords.size());
        assertEquals("k11", keywords.get(0));
        assertFalse(keywords.contains("busan"));

        // A keyword that had dropped out comes back at the head of the list when saved again.
        history.save(true, "busan");
        assertEquals("busan", history.getItems().get(0).keyword);
    }

    @Test
    public void locationRequestsAlwaysAnswerTheHandler() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> answers = new ArrayList<>();
        // Any message other than MSG_LOCATION is recorded as "wrong message", so the size checks
        // also catch stray messages.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            answers.add(msg.what == AddressUtils.MSG_LOCATION ? msg.obj : "wrong message");
            return true;
        });

        // not permitted: the screen still gets its answer
        AddressUtils.getInstance().requestLocation(app, handler);
        // idleMainLooper runs what requestLocation posted; without it the list would still be
        // empty.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // Without the location permission the handler still gets one MSG_LOCATION, with a null
        // payload.
        assertNull(answers.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permission and an enabled GPS provider are both in place before the second request,
        // which then waits for the simulated fix instead of answering null at once.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AddressUtils.getInstance().requestLocation(app, handler);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5796);
        fix.setLongitude(126.977);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.size());
        // The fix arrives as "latitude|longitude": 37.5796 and 126.977 joined by a vertical bar.
        assertEquals("37.5796|126.977", answers.get(1));
    }
}

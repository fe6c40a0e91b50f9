/*
 * Stand-in for the app's server (part of stubs/server): the seed data (stubs/server/data/*.json)
 * and everything the app has changed since the server started.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    // seed, read only
    final JsonObject areas = load("areas.json");
    final JsonObject contents = load("contents.json");
    final JsonObject tours = load("tours.json");
    final JsonObject app = load("app.json");
    final JsonObject events = load("events.json");
    final JsonObject feeds = load("feeds.json");
    final JsonObject exchange = load("exchange.json");
    final JsonObject transit = load("transit.json");
    final JsonObject search = load("search.json");
    final JsonObject sections = load("sections.json");
    private final JsonObject rewards = load("rewards.json");
    private final JsonObject memberSeed = load("members.json");

    // state: seeded, then changed by the app's requests
    final Map<String, JsonObject> contentById = new LinkedHashMap<>();
    final Map<String, JsonObject> tourById = new LinkedHashMap<>();
    /** Members by member number; profiles of devices nobody signed in on are kept under "device:&lt;id&gt;". */
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final List<JsonObject> places = new ArrayList<>();
    final List<JsonObject> trips = new ArrayList<>();
    final Map<String, JsonObject> rewardCoupons = new LinkedHashMap<>();
    final List<JsonObject> rewardTransactions = new ArrayList<>();
    final Map<String, JsonObject> otps = new HashMap<>();
    final Map<String, JsonObject> vkCoupons = new LinkedHashMap<>();
    /** member -> vkCouponId -> registration (registered, used). */
    final Map<String, Map<String, JsonObject>> vkRegistrations = new HashMap<>();
    final List<JsonObject> downloadCoupons = new ArrayList<>();
    final Map<String, JsonObject> namaneCards = new LinkedHashMap<>();
    final Set<String> namaneMembers = new LinkedHashSet<>();
    final List<JsonObject> namaneHistory = new ArrayList<>();
    final Map<String, JsonObject> payRequests = new LinkedHashMap<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, List<JsonObject>> reports = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    Store() {
        for (JsonObject c : J.list(contents, "list")) {
            contentById.put(J.s(c, "contentid"), c.deepCopy());
        }
        for (JsonObject t : J.list(tours, "list")) {
            tourById.put(J.s(t, "contentId"), t.deepCopy());
        }
        for (JsonObject m : J.list(memberSeed, "list")) {
            seedMember(m);
        }
        for (JsonObject c : J.list(rewards, "rewardCoupons")) {
            JsonObject coupon = c.deepCopy();
            coupon.addProperty("expireDatetime", J.day(J.i(c, "expireInDays", 0)) + " 23:59:59");
            coupon.addProperty("created", J.day(-30) + " 10:00:00");
            rewardCoupons.put(J.s(c, "couponCode"), coupon);
        }
        for (JsonObject t : J.list(rewards, "rewardTransactions")) {
            JsonObject tx = t.deepCopy();
            tx.addProperty("transactionDate", J.day(-J.i(t, "daysAgo", 0)) + " 14:20:00");
            rewardTransactions.add(tx);
        }
        for (JsonObject v : J.list(rewards, "vkCoupons")) {
            vkCoupons.put(J.s(v, "vkCouponId"), v.deepCopy());
        }
        for (JsonObject d : J.list(rewards, "downloadCoupons")) {
            downloadCoupons.add(d.deepCopy());
        }
        for (JsonObject card : J.list(rewards, "namaneCards")) {
            JsonObject copy = card.deepCopy();
            copy.addProperty("iapCrdStcd", J.s(card, "memberNo").isEmpty() ? "00" : "01");
            namaneCards.put(J.s(card, "iapCdno"), copy);
        }
        namaneMembers.addAll(J.strings(rewards, "namaneMembers"));
        for (JsonObject h : J.list(rewards, "namaneHistory")) {
            JsonObject entry = h.deepCopy();
            entry.addProperty("date", J.day(-J.i(h, "daysAgo", 0)).replace("-", ""));
            entry.addProperty("no", String.valueOf(nextId()));
            namaneHistory.add(entry);
        }
        for (JsonObject p : J.list(rewards, "payRequests")) {
            payRequests.put(J.s(p, "iapcPblcSno"), p.deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : J.obj(search, "searchCounts").entrySet()) {
            searchCounts.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    private void seedMember(JsonObject m) {
        String memberNo = J.s(m, "memberNo");
        JsonObject member = m.deepCopy();
        member.remove("places");
        member.remove("trips");
        member.addProperty("regDate", J.day(J.i(m, "regInDays", 0)));
        members.put(memberNo, member);
        for (JsonObject p : J.list(m, "places")) {
            JsonObject place = p.deepCopy();
            place.addProperty("member_no", memberNo);
            place.addProperty("member_name", J.s(m, "name"));
            String created = J.day(-J.i(p, "daysAgo", 0)) + " 12:00:00";
            place.addProperty("created", created);
            place.addProperty("modified", created);
            place.remove("daysAgo");
            JsonArray photos = new JsonArray();
            for (JsonObject ph : J.list(p, "photos")) {
                photos.add(J.o("photo_id", J.s(ph, "photo_id"), "file_name", J.s(ph, "file_name"),
                        "file_url", "files/place/" + J.s(p, "place_id") + "/" + J.s(ph, "file_name"), "created", created));
            }
            place.add("photo", photos);
            place.remove("photos");
            places.add(place);
        }
        for (JsonObject t : J.list(m, "trips")) {
            JsonObject card = t.deepCopy();
            card.addProperty("member_no", memberNo);
            String arrive = J.day(J.i(t, "arriveInDays", 0));
            card.addProperty("arrive_date", arrive);
            card.addProperty("depart_date", t.has("departInDays") ? J.day(J.i(t, "departInDays", 0)) : "");
            card.addProperty("created", arrive + " 17:00:00");
            card.addProperty("modified", arrive + " 17:00:00");
            card.remove("arriveInDays");
            card.remove("departInDays");
            JsonArray contentsOfCard = new JsonArray();
            for (JsonObject c : J.list(t, "contents")) {
                JsonObject content = c.deepCopy();
                int dayNo = J.i(c, "dayNo", 1);
                String tripDate = J.day(J.i(t, "arriveInDays", 0) + dayNo - 1);
                content.addProperty("date_no", dayNo);
                content.addProperty("trip_date", tripDate);
                content.addProperty("created", tripDate + " 18:00:00");
                content.addProperty("modified", tripDate + " 18:00:00");
                content.remove("dayNo");
                JsonArray photos = new JsonArray();
                for (JsonObject ph : J.list(c, "photos")) {
                    photos.add(J.o("photo_id", J.i(ph, "photo_id", 0), "file_name", J.s(ph, "file_name"),
                            "file_url", "files/trip/" + J.s(t, "card_id") + "/" + J.s(ph, "file_name"), "created", tripDate + " 18:00:00"));
                }
                content.add("photos", photos);
                contentsOfCard.add(content);
            }
            card.add("contents", contentsOfCard);
            card.add("tracking", new JsonArray());
            trips.add(card);
        }
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    /** The member's profile, made when first needed (a first sign-in, or a device's onboarding). */
    JsonObject member(String key) {
        return members.computeIfAbsent(key, k -> {
            JsonObject m = J.o("memberNo", k.startsWith("device:") ? "" : k, "pushYn", "Y", "regDate", J.day(0), "favorites", new JsonArray());
            m.addProperty("name", "Traveller " + k.replace("device:", "").replaceAll("[^0-9A-Za-z]", ""));
            return m;
        });
    }

    void report(String kind, String endpoint, Req req) {
        JsonObject record = J.v(req.fields()).getAsJsonObject();
        record.addProperty("endpoint", endpoint);
        record.addProperty("at", J.now());
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
    }

    /** The area of an area code or of its weather-station number. */
    JsonObject area(String code) {
        for (JsonObject a : J.list(areas, "list")) {
            if (J.s(a, "areaCode").equals(code) || J.s(a, "station").equals(code)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject load(String name) {
        String dir = System.getProperty("stub.data.dir");
        try {
            if (dir != null) {
                return parse(Files.newInputStream(Paths.get(dir, name)));
            }
            InputStream in = Store.class.getResourceAsStream("/stub-data/" + name);
            if (in == null) {
                Path fallback = Paths.get("stubs", "server", "data", name);
                in = Files.newInputStream(fallback);
            }
            return parse(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data " + name, e);
        }
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}

/*
 * Stand-in for the app's server (part of stubs/server): members - sign-in (and Twitter's user
 * lookup for the signed-in Twitter user), profile and interests,
 * their places with photos, their trip cards with memo/photo contents and tracked routes - and the
 * few web pages the server hands out.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemberEndpoints {
    private static final String[] PROFILE = {"nation", "continent", "gender", "jobCode", "nationCode", "langSe", "age"};

    private MemberEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        api.put("IntroApi/login", r -> login(s, r));
        api.put("IntroApi/getUserInfo", r -> {
            JsonObject m = s.members.get(r.member());
            return m == null ? J.o("result", "N") : J.o("result", "Y", "items", userInfo(m, r));
        });
        api.put("IntroApi/updateUserInfo", r -> {
            JsonObject m = s.member(r.memberOrDevice());
            for (String key : PROFILE) {
                if (!r.get(key).isEmpty()) {
                    m.addProperty(key, r.get(key));
                }
            }
            m.addProperty("modDate", J.now());
            s.report("profile", r.path, r);
            return J.o("result", "Y", "items", userInfo(m, r));
        });
        api.put("IntroApi/saveMyFavorite", r -> {
            List<String> favorites = new ArrayList<>();
            for (int i = 1; !r.get("interest" + i + "_yn").isEmpty(); i++) {
                favorites.add("Y".equals(r.get("interest" + i + "_yn")) ? "Y" : "N");
            }
            if (favorites.isEmpty()) {
                return J.o("result", "N", "resultMessage", "no interests sent");
            }
            s.member(r.memberOrDevice()).add("favorites", J.a(favorites));
            s.report("profile", r.path, r);
            return J.o("result", "Y", "resultMessage", "saved " + favorites.size() + " interests");
        });

        api.put("ApiClient/getPlaces", r -> places(s, r));
        api.put("ApiClient/getPlace", r -> {
            JsonObject p = place(s, r.get("place_id"));
            String me = r.get("member_no", "memberNo");
            if (p == null || !("Y".equals(J.s(p, "open_yn")) || J.s(p, "member_no").equals(me))) {
                return J.o("result", "N", "message", "no such place");
            }
            return placeDao(p, r, me);
        });
        api.put("ApiClient/addPlace", r -> savePlace(s, r));
        api.put("ApiClient/deletePlace", r -> {
            JsonObject p = ownPlace(s, r);
            if (p == null) {
                return J.o("result", "N", "message", "not your place");
            }
            s.places.remove(p);
            return J.o("result", "Y");
        });
        api.put("ApiClient/deletePlacePhotos", r -> {
            JsonObject p = ownPlace(s, r);
            if (p == null) {
                return J.o("result", "N", "message", "not your place");
            }
            return J.o("result", removePhotos(p.getAsJsonArray("photo"), r.get("photo_id")) > 0 ? "Y" : "N");
        });
        api.put("FileUploader/uploadPlacePhoto", r -> {
            JsonObject p = ownPlace(s, r);
            if (p == null || r.files.isEmpty()) {
                return J.o("result", "N", "message", p == null ? "not your place" : "no file");
            }
            JsonObject photo = storePhoto(s, r, "place/" + J.s(p, "place_id"));
            p.getAsJsonArray("photo").add(J.pick(photo, "photo_id", "file_name", "file_url", "created"));
            return J.o("result", "Y", "photo", absolute(photo, r));
        });

        api.put("ApiClient2/createCard", r -> createCard(s, r));
        api.put("ApiClient2/postTrip", r -> createCard(s, r));
        api.put("ApiClient2/getOnTripDetail", r -> {
            JsonObject card = card(s, r.get("card_id"), r.get("member_no", "memberNo"));
            return card == null ? J.o("result", "N", "message", "no such trip card") : J.o("result", "Y", "message", "", "item", cardDao(card, r));
        });
        api.put("MyTripApi/getTrips", r -> trips(s, r));
        api.put("ApiClient2/saveContent", r -> saveContent(s, r));
        api.put("ApiClient2/deleteContentPhotos", r -> {
            JsonObject content = tripContent(s, r);
            return J.o("result", content != null && removePhotos(content.getAsJsonArray("photos"), r.get("photo_id")) > 0 ? "Y" : "N");
        });
        api.put("FileUploader/uploadContentPhoto", r -> {
            JsonObject content = tripContent(s, r);
            if (content == null || r.files.isEmpty()) {
                return J.o("result", "N", "message", content == null ? "no such trip content" : "no file");
            }
            JsonObject photo = storePhoto(s, r, "trip/" + r.get("card_id"));
            photo.addProperty("content_id", J.s(content, "content_id"));
            content.getAsJsonArray("photos").add(J.o("photo_id", J.i(photo, "photo_id", 0), "file_name", J.s(photo, "file_name"),
                    "file_url", J.s(photo, "file_url"), "created", J.s(photo, "created")));
            return J.o("result", "Y", "photo", absolute(photo, r));
        });
        api.put("ApiClient2/uploadTracking", r -> uploadTracking(s, r));
    }

    private static JsonObject login(Store s, Req r) {
        String memberNo = r.get("memberNo");
        if (memberNo.isEmpty()) {
            return J.o("result", "N");
        }
        JsonObject m = s.member(memberNo);
        JsonObject device = s.members.get("device:" + r.get("deviceId"));
        if (device != null) { // the profile set on this device before signing in
            for (String key : PROFILE) {
                if (!J.s(device, key).isEmpty() && J.s(m, key).isEmpty()) {
                    m.add(key, device.get(key));
                }
            }
        }
        for (String key : new String[]{"snsType", "deviceType", "deviceToken", "deviceId"}) {
            if (!r.get(key).isEmpty()) {
                m.addProperty(key, r.get(key));
            }
        }
        if (!m.has("firstLoginDt")) {
            m.addProperty("firstLoginDt", J.now());
        }
        m.addProperty("lastLoginDt", J.now());
        JsonObject out = J.o("result", "Y", "pushYn", J.s(m, "pushYn").isEmpty() ? "Y" : J.s(m, "pushYn"));
        for (JsonObject card : s.trips) {
            if (memberNo.equals(J.s(card, "member_no")) && "N".equals(J.s(card, "end_yn"))) {
                out.add("onTrip", cardDao(card, r));
            }
        }
        return out;
    }

    /**
     * Twitter's users/show for the user signed in with the request's OAuth token, whose id the
     * token starts with ("<id>-..."); any other user is not found.
     */
    static Object twitterUser(Req r) {
        // Twitter's users/show answers with a full user object for any existing account named by
        // user_id or screen_name. This stub finds only the user whose numeric id begins the
        // request's OAuth token, matched against user_id alone, and returns just id and id_str for
        // that user; every other request gets the 404 "User not found." error.
        Matcher token = Pattern.compile("oauth_token=\"(\\d+)-").matcher(r.authorization == null ? "" : r.authorization);
        if (!token.find() || !token.group(1).equals(r.get("user_id"))) {
            return new StubServer.Raw(404, "application/json", J.o("errors", J.a(List.of(J.o("code", 50, "message", "User not found."))))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return J.o("id", Long.parseLong(token.group(1)), "id_str", token.group(1));
    }

    private static JsonObject userInfo(JsonObject m, Req r) {
        JsonObject u = J.pick(m, "memberNo", "snsType", "pushYn", "age", "gender", "nation", "nationCode", "continent", "jobCode", "langSe",
                "regDate", "modDate", "firstLoginDt", "lastLoginDt", "deviceType");
        u.addProperty("deviceId", J.s(m, "deviceId").isEmpty() ? r.get("deviceId") : J.s(m, "deviceId"));
        u.addProperty("isLogin", J.s(m, "memberNo").isEmpty() ? "N" : "Y");
        return u;
    }

    // places

    static JsonObject placeDao(JsonObject p, Req r, String me) {
        JsonObject o = J.pick(p, "place_id", "title", "mapx", "mapy", "address", "content", "open_yn", "lang", "member_no", "member_name", "created", "modified");
        o.addProperty("myplace", J.s(p, "member_no").equals(me) ? "Y" : "N");
        JsonArray photos = new JsonArray();
        for (JsonObject ph : J.objects(p.getAsJsonArray("photo"))) {
            photos.add(absolute(ph, r));
        }
        o.add("photo", photos);
        o.addProperty("result", "Y");
        o.addProperty("message", "");
        return o;
    }

    private static JsonObject places(Store s, Req r) {
        String me = r.get("member_no", "memberNo");
        String target = r.get("target_member_no").isEmpty() ? me : r.get("target_member_no");
        double x = r.getDouble("mapx", Double.NaN), y = r.getDouble("mapy", Double.NaN);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.places) {
            if (J.s(p, "member_no").equals(target) && (target.equals(me) || "Y".equals(J.s(p, "open_yn")))) {
                found.add(p);
            }
        }
        if (!Double.isNaN(x) && !Double.isNaN(y) && (x != 0 || y != 0)) {
            found.sort(Comparator.comparingDouble(p -> J.metres(x, y, J.d(p, "mapx"), J.d(p, "mapy"))));
        } else {
            found.sort(Comparator.comparing((JsonObject p) -> J.s(p, "created")).reversed());
        }
        JsonArray items = new JsonArray();
        for (JsonObject p : found) {
            items.add(placeDao(p, r, me));
        }
        return J.o("result", target.isEmpty() ? "N" : "Y", "message", "", "totalcount", items.size(), "items", items);
    }

    private static JsonObject place(Store s, String id) {
        for (JsonObject p : s.places) {
            if (J.s(p, "place_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject ownPlace(Store s, Req r) {
        JsonObject p = place(s, r.get("place_id"));
        return p != null && J.s(p, "member_no").equals(r.get("member_no", "memberNo")) ? p : null;
    }

    private static JsonObject savePlace(Store s, Req r) {
        String me = r.get("member_no", "memberNo");
        if (me.isEmpty() || r.get("title").trim().isEmpty() || r.get("mapx").isEmpty() || r.get("mapy").isEmpty()) {
            return J.o("result", "N", "message", "member, title and location are needed");
        }
        JsonObject p;
        if (r.get("place_id").isEmpty()) {
            p = J.o("place_id", String.valueOf(s.nextId()), "member_no", me, "created", J.now(), "photo", new JsonArray());
            s.places.add(p);
        } else {
            p = ownPlace(s, r);
            if (p == null) {
                return J.o("result", "N", "message", "not your place");
            }
        }
        p.addProperty("member_name", r.get("member_name").isEmpty() ? J.s(s.member(me), "name") : r.get("member_name"));
        for (String key : new String[]{"title", "mapx", "mapy", "address", "content", "lang"}) {
            p.addProperty(key, r.get(key));
        }
        p.addProperty("open_yn", "N".equals(r.get("open_yn")) ? "N" : "Y");
        p.addProperty("modified", J.now());
        return placeDao(p, r, me);
    }

    /** Removes the photos whose ids are in the comma list; returns how many went. */
    private static int removePhotos(JsonArray photos, String idList) {
        List<String> ids = Arrays.asList(idList.split(","));
        int removed = 0;
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (ids.contains(J.s(photos.get(i).getAsJsonObject(), "photo_id").trim())) {
                photos.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** Keeps the uploaded file under files/&lt;folder&gt;/&lt;id&gt;_&lt;name&gt;; returns the photo (FileUploadDao keys, relative URL). */
    private static JsonObject storePhoto(Store s, Req r, String folder) {
        Req.FilePart file = r.files.get(0);
        String id = String.valueOf(s.nextId());
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/" + folder + "/" + id + "_" + name;
        s.files.put(path, file.data);
        s.fileTypes.put(path, file.contentType);
        return J.o("photo_id", id, "file_name", name, "file_url", path, "created", J.now());
    }

    private static JsonObject absolute(JsonObject photo, Req r) {
        JsonObject copy = photo.deepCopy();
        copy.addProperty("file_url", r.baseUrl + J.s(photo, "file_url"));
        return copy;
    }

    // trip cards

    private static JsonObject card(Store s, String cardId, String memberNo) {
        for (JsonObject card : s.trips) {
            if (J.s(card, "card_id").equals(cardId) && J.s(card, "member_no").equals(memberNo)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Opens a trip card for the member; a card with end_yn "Y" closes the open one instead (its
     * arrival fields are the departure).
     */
    private static JsonObject createCard(Store s, Req r) {
        String me = r.get("member_no", "memberNo");
        if (me.isEmpty()) {
            return J.o("result", "N", "message", "Please sign in first.");
        }
        JsonObject open = null;
        for (JsonObject card : s.trips) {
            if (me.equals(J.s(card, "member_no")) && "N".equals(J.s(card, "end_yn"))) {
                open = card;
            }
        }
        if ("Y".equals(r.get("end_yn"))) {
            if (open == null) {
                return J.o("result", "N", "message", "There is no trip in progress.");
            }
            open.addProperty("depart_date", r.get("arrive_date").isEmpty() ? J.day(0) : r.get("arrive_date"));
            open.addProperty("depart_start_area", r.get("arrive_start_area"));
            open.addProperty("depart_start_time", r.get("arrive_start_time"));
            open.addProperty("depart_end_area", r.get("arrive_end_area"));
            open.addProperty("depart_end_time", r.get("arrive_end_time"));
            open.addProperty("end_yn", "Y");
            open.addProperty("modified", J.now());
            return J.o("result", "Y", "message", "Trip " + J.s(open, "card_id") + " closed.");
        }
        if (open != null) {
            return J.o("result", "N", "message", "A trip is already in progress (" + J.s(open, "card_title") + ").");
        }
        if (r.get("arrive_date").isEmpty() || r.get("arrive_end_area").isEmpty()) {
            return J.o("result", "N", "message", "Arrival date and place are needed.");
        }
        int id = s.nextId();
        JsonObject card = J.o("card_id", id, "card_type", r.getInt("card_type", 1), "state_id", r.getInt("state_id", 1), "member_no", me,
                "arrive_date", r.get("arrive_date"), "depart_date", "", "arrive_start_area", r.get("arrive_start_area"),
                "arrive_start_time", r.get("arrive_start_time"), "arrive_end_area", r.get("arrive_end_area"),
                "arrive_end_time", r.get("arrive_end_time"), "depart_start_area", "", "depart_start_time", "", "depart_end_area", "",
                "depart_end_time", "", "card_title", "Trip to " + r.get("arrive_end_area"), "end_yn", "N",
                "created", J.now(), "modified", J.now(), "contents", new JsonArray(), "tracking", new JsonArray());
        s.trips.add(card);
        return J.o("result", "Y", "message", "Trip " + id + " started.");
    }

    /** The member's trip cards (createCard / postTrip), newest arrival first, without their contents. */
    private static JsonObject trips(Store s, Req r) {
        String me = r.get("member_no", "memberNo");
        if (me.isEmpty()) {
            return J.o("result", "N", "message", "Please sign in first.");
        }
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : s.trips) {
            if (me.equals(J.s(card, "member_no"))) {
                cards.add(card);
            }
        }
        cards.sort(Comparator.comparing((JsonObject c) -> J.s(c, "arrive_date")).thenComparing(c -> J.s(c, "created")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject card : cards) {
            list.add(J.pick(card, "card_id", "card_type", "state_id", "card_title", "arrive_date", "depart_date", "arrive_start_area",
                    "arrive_start_time", "arrive_end_area", "arrive_end_time", "depart_start_area", "depart_start_time", "depart_end_area",
                    "depart_end_time", "end_yn", "created", "modified"));
        }
        return J.o("result", "Y", "message", "", "member_no", me, "total_count", list.size(), "list", list);
    }

    private static JsonObject cardDao(JsonObject card, Req r) {
        JsonObject out = card.deepCopy();
        for (JsonElement c : out.getAsJsonArray("contents")) {
            for (JsonElement ph : c.getAsJsonObject().getAsJsonArray("photos")) {
                JsonObject photo = ph.getAsJsonObject();
                photo.addProperty("file_url", r.baseUrl + J.s(photo, "file_url"));
            }
        }
        return out;
    }

    private static JsonObject tripContent(Store s, Req r) {
        JsonObject card = card(s, r.get("card_id"), r.get("member_no", "memberNo"));
        if (card == null) {
            return null;
        }
        for (JsonObject c : J.objects(card.getAsJsonArray("contents"))) {
            if (J.s(c, "content_id").equals(r.get("content_id"))) {
                return c;
            }
        }
        return null;
    }

    private static int dayNo(JsonObject card, String tripDate) {
        try {
            return (int) ChronoUnit.DAYS.between(LocalDate.parse(J.s(card, "arrive_date")), LocalDate.parse(tripDate)) + 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static JsonObject saveContent(Store s, Req r) {
        JsonObject card = card(s, r.get("card_id"), r.get("member_no", "memberNo"));
        if (card == null) {
            return J.o("result", "N", "message", "no such trip card");
        }
        JsonObject content;
        if (r.get("content_id").isEmpty()) {
            content = J.o("content_id", s.nextId(), "created", J.now(), "photos", new JsonArray());
            card.getAsJsonArray("contents").add(content);
        } else {
            content = tripContent(s, r);
            if (content == null) {
                return J.o("result", "N", "message", "no such trip content");
            }
        }
        String tripDate = r.get("trip_date").isEmpty() ? J.day(0) : r.get("trip_date");
        content.addProperty("trip_date", tripDate);
        content.addProperty("date_no", dayNo(card, tripDate));
        for (String key : new String[]{"mapx", "mapy", "address", "content_type", "memo_type", "memo_content"}) {
            content.addProperty(key, r.get(key));
        }
        content.addProperty("trip_type", r.getInt("trip_type", 1));
        content.addProperty("modified", J.now());
        card.addProperty("modified", J.now());
        return J.o("result", "Y", "message", "", "content_id", J.s(content, "content_id"));
    }

    private static JsonObject uploadTracking(Store s, Req r) {
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        JsonObject card = card(s, J.s(body, "card_id"), J.s(body, "member_no"));
        if (card == null) {
            return J.o("result", "N", "message", "no such trip card");
        }
        JsonArray tracking = card.getAsJsonArray("tracking");
        for (JsonObject point : J.list(body, "tracking")) {
            JsonObject t = J.pick(point, "trip_date", "mapx", "mapy", "tracking_time", "state_id");
            t.addProperty("tracking_id", s.nextId());
            t.addProperty("date_no", dayNo(card, J.s(point, "trip_date")));
            t.addProperty("created", J.now());
            tracking.add(t);
        }
        return J.o("result", "Y", "message", tracking.size() + " points");
    }

    /** The web pages the server hands out; /web/namane/join?memberNo= also joins the member to Namane. */
    static StubServer.Raw webPage(Store s, Req r) {
        String title = "Korea travel";
        if (r.path.equals("/web/namane/join")) {
            if (r.member().isEmpty()) {
                title = "Sign in to join Namane";
            } else {
                s.namaneMembers.add(r.member());
                title = "Welcome to Namane, " + J.s(s.member(r.member()), "name");
            }
        } else if (r.path.startsWith("/web/notice/")) {
            title = "Notice " + r.path.substring("/web/notice/".length());
        } else if (r.path.startsWith("/web/tours/")) {
            title = "Tour " + r.path.substring("/web/tours/".length());
        } else if (r.path.startsWith("/web/event/")) {
            title = "Event " + r.path.substring("/web/event/".length());
        } else if (r.path.startsWith("/web/vr/")) {
            title = "VR tour " + r.path.substring("/web/vr/".length());
        } else if (r.path.startsWith("/web/ebook/")) {
            title = "E-guidebook " + r.path.substring("/web/ebook/".length());
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1></body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for the app's server (part of stubs/server): travel contents - lists by area, type,
 * category and distance, details, likes, visitor insight, keyword search, tours, map and POI
 * search and coupon downloads.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ContentEndpoints {
    private static final String[] INTRO_KEYS = {"heritage1", "infocenter", "opendate", "opentime", "restdate", "expguide", "expagerange",
            "accomcount", "useseason", "usetime", "usefee", "spendtime", "parking", "restroom", "restdateculture", "parkingculture",
            "infocenterculture", "usetimeculture", "restdatefood", "firstmenu", "treatmenu", "opentimefood", "parkingfood", "reservationfood",
            "eventenddate", "eventstartdate", "eventplace", "usetimefestival", "usetimeleports", "usefeeleports", "parkingleports",
            "checkintime", "checkouttime", "roomtype", "restdateshopping", "saleitem"};

    private ContentEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        api.put("AreaBasedApi/getAreaBasedList", r -> areaBasedList(s, r));
        api.put("ApiClient/getLocationBasedList", r -> nearby(s, r, 20000, 20));
        api.put("ApiClient/getNearbyPoi", r -> nearby(s, r, 500, 50));
        api.put("InsightApiService/getContentDetail", r -> detail(s, r));
        api.put("InsightApiService/checkLike", r -> J.o("result", liked(s, r) ? "exist" : "none"));
        api.put("InsightApiService/addLike", r -> like(s, r, true));
        api.put("InsightApiService/removeLike", r -> like(s, r, false));
        api.put("InsightApiService/getInsight", r -> insight(s, r));
        api.put("InsightApiService/sendActionLog", r -> action(s, r));
        api.put("InsightApiService/sendInsight", r -> action(s, r));
        api.put("InsightApiService/reportError", r -> {
            if (r.get("errorText").trim().isEmpty() || !s.contentById.containsKey(r.get("content_id"))) {
                return J.o("result", "N", "message", "content and error text needed");
            }
            s.report("error", r.path, r);
            return J.o("result", "Y", "message", "thank you");
        });
        api.put("KeywordSearchApi/searchKeyword", r -> keywordSearch(s, r));
        api.put("KeywordSearchApi/search", r -> keywordSearch(s, r));
        api.put("KeywordSearchApi/getRecommendKeywords", r -> keywords(s, J.strings(s.search, "recommended")));
        api.put("KeywordSearchApi/getPopularKeywords", r -> {
            List<Map.Entry<String, Integer>> counts = new ArrayList<>(s.searchCounts.entrySet());
            counts.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
            List<String> top = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.subList(0, Math.min(10, counts.size()))) {
                top.add(e.getKey());
            }
            return keywords(s, top);
        });
        api.put("SearchApi/search", r -> {
            String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonObject t : s.tourById.values()) {
                if (!keyword.isEmpty() && matches(keyword, J.s(t, "contentTitle"), J.s(t, "contentSummary"), J.s(t, "addr"), String.join(" ", J.strings(t, "tags")))) {
                    list.add(tour(t, r));
                }
            }
            return J.o("result", keyword.isEmpty() ? "N" : "Y", "list", list);
        });
        api.put("SearchApi/getToursDetail", r -> toursDetail(s, r));
        api.put("SearchApi/increaseReadCount", r -> {
            JsonObject t = s.tourById.get(r.get("content_id"));
            if (t == null) {
                return J.o("result", false);
            }
            t.addProperty("read_count", J.i(t, "read_count", 0) + 1);
            return J.o("result", true);
        });
        api.put("ApiClient/getSearchResult", r -> mapSearch(s, r));
        api.put("AreaBasedApi/downloadCoupon", r -> downloadCoupon(s, r));
    }

    static String image(Req r, JsonObject c, int n, boolean small) {
        return r.baseUrl + "images/content/" + J.s(c, "contentid") + "/" + n + (small ? "_small" : "") + ".png";
    }

    /** A content in the AreaDao / MapPoiDao / TourApiDao shape (each reads the keys it has). */
    private static JsonObject listItem(JsonObject c, Req r, Double distance) {
        JsonObject o = J.pick(c, "addr1", "addr2", "areacode", "booktour", "cat1", "cat2", "cat3", "contentid", "contenttypeid",
                "createdtime", "mapx", "mapy", "mlevel", "modifiedtime", "readcount", "sigungucode", "tel", "title", "zipcode");
        o.addProperty("firstimage", image(r, c, 1, false));
        o.addProperty("firstimage2", image(r, c, 1, true));
        if (distance != null) {
            o.addProperty("dist", String.format(Locale.US, "%.1f", distance));
        }
        return o;
    }

    /**
     * Contents of a type in an area, of the categories asked for ("ALL" or colon-separated codes:
     * cat1/cat2/cat3 prefixes, and an area code for the screens that send the area there), sorted
     * by arrange: B most read, S recommended (highlights, then most liked), E nearest mapx/mapy,
     * A title, C last modified, D newest.
     */
    private static JsonObject areaBasedList(Store s, Req r) {
        String type = r.get("content_type_id", "contentTypeId");
        String area = r.get("state_id", "areaCode", "areacode");
        List<String> categories = new ArrayList<>();
        for (String code : r.get("category").split(":")) {
            if (code.trim().matches("\\d+")) {
                area = code.trim();
            } else if (!code.trim().isEmpty() && !"ALL".equalsIgnoreCase(code.trim())) {
                categories.add(code.trim());
            }
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject c : s.contentById.values()) {
            boolean inCategories = true;
            for (String code : categories) {
                inCategories &= J.s(c, "cat3").startsWith(code) || J.s(c, "cat2").equals(code) || J.s(c, "cat1").equals(code);
            }
            if ((type.isEmpty() || type.equals(J.s(c, "contenttypeid"))) && (area.isEmpty() || area.equals(J.s(c, "areacode"))) && inCategories) {
                matching.add(c);
            }
        }
        String arrange = r.get("arrange").isEmpty() ? "B" : r.get("arrange");
        double x = r.getDouble("mapx", Double.NaN), y = r.getDouble("mapy", Double.NaN);
        boolean near = "E".equals(arrange) && !Double.isNaN(x) && !Double.isNaN(y) && (x != 0 || y != 0);
        switch ("E".equals(arrange) && !near ? "B" : arrange) {
            case "A":
                matching.sort(Comparator.comparing(c -> J.s(c, "title")));
                break;
            case "C":
                matching.sort(Comparator.comparing((JsonObject c) -> J.s(c, "modifiedtime")).reversed());
                break;
            case "D":
                matching.sort(Comparator.comparing((JsonObject c) -> J.s(c, "createdtime")).reversed());
                break;
            case "E":
                matching.sort(Comparator.comparingDouble(c -> J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy"))));
                break;
            case "S":
                matching.sort(Comparator.comparing((JsonObject c) -> J.b(c, "highlight")).thenComparingInt(c -> likeCount(s, J.s(c, "contentid"))).reversed());
                break;
            default: // B (and E without a position): most read first
                matching.sort(Comparator.comparingInt((JsonObject c) -> J.i(c, "readcount", 0)).reversed());
        }
        int page = r.getInt("page", 1), size = r.getInt("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject c : J.page(matching, page, size)) {
            list.add(listItem(c, r, near ? J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy")) : null));
        }
        JsonObject contents = J.o("result", "OK", "totalcnt", matching.size(), "cpage", String.valueOf(page), "retcode", "0000",
                "retmsg", "NORMAL SERVICE", "arrange", arrange, "recommendYN", "N", "list", list);
        JsonObject member = s.members.get(r.memberOrDevice());
        JsonArray favoriteList = new JsonArray();
        List<String> favorites = member == null ? new ArrayList<>() : J.strings(member, "favorites");
        for (int i = 0; i < favorites.size(); i++) {
            if ("Y".equals(favorites.get(i))) {
                favoriteList.add(J.o("catgoryCode", "interest" + (i + 1), "createdTime", J.s(member, "regDate")));
            }
        }
        JsonObject favoritesDao = J.o("memberNo", r.member(), "sessionId", r.get("sessionId"), "contentTypeId", type,
                "category", favoriteList.size() > 0 ? "interest" : "", "countryCode", member == null ? "" : J.s(member, "nationCode"),
                "sex", member == null ? "" : J.s(member, "gender"), "age", member == null ? "" : J.s(member, "age"),
                "totalcnt", favoriteList.size(), "list", favoriteList);
        return J.o("result", "Y", "contents", contents, "favorites", favoritesDao);
    }

    /** Contents within radius metres of mapX/mapY, nearest first (MapPoiData). */
    private static JsonObject nearby(Store s, Req r, int defaultRadius, int defaultSize) {
        double x = r.getDouble("mapX", Double.NaN), y = r.getDouble("mapY", Double.NaN);
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return J.o("result", "N", "contents", J.o("result", "ERROR", "retcode", "0010", "retmsg", "mapX and mapY needed", "totalcnt", 0, "list", new JsonArray()));
        }
        int radius = r.getInt("radius", defaultRadius);
        String type = r.get("content_type_id", "contentTypeId");
        List<Object[]> found = new ArrayList<>();
        for (JsonObject c : s.contentById.values()) {
            double d = J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy"));
            if (d <= radius && (type.isEmpty() || type.equals(J.s(c, "contenttypeid")))) {
                found.add(new Object[]{c, d});
            }
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        int page = r.getInt("page", 1), size = r.getInt("pageSize", defaultSize);
        JsonArray list = new JsonArray();
        for (Object[] f : J.page(found, page, size)) {
            JsonObject item = listItem((JsonObject) f[0], r, (Double) f[1]);
            list.add(J.pick(item, "addr1", "addr2", "cat3", "contentid", "contenttypeid", "dist", "firstimage", "firstimage2", "title", "mapx", "mapy"));
        }
        return J.o("result", "Y", "contents", J.o("cpage", String.valueOf(page), "result", "OK", "retcode", "0000",
                "retmsg", "NORMAL SERVICE", "totalcnt", found.size(), "list", list));
    }

    private static JsonObject section(JsonArray list) {
        return J.o("result", "OK", "retcode", "0000", "retmsg", "NORMAL SERVICE", "totalcnt", list.size(), "list", list);
    }

    private static JsonObject detail(Store s, Req r) {
        JsonObject c = s.contentById.get(r.get("content_id"));
        if (c == null) {
            return J.o("result", "N", "message", "no such content: " + r.get("content_id"));
        }
        String id = J.s(c, "contentid"), type = J.s(c, "contenttypeid"), lang = r.lang();
        c.addProperty("readcount", String.valueOf(J.i(c, "readcount", 0) + 1));
        JsonObject common = J.pick(c, "title", "overview", "addr1", "addr2", "tel", "homepage", "mapx", "mapy", "contenttypeid", "cat3", "modifiedtime");
        common.addProperty("directions", "");
        common.addProperty("firstimage", image(r, c, 1, false));
        common.addProperty("firstimage2", image(r, c, 1, true));
        JsonObject intro = J.obj(c, "intro").deepCopy();
        if (c.has("eventStartInDays")) {
            intro.addProperty("eventstartdate", J.day(J.i(c, "eventStartInDays", 0)).replace("-", ""));
            intro.addProperty("eventenddate", J.day(J.i(c, "eventEndInDays", 0)).replace("-", ""));
        }
        intro.addProperty("contentid", id);
        intro.addProperty("contenttypeid", type);
        intro.addProperty("lang", lang);
        JsonArray infos = new JsonArray();
        int serial = 0;
        for (JsonElement e : c.getAsJsonArray("info")) {
            JsonArray pair = e.getAsJsonArray();
            infos.add(J.o("contentid", id, "contenttypeid", type, "fldgubun", "1", "infoname", pair.get(0).getAsString(),
                    "infotext", pair.get(1).getAsString(), "serialnum", String.valueOf(serial++), "lang", lang));
        }
        JsonArray images = new JsonArray();
        List<String> flickr = new ArrayList<>();
        for (int n = 1; n <= J.i(c, "images", 1); n++) {
            images.add(J.o("contentid", id, "imgname", J.s(c, "title") + " " + n, "originimgurl", image(r, c, n, false),
                    "smallimageurl", image(r, c, n, true), "serialnum", String.valueOf(n)));
            flickr.add(r.baseUrl + "images/flickr/" + id + "_" + n + ".png");
        }
        JsonArray fieldNames = new JsonArray();
        JsonObject names = J.obj(s.contents, "fieldNames");
        int seq = 0;
        for (String group : new String[]{"common", type}) {
            if (!names.has(group)) {
                continue;
            }
            for (JsonElement e : names.getAsJsonArray(group)) {
                JsonArray pair = e.getAsJsonArray();
                seq++;
                fieldNames.add(J.o("fieldId", 100 + seq, "contentTypeId", type, "fieldName", pair.get(0).getAsString(),
                        "fieldTitle", pair.get(1).getAsString(), "fieldDesc", "", "fieldType", "text", "lang", lang, "seq", seq, "enabled", 1));
            }
        }
        JsonObject out = J.o("result", "Y", "message", "",
                "detailCommon", section(J.a(List.of(common))), "detailIntro", section(J.a(List.of(intro))),
                "detailInfo", section(infos), "detailImage", section(images),
                "like", J.o("isLike", liked(s, r) ? 1 : 0, "likeCount", likeCount(s, id)),
                "flickr", flickr, "detailFieldNameInfo", fieldNames,
                "langList", List.of("en", "jp", "cn"),
                "language", List.of(J.o("langCode", "en", "langName", "English"), J.o("langCode", "jp", "langName", "日本語"), J.o("langCode", "cn", "langName", "中文")));
        JsonArray odii = new JsonArray();
        if (c.has("odii")) {
            int tid = 0;
            for (JsonElement e : c.getAsJsonArray("odii")) {
                JsonArray guide = e.getAsJsonArray();
                tid++;
                odii.add(J.o("tid", tid, "tlid", tid, "stid", Integer.parseInt(id.substring(0, Math.min(6, id.length()))), "stlid", tid,
                        "title", guide.get(0).getAsString(), "audioTitle", guide.get(0).getAsString(), "script", guide.get(1).getAsString(),
                        "playTime", guide.get(2).getAsInt(), "audioUrl", r.baseUrl + "files/audio/" + id + "_" + tid + ".mp3",
                        "imageUrl", image(r, c, 1, false), "langCode", lang, "mapX", J.d(c, "mapx"), "mapY", J.d(c, "mapy"),
                        "createdtime", 20240101090000d, "modifiedtime", 20240301090000d));
            }
        }
        out.add("odii", J.o("totalCount", odii.size(), "item", odii));
        if (c.has("tripAdvisor")) {
            JsonObject ta = c.getAsJsonObject("tripAdvisor");
            JsonArray reviews = new JsonArray();
            for (JsonElement e : ta.getAsJsonArray("reviews")) {
                JsonArray rv = e.getAsJsonArray();
                reviews.add(J.o("date", rv.get(0).getAsString(), "title", rv.get(1).getAsString(), "author", rv.get(2).getAsString(),
                        "summary", rv.get(3).getAsString(), "url", r.baseUrl + "web/reviews/" + id, "ratingImage", ""));
            }
            out.add("tripAdvisor", J.o("result", "OK", "retcode", "0000", "retmsg", "NORMAL SERVICE", "location_id", id,
                    "location_string", J.s(c, "addr1"), "rating", J.s(ta, "rating"), "num_reviews", J.s(ta, "num_reviews"),
                    "web_url", r.baseUrl + "web/reviews/" + id, "write_review", r.baseUrl + "web/reviews/" + id + "/write",
                    "see_all_photos", r.baseUrl + "web/reviews/" + id + "/photos", "ratingImageUrl", "", "reviews", reviews));
        }
        return out;
    }

    private static boolean liked(Store s, Req r) {
        return s.likes.getOrDefault(r.memberOrDevice(), new HashSet<>()).contains(r.get("content_id"));
    }

    private static int likeCount(Store s, String contentId) {
        int count = J.i(s.contentById.get(contentId), "likeCount", 0);
        for (Set<String> liked : s.likes.values()) {
            if (liked.contains(contentId)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject like(Store s, Req r, boolean add) {
        String id = r.get("content_id");
        if (!s.contentById.containsKey(id)) {
            return J.o("result", "fail", "message", "no such content");
        }
        Set<String> liked = s.likes.computeIfAbsent(r.memberOrDevice(), k -> new HashSet<>());
        boolean changed = add ? liked.add(id) : liked.remove(id);
        return J.o("result", changed ? "ok" : add ? "exist" : "none", "likeCount", likeCount(s, id));
    }

    private static JsonObject action(Store s, Req r) {
        s.report("action", r.path, r);
        return J.o("result", "Y");
    }

    /** Visitor shares by country, gender and age: the seed visits plus members who opened the content. */
    private static JsonObject insight(Store s, Req r) {
        String id = r.get("content_id");
        Map<String, Integer> countries = new LinkedHashMap<>(), genders = new LinkedHashMap<>(), ages = new LinkedHashMap<>();
        for (JsonObject v : J.list(s.search, "visits")) {
            if (id.equals(J.s(v, "contentId"))) {
                int n = J.i(v, "count", 1);
                countries.merge(J.s(v, "countryCode"), n, Integer::sum);
                genders.merge(J.s(v, "sex"), n, Integer::sum);
                ages.merge(J.s(v, "age"), n, Integer::sum);
            }
        }
        for (JsonObject a : s.reports.getOrDefault("action", new ArrayList<>())) {
            JsonObject m = s.members.get(J.s(a, "memberNo"));
            if (id.equals(J.s(a, "content_id")) && m != null && !J.s(m, "nationCode").isEmpty()) {
                countries.merge(J.s(m, "nationCode"), 1, Integer::sum);
                genders.merge(J.s(m, "gender"), 1, Integer::sum);
                ages.merge(J.s(m, "age"), 1, Integer::sum);
            }
        }
        int total = countries.values().stream().mapToInt(Integer::intValue).sum();
        if (total == 0) {
            return J.o("result", "N");
        }
        JsonArray countryList = new JsonArray(), genderList = new JsonArray(), ageList = new JsonArray();
        countries.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e ->
                countryList.add(J.o("countryCode", e.getKey(), "totalCount", String.valueOf(e.getValue()), "percentage", percent(e.getValue(), total))));
        genders.forEach((k, v) -> genderList.add(J.o("sex", k, "totalCount", String.valueOf(v), "percentage", percent(v, total))));
        ages.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e ->
                ageList.add(J.o("age", e.getKey(), "totalCount", String.valueOf(e.getValue()))));
        return J.o("result", "Y", "country_list", countryList, "gender_list", genderList, "age_list", ageList);
    }

    private static String percent(int part, int total) {
        return String.format(Locale.US, "%.1f", part * 100.0 / total);
    }

    static boolean matches(String keyword, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static boolean contentMatches(JsonObject c, String keyword) {
        return matches(keyword, J.s(c, "title"), J.s(c, "overview"), J.s(c, "addr1"), String.join(" ", J.strings(c, "tags")));
    }

    private static JsonObject keywordSearch(Store s, Req r) {
        String keyword = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return J.o("result", "N", "news_total", 0, "news", new JsonArray(), "highlights_total", 0, "highlights", new JsonArray(), "contents", new JsonArray());
        }
        s.searchCounts.merge(keyword, 1, Integer::sum);
        String type = r.get("contentTypeId");
        int page = r.getInt("page", 1), size = r.getInt("pageSize", 20);
        Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
        JsonArray highlights = new JsonArray();
        for (JsonObject c : s.contentById.values()) {
            if (!contentMatches(c, keyword)) {
                continue;
            }
            String t = J.s(c, "contenttypeid");
            if (type.isEmpty() || "ALL".equals(type) || type.equals(t)) {
                byType.computeIfAbsent(t, k -> new ArrayList<>()).add(c);
            }
            if (J.b(c, "highlight")) {
                highlights.add(J.o("content_id", J.s(c, "contentid"), "title", J.s(c, "title"), "type", "highlight", "address", J.s(c, "addr1"),
                        "x_coordinate", J.s(c, "mapx"), "y_coordinate", J.s(c, "mapy"), "thumb_url", image(r, c, 1, false),
                        "small_thumb_url", image(r, c, 1, true), "content_summary", J.s(c, "overview"), "content_type_id", t,
                        "period_start_date", "", "period_end_date", "", "created_time", J.s(c, "createdtime"),
                        "modified_time", Double.parseDouble(J.s(c, "modifiedtime")), "kto_category_code", J.s(c, "cat3"),
                        "category_id", 1, "state_code", Integer.parseInt(J.s(c, "areacode")), "read_count", J.i(c, "readcount", 0),
                        "re_category_id", 1, "en_created_time", J.s(c, "createdtime")));
            }
        }
        JsonArray contents = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byType.entrySet()) {
            JsonArray items = new JsonArray();
            for (JsonObject c : J.page(e.getValue(), page, size)) {
                items.add(J.o("contentId", J.s(c, "contentid"), "contentTypeId", J.s(c, "contenttypeid"), "title", J.s(c, "title"),
                        "addr1", J.s(c, "addr1"), "addr2", J.s(c, "addr2"), "cat1", J.s(c, "cat1"), "cat2", J.s(c, "cat2"), "cat3", J.s(c, "cat3"),
                        "firstimage", image(r, c, 1, false), "firstimage2", image(r, c, 1, true), "mapx", J.s(c, "mapx"), "mapy", J.s(c, "mapy"),
                        "readcount", J.s(c, "readcount"), "tel", J.s(c, "tel")));
            }
            contents.add(J.o("contentTypeId", e.getKey(), "totalCount", e.getValue().size(), "listCount", items.size(), "items", items));
        }
        JsonArray news = new JsonArray();
        for (JsonObject n : J.list(s.search, "news")) {
            if (!matches(keyword, J.s(n, "title"), J.s(n, "content_summary"), String.join(" ", J.strings(n, "tags")))) {
                continue;
            }
            String day = J.day(-J.i(n, "daysAgo", 0));
            JsonObject item = J.pick(n, "content_id", "title", "type", "category_id", "content_type_id", "address", "x_coordinate",
                    "y_coordinate", "content_summary", "read_count");
            articleFields(item, r, "news", J.s(n, "content_id"), day, J.i(n, "category_id", 0));
            JsonArray subItems = new JsonArray();
            for (String tag : J.strings(n, "tags")) {
                subItems.add(J.o("key", "tag", "value", tag));
            }
            item.add("sub_items", subItems);
            news.add(item);
        }
        return J.o("result", "Y", "news_total", news.size(), "news", news, "highlights_total", highlights.size(), "highlights", highlights,
                "contents", contents);
    }

    /** Keywords as SearchData items, each with the first content it finds (or no id). */
    private static JsonObject keywords(Store s, List<String> words) {
        JsonArray items = new JsonArray();
        for (String w : words) {
            String contentId = "";
            for (JsonObject c : s.contentById.values()) {
                if (contentMatches(c, w.toLowerCase(Locale.ROOT))) {
                    contentId = J.s(c, "contentid");
                    break;
                }
            }
            items.add(J.o("content_id", contentId, "title", w));
        }
        return J.o("result", "Y", "items", items);
    }

    static JsonObject tour(JsonObject t, Req r) {
        JsonObject o = J.pick(t, "contentId", "otaProdcutId", "contentTitle", "contentSummary", "price", "priceWon", "duration", "periodId",
                "guideLang", "latitude", "longitude", "addr", "phoneNum", "include", "excludeInfo", "recommend", "read_count",
                "category_plist", "category_tlist");
        String id = J.s(t, "contentId");
        o.addProperty("lang", r.lang());
        o.addProperty("bookUrl", r.baseUrl + J.s(t, "bookUrl"));
        o.addProperty("thumbUrl", r.baseUrl + "images/tour/" + id + "/1_thumb.png");
        o.addProperty("tieInLink", "");
        o.addProperty("tieinThumbUrl", "");
        o.addProperty("contentQnAEmail", "tours@example.invalid");
        o.addProperty("orgContentId", id);
        o.addProperty("orgContentUrl", r.baseUrl + "web/tours/" + id);
        o.addProperty("enabled", true);
        o.addProperty("created", J.day(-90) + " 10:00:00");
        o.addProperty("modified", J.day(-7) + " 10:00:00");
        o.addProperty("modifier", "admin");
        JsonArray locations = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("location")) {
            locations.add(J.o("location_code", e.getAsJsonArray().get(0).getAsString(), "sigungu_code", e.getAsJsonArray().get(1).getAsInt()));
        }
        o.add("location_list", locations);
        JsonArray images = new JsonArray();
        for (int n = 1; n <= J.i(t, "images", 1); n++) {
            images.add(J.o("imgUrl", r.baseUrl + "images/tour/" + id + "/" + n + ".png"));
        }
        o.add("img_list", images);
        JsonArray tags = new JsonArray();
        for (String tag : J.strings(t, "tags")) {
            tags.add(J.o("tag", tag));
        }
        o.add("tag_list", tags);
        JsonArray extra = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("extra")) {
            extra.add(J.o("info_key", e.getAsJsonArray().get(0).getAsString(), "info_value", e.getAsJsonArray().get(1).getAsString()));
        }
        o.add("extrainfo_list", extra);
        return o;
    }

    private static JsonObject toursDetail(Store s, Req r) {
        JsonObject t = s.tourById.get(r.get("content_id"));
        if (t == null) {
            return J.o("result", "N");
        }
        double x = J.d(t, "longitude"), y = J.d(t, "latitude");
        JsonArray attractions = new JsonArray(), stays = new JsonArray();
        List<JsonObject> byDistance = new ArrayList<>(s.contentById.values());
        byDistance.sort(Comparator.comparingDouble(c -> J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy"))));
        for (JsonObject c : byDistance) {
            double d = J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy"));
            if (d > 20000) {
                break;
            }
            String type = J.s(c, "contenttypeid");
            if ("80".equals(type)) {
                stays.add(listItem(c, r, d));
            } else if (!"85".equals(type)) {
                attractions.add(listItem(c, r, d));
            }
        }
        return J.o("result", "Y", "content_detail", tour(t, r), "attraction", J.o("list", attractions), "accommodation", J.o("list", stays));
    }

    /**
     * Contents (section 1, travel information), POIs (section 2, places) and the member's own places
     * (section 3, my places) matching the keyword near mapx/mapy (MapSearchData).
     */
    private static JsonObject mapSearch(Store s, Req r) {
        String keyword = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        double x = r.getDouble("mapx", Double.NaN), y = r.getDouble("mapy", Double.NaN);
        int radius = r.getInt("radius", 0);
        String me = r.get("member_no", "memberNo");
        JsonArray places = new JsonArray();
        for (JsonObject p : s.places) {
            boolean mine = !me.isEmpty() && J.s(p, "member_no").equals(me);
            if (mine && !keyword.isEmpty() && matches(keyword, J.s(p, "title"), J.s(p, "content"), J.s(p, "address")) && within(x, y, radius, J.d(p, "mapx"), J.d(p, "mapy"))) {
                places.add(MemberEndpoints.placeDao(p, r, me));
            }
        }
        JsonArray pois = new JsonArray();
        for (JsonObject p : J.list(s.search, "pois")) {
            if (!keyword.isEmpty() && matches(keyword, J.s(p, "name"), J.s(p, "name_korean"), J.s(p, "category"), J.s(p, "address"))
                    && within(x, y, radius, J.d(p, "cx"), J.d(p, "cy"))) {
                JsonObject poi = J.pick(p, "id", "name", "name_korean", "category", "full_category", "address", "address_korean", "tel", "cx", "cy");
                poi.addProperty("kto_id", J.i(p, "kto_id", 0));
                poi.addProperty("rd_address", J.s(p, "address"));
                poi.addProperty("rd_address_korean", J.s(p, "address_korean"));
                poi.addProperty("distance", Double.isNaN(x) ? 0 : (int) J.metres(x, y, J.d(p, "cx"), J.d(p, "cy")));
                pois.add(poi);
            }
        }
        JsonArray tourApi = new JsonArray();
        for (JsonObject c : s.contentById.values()) {
            if (!keyword.isEmpty() && contentMatches(c, keyword) && within(x, y, radius, J.d(c, "mapx"), J.d(c, "mapy"))) {
                tourApi.add(J.pick(listItem(c, r, null), "addr1", "addr2", "cat1", "cat2", "cat3", "contentid", "contenttypeid",
                        "firstimage", "firstimage2", "mapx", "mapy", "readcount", "tel", "title"));
            }
        }
        return J.o("result", keyword.isEmpty() ? "N" : "Y",
                "place", J.o("result", "Y", "message", "", "totalcount", places.size(), "items", places),
                "konestApi", J.o("totalcount", pois.size(), "items", pois),
                "tourApi", J.o("totalcount", tourApi.size(), "items", tourApi));
    }

    private static boolean within(double x, double y, int radius, double px, double py) {
        return radius <= 0 || Double.isNaN(x) || Double.isNaN(y) || J.metres(x, y, px, py) <= radius;
    }

    /** The POI search service: q, page, pagesize (SearchPoiData). */
    static JsonObject searchPoi(Store s, Req r) {
        long started = System.nanoTime();
        String q = r.get("q").trim().toLowerCase(Locale.ROOT);
        JsonObject out = J.o("command", "searchPoi", "command_version", "1.0", "key", r.path.replaceAll("^/|/searchPoi$", ""));
        if (q.isEmpty()) {
            out.addProperty("result_err", 1);
            out.addProperty("result_msg", "q is empty");
            return out;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : J.list(s.search, "pois")) {
            if (matches(q, J.s(p, "name"), J.s(p, "name_korean"), J.s(p, "category"), J.s(p, "address"))) {
                found.add(p);
            }
        }
        int page = r.getInt("page", 1), size = r.getInt("pagesize", 20);
        JsonArray items = new JsonArray();
        for (JsonObject p : J.page(found, page, size)) {
            JsonObject item = J.pick(p, "id", "name", "name_korean", "full_category", "category", "address", "address_korean", "tel", "cx", "cy", "kto_id");
            item.addProperty("rd_address", J.s(p, "address"));
            item.addProperty("rd_address_korean", J.s(p, "address_korean"));
            item.addProperty("type", J.s(p, "kto_id").isEmpty() ? 0 : 1);
            items.add(item);
        }
        out.addProperty("result_err", 0);
        out.addProperty("result_msg", "OK");
        out.addProperty("current_items", items.size());
        out.addProperty("total_items", String.valueOf(found.size()));
        out.addProperty("total_pages", (found.size() + size - 1) / Math.max(size, 1));
        out.addProperty("execute_time", String.format(Locale.US, "%.3f", (System.nanoTime() - started) / 1e9));
        out.add("items", items);
        return out;
    }

    /** A printable coupon (CouponDownloadData) while it runs; each download is counted. */
    private static JsonObject downloadCoupon(Store s, Req r) {
        for (JsonObject c : s.downloadCoupons) {
            if (!J.s(c, "couponId").equals(r.get("couponId"))) {
                continue;
            }
            if (J.i(c, "endInDays", 0) < 0 || J.i(c, "startInDays", 0) > 0) {
                return J.o("result", "N", "message", "This coupon is not available now.");
            }
            c.addProperty("readCount", J.i(c, "readCount", 0) + 1);
            s.report("coupon", r.path, r);
            String id = J.s(c, "couponId");
            JsonArray subItems = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("subItems")) {
                subItems.add(J.o("key", e.getAsJsonArray().get(0).getAsString(), "value", e.getAsJsonArray().get(1).getAsString()));
            }
            String start = J.day(J.i(c, "startInDays", 0)), end = J.day(J.i(c, "endInDays", 0));
            JsonObject item = J.pick(c, "couponId", "couponTitle", "couponSummary", "couponText", "couponCategory", "readCount");
            item.addProperty("lang", r.lang());
            item.addProperty("imgUrl", r.baseUrl + "images/coupon/" + id + ".png");
            item.addProperty("thumbImgUrl", r.baseUrl + "images/coupon/" + id + "_thumb.png");
            item.addProperty("fileName", id + ".png");
            item.addProperty("filePath", "images/coupon/");
            item.addProperty("thumbImgName", id + "_thumb.png");
            item.addProperty("startDate", start);
            item.addProperty("endDate", end);
            item.addProperty("en_startDate", start);
            item.addProperty("en_endDate", end);
            item.addProperty("enabled", true);
            item.addProperty("enabledText", "Available");
            item.addProperty("regUser", "admin");
            item.addProperty("regDate", start);
            item.addProperty("en_regDate", start);
            item.add("sub_items", subItems);
            item.add("map", new JsonArray());
            return J.o("result", "Y", "message", "", "item", item);
        }
        return J.o("result", "N", "message", "No such coupon.");
    }

    /** The fields of an article in the news and writers' lists: its thumbnails in images/<folder>/, the day as its dates. */
    static void articleFields(JsonObject item, Req r, String folder, String id, String day, int categoryId) {
        item.addProperty("thumb_url", r.baseUrl + "images/" + folder + "/" + id + ".png");
        item.addProperty("small_thumb_url", r.baseUrl + "images/" + folder + "/" + id + "_small.png");
        item.addProperty("created_time", day);
        item.addProperty("en_created_time", day);
        item.addProperty("modified_time", Double.parseDouble(day.replace("-", "")));
        item.addProperty("period_start_date", day);
        item.addProperty("period_end_date", "");
        item.addProperty("kto_category_code", "");
        item.addProperty("re_category_id", categoryId);
    }
}

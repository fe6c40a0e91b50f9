/*
 * Stand-in for the app's server (part of stubs/server): the sections' own lists - Korean culture
 * tabs, VR tours, writers' articles, Korea videos, e-guidebooks, the photo gallery, the home
 * screen's picks for an area, the tours home and tour products by filter, and the travel
 * information categories of a content type.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class SectionEndpoints {
    /** Korea videos per page; the next page is asked for with the answer's nextPageToken. */
    private static final int VIDEOS_PER_PAGE = 4;
    /** The tour recommendation lists and the category code (category_tlist) of each. */
    private static final String[] RECOMMEND_KEYS = {"CultureHistory", "CitySightseeing", "Outdoors", "Activities", "Hallyu"};
    private static final int[] RECOMMEND_CODES = {4, 5, 6, 7, 8};
    /** Tour duration filter codes 1-4 are periodIds 304-307. */
    private static final int PERIOD_OFFSET = 303;

    private SectionEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        api.put("AreaBasedApi/getInsaKorea", r -> insaKorea(s, r));
        api.put("AreaBasedApi/getVrList", r -> vrList(s, r));
        api.put("AreaBasedApi/getWriterArticles", r -> writerArticles(s, r));
        api.put("AreaBasedApi/getPlayKoreaVideos", r -> videos(s, r));
        api.put("AreaBasedApi/getEBooks", r -> ebooks(s, r));
        api.put("PhotoGalleryApi/getPhotos", r -> photos(s, r));
        api.put("RecommendApi/getRecommend", r -> recommend(s, r));
        api.put("ToursApi/getThingsTodo", r -> thingsTodo(s, r));
        api.put("ToursApi/getProducts", r -> products(s, r));
        api.put("TravelInfoApi/getCategories", r -> categories(s, r));
    }

    /** Tabs in seed order, each with its categories; an item is a content (with its type) or an article (none). */
    private static JsonObject insaKorea(Store s, Req r) {
        JsonArray tabs = new JsonArray();
        int tabOrder = 0;
        for (JsonObject tab : J.list(s.sections, "insa")) {
            JsonArray categories = new JsonArray();
            int categoryOrder = 0;
            for (JsonObject category : J.list(tab, "categories")) {
                JsonArray contents = new JsonArray();
                for (JsonObject item : J.list(category, "items")) {
                    String id = J.s(item, "id");
                    JsonObject c = s.contentById.get(id);
                    if (c != null) {
                        contents.add(J.o("content_id", id, "content_type_id", J.s(c, "contenttypeid"), "content_title", J.s(c, "title"),
                                "title", J.s(c, "title"), "img_url", ContentEndpoints.image(r, c, 1, false)));
                    } else if (!J.s(item, "title").isEmpty()) {
                        contents.add(J.o("content_id", id, "content_title", J.s(item, "title"), "title", J.s(item, "title"),
                                "img_url", r.baseUrl + "images/insa/" + id + ".png"));
                    }
                }
                if (contents.size() > 0) {
                    categories.add(J.o("category_id", J.i(category, "category_id", 0), "category_name", J.s(category, "name"),
                            "category_desc", J.s(category, "desc"), "order", ++categoryOrder, "contents", contents));
                }
            }
            tabs.add(J.o("tab_id", J.i(tab, "tab_id", 0), "tab_name", J.s(tab, "name"), "order", ++tabOrder, "categories", categories));
        }
        return J.o("result", "Y", "message", "", "items", tabs);
    }

    /** VR tours of the contents there are, most read content first. */
    private static JsonObject vrList(Store s, Req r) {
        List<JsonObject> tours = new ArrayList<>();
        for (JsonObject v : J.list(s.sections, "vr")) {
            if (s.contentById.containsKey(J.s(v, "contentId"))) {
                tours.add(v);
            }
        }
        tours.sort(Comparator.comparingInt((JsonObject v) -> J.i(s.contentById.get(J.s(v, "contentId")), "readcount", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject v : tours) {
            String id = J.s(v, "id");
            list.add(J.o("title", J.s(v, "title"), "imgUrl", r.baseUrl + "images/vr/" + id + ".png", "linkUrl", r.baseUrl + "web/vr/" + id));
        }
        return J.o("result", "Y", "list", list);
    }

    /** Writers' articles, newest first, one page (page from 1) with the total. */
    private static JsonObject writerArticles(Store s, Req r) {
        List<JsonObject> all = new ArrayList<>(J.list(s.sections, "articles"));
        all.sort(Comparator.comparingInt(a -> J.i(a, "daysAgo", 0)));
        JsonArray items = new JsonArray();
        for (JsonObject a : J.page(all, r.getInt("page", 1), r.getInt("pageSize", 20))) {
            String id = J.s(a, "content_id"), day = J.day(-J.i(a, "daysAgo", 0));
            JsonObject item = J.pick(a, "content_id", "title", "content_type_id", "address", "x_coordinate", "y_coordinate",
                    "content_summary", "read_count", "category_id", "state_code");
            item.addProperty("type", "writer");
            ContentEndpoints.articleFields(item, r, "writer", id, day, J.i(a, "category_id", 0));
            items.add(item);
        }
        return J.o("result", "Y", "totalCount", all.size(), "items", items);
    }

    /** Videos of one type, newest first, VIDEOS_PER_PAGE at a time; the last page has an empty nextPageToken. */
    private static JsonObject videos(Store s, Req r) {
        int type = r.getInt("type", 1);
        int offset = 0;
        if (!r.get("pageToken").isEmpty()) {
            offset = offsetOf(r.get("pageToken"), type);
            if (offset < 0) {
                return J.o("result", "N", "nextPageToken", "", "video_list", new JsonArray());
            }
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject v : J.list(s.sections, "videos")) {
            if (J.i(v, "type", 0) == type) {
                matching.add(v);
            }
        }
        matching.sort(Comparator.comparingInt(v -> J.i(v, "daysAgo", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject v : matching.subList(Math.min(offset, matching.size()), Math.min(offset + VIDEOS_PER_PAGE, matching.size()))) {
            int seconds = J.i(v, "seconds", 0);
            String id = J.s(v, "videoId");
            list.add(J.o("title", J.s(v, "title"), "thumbUrl", r.baseUrl + "images/video/" + id + ".png", "videoId", id,
                    "duration", String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), "viewCount", Long.parseLong(J.s(v, "views")),
                    "publishedDate", J.day(-J.i(v, "daysAgo", 0))));
        }
        int next = offset + VIDEOS_PER_PAGE;
        return J.o("result", "Y", "nextPageToken", next < matching.size() ? tokenOf(type, next) : "", "video_list", list);
    }

    private static String tokenOf(int type, int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString((type + ":" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /** The offset a token stands for, -1 for a token not made for this type. */
    private static int offsetOf(String token, int type) {
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(":");
            return parts.length == 2 && Integer.parseInt(parts[0]) == type ? Math.max(0, Integer.parseInt(parts[1])) : -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** The e-guidebooks in the asked language, newest first, one page. */
    private static JsonObject ebooks(Store s, Req r) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : J.list(s.sections, "ebooks")) {
            if (J.strings(b, "langs").contains(r.lang())) {
                books.add(b);
            }
        }
        books.sort(Comparator.comparingInt(b -> J.i(b, "daysAgo", 0)));
        int page = r.getInt("page", 1), size = r.getInt("pageSize", 20);
        JsonArray list = new JsonArray();
        for (JsonObject b : J.page(books, page, size)) {
            String id = J.s(b, "ebook_id"), day = J.day(-J.i(b, "daysAgo", 0)) + " 10:00:00";
            list.add(J.o("ebook_id", J.i(b, "ebook_id", 0), "ebook_title", J.s(b, "title"), "ebook_url", r.baseUrl + "web/ebook/" + id + "?lang=" + r.lang(),
                    "thumb_img_url", r.baseUrl + "images/ebook/" + id + "_thumb.png", "created", day, "modified", day));
        }
        return J.o("result", "Y", "totalCount", books.size(), "page", page, "pageSize", size, "list", list);
    }

    /** The gallery's categories and one page of the photos of a category ("ALL": of every one), newest first. */
    private static JsonObject photos(Store s, Req r) {
        String category = r.get("categoryId").isEmpty() ? "ALL" : r.get("categoryId");
        if (!"ALL".equalsIgnoreCase(category) && !category.matches("\\d+")) {
            return J.o("result", "N");
        }
        Map<String, String> names = new LinkedHashMap<>();
        List<JsonObject> categories = new ArrayList<>(J.list(s.sections, "photoCategories"));
        categories.sort(Comparator.comparingInt(c -> J.i(c, "order", 0)));
        JsonArray categoryItems = new JsonArray();
        for (JsonObject c : categories) {
            names.put(J.s(c, "categoryId"), J.s(c, "name"));
            categoryItems.add(J.o("categoryId", J.i(c, "categoryId", 0), "categoryName", J.s(c, "name"), "categoryOrder", J.i(c, "order", 0),
                    "lang", r.lang(), "enabled", 1, "created", J.day(-365) + " 09:00:00", "creator", "admin"));
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : J.list(s.sections, "photos")) {
            if ("ALL".equalsIgnoreCase(category) || category.equals(J.s(p, "categoryId"))) {
                matching.add(p);
            }
        }
        matching.sort(Comparator.comparingInt(p -> J.i(p, "daysAgo", 0)));
        JsonArray items = new JsonArray();
        for (JsonObject p : J.page(matching, r.getInt("page", 1), r.getInt("pageSize", 30))) {
            String seq = J.s(p, "photoSeq"), day = J.day(-J.i(p, "daysAgo", 0)) + " 09:00:00";
            JsonObject c = s.contentById.get(J.s(p, "contentId"));
            JsonObject area = c == null ? null : s.area(J.s(c, "areacode"));
            items.add(J.o("photoSeq", J.i(p, "photoSeq", 0), "categoryId", J.i(p, "categoryId", 0), "categoryName", names.get(J.s(p, "categoryId")),
                    "photoTitle", J.s(p, "title"), "photoYear", J.s(p, "year"), "photoUser", J.s(p, "user"),
                    "photoArea", area == null ? "" : J.s(area, "name"),
                    "photoThumbUrl", r.baseUrl + "images/gallery/" + seq + "_thumb.png", "photoUrl", r.baseUrl + "images/gallery/" + seq + ".png",
                    "contentId", c == null ? "" : J.s(c, "contentid"), "contentTypeId", c == null ? "" : J.s(c, "contenttypeid"),
                    "contentTitle", c == null ? "" : J.s(c, "title"), "mapX", c == null ? "" : J.s(c, "mapx"), "mapY", c == null ? "" : J.s(c, "mapy"),
                    "enabled", 1, "created", day, "creator", J.s(p, "user"), "modified", day, "modifier", J.s(p, "user"), "lang", r.lang()));
        }
        return J.o("result", "Y", "photos", J.o("totalCount", matching.size(), "items", items),
                "categories", J.o("totalCount", categoryItems.size(), "items", categoryItems));
    }

    /**
     * The home screen's picks for areaCode (an area code or its weather station; none: every
     * area): attractions, food and shopping (nearest mapx/mapy first when given, else most read;
     * five each, with totals), themes that find something, travel strategies, running events as
     * banners.
     */
    private static JsonObject recommend(Store s, Req r) {
        JsonObject area = s.area(r.get("areaCode"));
        String areaCode = area != null ? J.s(area, "areaCode") : r.get("areaCode");
        double x = r.getDouble("mapx", 0), y = r.getDouble("mapy", 0);
        boolean near = x != 0 && y != 0;
        JsonObject out = J.o("result", "Y");
        String[][] grids = {{"76", "attractionList", "attraction_total"}, {"82", "foodList", "food_Total"}, {"79", "shoppingList", "shopping_total"}};
        for (String[] grid : grids) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.contentById.values()) {
                if (grid[0].equals(J.s(c, "contenttypeid")) && (areaCode.isEmpty() || areaCode.equals(J.s(c, "areacode")))) {
                    found.add(c);
                }
            }
            found.sort(near ? Comparator.comparingDouble(c -> J.metres(x, y, J.d(c, "mapx"), J.d(c, "mapy")))
                    : Comparator.comparingInt((JsonObject c) -> J.i(c, "readcount", 0)).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(5, found.size()))) {
                list.add(J.o("contentId", J.s(c, "contentid"), "contentTypeId", grid[0], "title", J.s(c, "title"),
                        "firstimage", ContentEndpoints.image(r, c, 1, false), "firstimage2", ContentEndpoints.image(r, c, 1, true)));
            }
            out.add(grid[1], list);
            out.addProperty(grid[2], found.size());
        }

        List<JsonObject> themes = new ArrayList<>(J.list(s.sections, "themes"));
        themes.sort(Comparator.comparingInt(t -> J.i(t, "order", 0)));
        JsonArray themeList = new JsonArray();
        for (JsonObject t : themes) {
            if (!forArea(t, areaCode)) {
                continue;
            }
            String word = J.s(t, "searchword").toLowerCase(Locale.ROOT);
            for (JsonObject c : s.contentById.values()) {
                if (ContentEndpoints.contentMatches(c, word)) { // the theme's picture: the first content it finds
                    themeList.add(J.o("seq", J.i(t, "seq", 0), "order", J.i(t, "order", 0), "title", J.s(t, "title"), "searchword", J.s(t, "searchword"),
                            "stateId", J.s(t, "stateId"), "imgUrl", ContentEndpoints.image(r, c, 1, false)));
                    break;
                }
            }
        }
        out.add("recommendList", themeList);
        out.addProperty("recommend_total", themeList.size());

        JsonObject typeNames = J.obj(s.contents, "typeNames");
        JsonArray strategies = new JsonArray();
        for (JsonObject st : J.list(s.sections, "strategies")) {
            JsonObject c = s.contentById.get(J.s(st, "contentId"));
            boolean article = "ARTICLE".equals(J.s(st, "contentType"));
            if (!forArea(st, areaCode) || (!article && c == null)) {
                continue;
            }
            String type = article ? J.s(st, "contentTypeId") : J.s(c, "contenttypeid");
            String seq = J.s(st, "mainSeq");
            String image = article ? r.baseUrl + "images/strategy/" + seq + ".png" : ContentEndpoints.image(r, c, 1, false);
            String small = article ? r.baseUrl + "images/strategy/" + seq + "_small.png" : ContentEndpoints.image(r, c, 1, true);
            strategies.add(J.o("mainSeq", J.i(st, "mainSeq", 0), "title", J.s(st, "title"), "contentType", J.s(st, "contentType"),
                    "contentId", J.s(st, "contentId"), "contentTypeId", type, "contentTypeIdName", J.s(typeNames, type),
                    "contentText", J.s(st, "text"), "imgUrl", image, "smallImgUrl", small,
                    "fileName", image.substring(image.lastIndexOf('/') + 1), "smallFileName", small.substring(small.lastIndexOf('/') + 1),
                    "lang", r.lang(), "regDate", J.day(-30), "modDate", J.day(-3), "regUser", "admin", "modUser", "admin"));
        }
        out.add("strategyList", strategies);
        out.addProperty("strategy_total", strategies.size());

        JsonArray banners = new JsonArray();
        boolean newEvent = false;
        for (JsonObject e : J.list(s.events, "list")) {
            int start = J.i(e, "startInDays", 0), end = J.i(e, "endInDays", 0);
            if (start <= 0 && end >= 0 && J.strings(e, "langs").contains(r.lang())) {
                String id = J.s(e, "event_id");
                banners.add(J.o("image", r.baseUrl + "images/event/" + id + "_banner.png", "url", r.baseUrl + "web/event/" + id + "?status=I"));
                newEvent |= start >= -3;
            }
        }
        out.add("banner", banners);
        out.addProperty("newEventV2", newEvent ? "Y" : "N");
        String areaPart = areaCode.isEmpty() ? "all" : areaCode;
        out.addProperty("tourcourseImgUrl", r.baseUrl + "images/recommend/course_" + areaPart + ".png");
        out.addProperty("stateImgUrl", r.baseUrl + "images/recommend/state_" + areaPart + ".png");
        return out;
    }

    private static boolean forArea(JsonObject o, String areaCode) {
        return J.s(o, "stateId").isEmpty() || areaCode.isEmpty() || J.s(o, "stateId").equals(areaCode);
    }

    /** The tours home: the ten most read, the special offers, the recommendations per category and every tour. */
    private static JsonObject thingsTodo(Store s, Req r) {
        List<JsonObject> all = new ArrayList<>(s.tourById.values());
        all.sort(Comparator.comparingInt(t -> J.i(t, "contentId", 0)));
        List<JsonObject> byReads = new ArrayList<>(all);
        byReads.sort(Comparator.comparingInt((JsonObject t) -> J.i(t, "read_count", 0)).reversed());
        JsonArray topTen = new JsonArray(), special = new JsonArray(), every = new JsonArray();
        for (JsonObject t : byReads.subList(0, Math.min(10, byReads.size()))) {
            topTen.add(ContentEndpoints.tour(t, r));
        }
        JsonObject recommend = new JsonObject();
        for (int i = 0; i < RECOMMEND_KEYS.length; i++) {
            JsonArray list = new JsonArray();
            for (JsonObject t : byReads) {
                if (codes(t, "category_tlist").contains(RECOMMEND_CODES[i])) {
                    list.add(ContentEndpoints.tour(t, r));
                }
            }
            recommend.add(RECOMMEND_KEYS[i], list);
        }
        for (JsonObject t : all) {
            if (J.b(t, "special")) {
                special.add(ContentEndpoints.tour(t, r));
            }
            every.add(ContentEndpoints.tour(t, r));
        }
        return J.o("result", "Y", "list_topten", topTen, "list_special", special, "list_recommend", recommend, "list_all", every);
    }

    /** Tours in any of the categories, durations and areas asked for (an absent list: any), most read first. */
    private static JsonObject products(Store s, Req r) {
        List<Integer> categories, durations, locations;
        try {
            categories = codeList(r.get("category_list"));
            durations = codeList(r.get("duration_list"));
            locations = codeList(r.get("location_list"));
        } catch (NumberFormatException e) {
            return J.o("result", "N", "list", new JsonArray());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.tourById.values()) {
            List<Integer> tourCategories = codes(t, "category_plist");
            tourCategories.addAll(codes(t, "category_tlist"));
            List<Integer> areas = new ArrayList<>();
            for (JsonElement l : t.getAsJsonArray("location")) {
                areas.add(Integer.parseInt(l.getAsJsonArray().get(0).getAsString()));
            }
            if ((categories.isEmpty() || categories.stream().anyMatch(tourCategories::contains))
                    && (durations.isEmpty() || durations.contains(J.i(t, "periodId", 0) - PERIOD_OFFSET))
                    && (locations.isEmpty() || locations.stream().anyMatch(areas::contains))) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject t) -> J.i(t, "read_count", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject t : found) {
            list.add(ContentEndpoints.tour(t, r));
        }
        return J.o("result", "Y", "list", list);
    }

    private static List<Integer> codeList(String commaSeparated) {
        List<Integer> out = new ArrayList<>();
        for (String part : commaSeparated.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(Integer.parseInt(part.trim()));
            }
        }
        return out;
    }

    private static List<Integer> codes(JsonObject t, String key) {
        List<Integer> out = new ArrayList<>();
        for (String code : J.strings(t, key)) {
            out.add(Integer.parseInt(code));
        }
        return out;
    }

    /** The category codes of the contents of a content type (none given: of all), with their names in each language. */
    private static JsonObject categories(Store s, Req r) {
        String type = r.get("content_type_id", "contentTypeId");
        JsonObject names = J.obj(s.contents, "categoryNames");
        Map<String, JsonObject> rows = new TreeMap<>();
        for (JsonObject c : s.contentById.values()) {
            if (!type.isEmpty() && !type.equals(J.s(c, "contenttypeid"))) {
                continue;
            }
            JsonObject row = J.o("cat1", J.s(c, "cat1"), "cat2", J.s(c, "cat2"), "cat3", J.s(c, "cat3"), "contenttypeid", J.s(c, "contenttypeid"));
            for (String level : new String[]{"cat1", "cat2", "cat3"}) {
                JsonObject name = J.obj(names, J.s(c, level));
                for (String lang : new String[]{"en", "jp", "cn", "kr"}) {
                    row.addProperty(level + "_" + lang, J.s(name, lang).isEmpty() ? J.s(c, level) : J.s(name, lang));
                }
            }
            rows.put(J.s(c, "contenttypeid") + J.s(c, "cat3"), row);
        }
        return J.o("category", new ArrayList<>(rows.values()));
    }
}

/*
 * Stand-in for the app's server (part of stubs/server): app-wide endpoints - intro, version,
 * notices, events, feeds, weather, exchange rates, take-trip spots, subway marks - and the
 * device, push, setting and location reports the app sends (kept, readable via /stub/reports).
 * Admin/postNotice stands for the operator's console: a notice posted there is served from then on.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        // Integrity: only the app's registered signing hash gets the intro.
        api.put("ApiClient/getIntro", r -> !J.s(s.app, "signingHash").equals(r.get("hash")) ? J.o("result", "400") : intro(s, r.lang()));
        // the native app loads the intro image as given: its answer carries the image's full URL.
        // Integrity: a build newer than the latest release of its OS is none of the app's builds.
        api.put("IntroApi/fetchIntro", r -> {
            String os = r.get("osType", "os_type").isEmpty() ? "android" : r.get("osType", "os_type");
            if (newerThanRelease(r.get("appVersion"), J.s(J.obj(J.obj(s.app, "versions"), os), "version"))) {
                return J.o("result", "400", "message", "unknown app build");
            }
            JsonObject answer = intro(s, r.lang());
            JsonObject item = answer.getAsJsonObject("item");
            item.addProperty("introImage", r.baseUrl + "images/" + J.s(item, "introImage"));
            return answer;
        });
        api.put("ApiClient/updateLanguage", r -> {
            s.member(r.memberOrDevice()).addProperty("langSe", r.lang());
            return intro(s, r.lang());
        });
        api.put("ApiClient/checkVersion", r -> {
            JsonObject v = J.obj(J.obj(s.app, "versions"), r.get("osType", "os_type").isEmpty() ? "android" : r.get("osType", "os_type"));
            return v.size() == 0 ? J.o("result", "N", "message", "unknown OS")
                    : J.o("result", "Y", "version", J.s(v, "version"), "message", J.s(v, "message"));
        });
        // the operator posts a notice (maintenance, update, ...): it is served from then on like the seed's
        api.put("Admin/postNotice", r -> {
            if (r.get("kind").isEmpty() || r.get("title").isEmpty()) {
                return J.o("result", "N", "message", "kind and title needed");
            }
            JsonArray langs = new JsonArray();
            for (String lang : (r.get("langs").isEmpty() ? "en,jp,cn" : r.get("langs")).split(",")) {
                langs.add(lang);
            }
            JsonObject notice = J.o("notice_id", s.nextId(), "kind", r.get("kind"), "langs", langs, "title", r.get("title"),
                    "content", r.get("content"), "startInDays", r.getInt("startInDays", 0), "endInDays", r.getInt("endInDays", 1));
            if ("update".equals(r.get("kind"))) {
                notice.addProperty("force", "true".equals(r.get("force")));
                notice.addProperty("google_play_ver", r.get("google_play_ver"));
                notice.addProperty("google_play_url", r.get("google_play_url"));
            }
            s.app.getAsJsonArray("notices").add(notice);
            return J.o("result", "Y", "notice_id", J.i(notice, "notice_id", 0));
        });
        api.put("ApiClient/getNotice", r -> notices(s, r));
        api.put("EventApiService/getNotice", r -> notices(s, r));
        api.put("EventApiService/getEvents", r -> events(s, r));
        api.put("WeatherApi/getFeeds", r -> feeds(s, r));
        api.put("WeatherApi/getWeather", r -> weather(s, r));
        api.put("WeatherApi/getExchange", r -> exchange(s));
        api.put("WeatherApi/getExchangeRates", r -> exchange(s));
        api.put("EventApiService/getTakeTrips", r -> takeTrips(s, r));
        api.put("EventApiService/getSubwayMarks", r -> J.o("result", "Y", "item", J.list(s.transit, "subwayLines")));

        // device registration and push settings: kept per device
        StubServer.Handler device = r -> {
            String deviceId = r.get("device_id", "deviceId");
            if (deviceId.isEmpty()) {
                return J.o("result", "N", "message", "device_id missing");
            }
            JsonObject d = s.devices.computeIfAbsent(deviceId, k -> new JsonObject());
            for (Map.Entry<String, Object> e : r.fields().entrySet()) {
                d.add(e.getKey(), J.v(e.getValue()));
            }
            s.report("device", r.path, r);
            return J.o("result", "Y", "message", "saved");
        };
        api.put("EventApiService/registerDevice", device);
        api.put("EventApiService/sendEvent", device);
        api.put("ApiClient/updatePushSetting", device);
        api.put("ApiClient/updateMemberSetting", r -> {
            if (r.get("item").isEmpty()) {
                return J.o("result", "N");
            }
            JsonObject member = s.member(r.memberOrDevice());
            JsonObject settings = member.has("settings") ? member.getAsJsonObject("settings") : new JsonObject();
            settings.addProperty(r.get("item"), r.get("value"));
            member.add("settings", settings);
            if ("push".equals(r.get("item"))) {
                member.addProperty("pushYn", "Y".equals(r.get("value")) ? "Y" : "N");
            }
            s.report("setting", r.path, r);
            return J.o("result", "Y", "item", r.get("item"), "value", r.get("value"));
        });

        // the member's settings as updateMemberSetting left them; push defaults to the member's pushYn,
        // location is absent until the app sends it
        api.put("ApiClient/getMemberSetting", r -> {
            if (r.member().isEmpty()) {
                return J.o("result", "N");
            }
            JsonObject member = s.member(r.member());
            JsonObject settings = J.obj(member, "settings");
            String push = settings.has("push") ? J.s(settings, "push") : J.s(member, "pushYn");
            return J.o("result", "Y", "isPush", "N".equals(push) ? "N" : "Y",
                    "isLocation", settings.has("location") ? ("Y".equals(J.s(settings, "location")) ? "Y" : "N") : null,
                    "isNamane", s.namaneMembers.contains(r.member()) ? "Y" : "N", "langSe", J.s(member, "langSe"));
        });

        // push: the server keeps what the app reports about each push
        StubServer.Handler push = r -> {
            if (r.get("pushId", "pushToken", "push_token", "deviceId", "vk_id").isEmpty()) {
                return J.o("result", "N", "message", "no push id or device");
            }
            s.report("push", r.path, r);
            return J.o("result", "Y", "message", r.all("pushIds").isEmpty() ? "recorded" : "recorded " + r.all("pushIds").size());
        };
        api.put("ApiClient/createPush", push);
        api.put("ApiClient/executePush", push);
        api.put("ApiClient/receivedPush", push);
        api.put("ApiClient/requestVkid", push);

        // locations: kept; a marketing-push report is answered with the nearest attraction
        api.put("ApiClient/markPush", r -> {
            s.report("location", r.path, r);
            return nearestAttraction(s, r);
        });
        api.put("ApiClient/uploadGeofenceLocation", r -> {
            s.report("location", r.path, r);
            return J.o("result", "Y");
        });
    }

    /** Whether version (dotted numbers) is newer than the release; a version that is no such number is. */
    private static boolean newerThanRelease(String version, String release) {
        if (version.isEmpty() || release.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\."), b = release.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y) {
                    return x > y;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static JsonObject intro(Store s, String lang) {
        JsonObject intros = J.obj(s.app, "intro");
        JsonObject item = J.obj(intros, intros.has(lang) ? lang : "en").deepCopy();
        item.addProperty("lang", intros.has(lang) ? lang : "en");
        item.addProperty("created", J.day(-20) + " 09:00:00");
        item.addProperty("modified", J.day(-2) + " 09:00:00");
        item.addProperty("modifier", "admin");
        return J.o("result", "Y", "item", item);
    }

    private static JsonObject notices(Store s, Req r) {
        String lang = r.lang();
        String country = r.get("geoCountryCode", "countryCode");
        JsonObject out = J.o("result", "Y", "lang", lang);
        String[] kinds = {"normal", "maintain", "update", "disaster", "weblink"};
        String[] keys = {"normals", "maintains", "updates", "disasters", "weblinks"};
        // the latest notice of each kind first
        List<JsonObject> latestFirst = J.list(s.app, "notices");
        latestFirst.sort(Comparator.comparingInt((JsonObject n) -> -J.i(n, "startInDays", 0)).thenComparingInt(n -> -J.i(n, "notice_id", 0)));
        for (int k = 0; k < kinds.length; k++) {
            JsonArray list = new JsonArray();
            for (JsonObject n : latestFirst) {
                List<String> countries = J.strings(n, "countries");
                boolean active = J.i(n, "startInDays", 0) <= 0 && J.i(n, "endInDays", 0) >= 0;
                if (!kinds[k].equals(J.s(n, "kind")) || !active || !J.strings(n, "langs").contains(lang)
                        || (!countries.isEmpty() && !country.isEmpty() && !countries.contains(country))) {
                    continue;
                }
                JsonObject dao = J.pick(n, "notice_id", "title", "content", "force", "google_play_ver", "google_play_url",
                        "app_store_version", "app_store_url");
                dao.addProperty("start_date", J.day(J.i(n, "startInDays", 0)) + " 00:00:00");
                dao.addProperty("end_date", J.day(J.i(n, "endInDays", 0)) + " 23:59:59");
                if (n.has("imgUrl")) {
                    dao.addProperty("img_url", r.baseUrl + "images/" + J.s(n, "imgUrl"));
                }
                if (n.has("link_url")) {
                    dao.addProperty("link_url", r.baseUrl + J.s(n, "link_url"));
                }
                dao.addProperty("created", J.day(J.i(n, "startInDays", 0) - 1) + " 09:00:00");
                dao.addProperty("modified", J.day(J.i(n, "startInDays", 0) - 1) + " 09:00:00");
                list.add(dao);
            }
            out.add(keys[k], list);
        }
        return out;
    }

    private static JsonObject events(Store s, Req r) {
        String status = r.get("status").isEmpty() ? "I" : r.get("status");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject e : weeklyEvents(J.list(s.events, "list"))) {
            int start = J.i(e, "startInDays", 0), end = J.i(e, "endInDays", 0);
            boolean running = start <= 0 && end >= 0;
            boolean ended = end < 0;
            if (J.strings(e, "langs").contains(r.lang()) && ("I".equals(status) ? running : "R".equals(status) && ended)) {
                matching.add(e);
            }
        }
        matching.sort(Comparator.comparingInt((JsonObject e) -> "I".equals(status) ? -J.i(e, "startInDays", 0) : -J.i(e, "endInDays", 0)));
        int page = r.getInt("page", 1), size = r.getInt("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject e : J.page(matching, page, size)) {
            String id = J.s(e, "event_id");
            list.add(J.o("event_id", J.i(e, "event_id", 0), "event_type_cd", J.s(e, "event_type_cd"), "title", J.s(e, "title"),
                    "start_date", J.day(J.i(e, "startInDays", 0)), "end_date", J.day(J.i(e, "endInDays", 0)),
                    "result_date", J.day(J.i(e, "resultInDays", 0)),
                    "img_url", r.baseUrl + "images/event/" + id + ".png", "thumb_img_url", r.baseUrl + "images/event/" + id + "_thumb.png",
                    "linkUrl", r.baseUrl + "web/event/" + id + "?status=" + status,
                    "created", J.day(J.i(e, "startInDays", 0) - 3), "modified", J.day(J.i(e, "startInDays", 0) - 1)));
        }
        return J.o("result", "Y", "totalCount", matching.size(), "page", page, "pageSize", size, "lang", r.lang(), "list", list);
    }

    /** The events, a weekly one as its n runs: ids counted up from its own, dates a week apart, "#k" titles. */
    private static List<JsonObject> weeklyEvents(List<JsonObject> seed) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject e : seed) {
            int runs = J.i(e, "weekly", 1);
            for (int k = 0; k < runs; k++) {
                JsonObject run = e.deepCopy();
                if (e.has("weekly")) {
                    run.addProperty("event_id", J.i(e, "event_id", 0) + k);
                    run.addProperty("title", J.s(e, "title") + " #" + (k + 1));
                    for (String key : new String[]{"startInDays", "endInDays", "resultInDays"}) {
                        run.addProperty(key, J.i(e, key, 0) + 7 * k);
                    }
                }
                all.add(run);
            }
        }
        return all;
    }

    private static JsonObject feeds(Store s, Req r) {
        List<JsonObject> all = new ArrayList<>(J.list(s.feeds, "list"));
        all.sort(Comparator.comparingInt(f -> J.i(f, "hoursAgo", 0)));
        int page = r.getInt("page", 1), size = r.getInt("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject f : J.page(all, page, size)) {
            String posted = LocalDateTime.now().minusHours(J.i(f, "hoursAgo", 0)).format(J.STAMP);
            String id = J.s(f, "feed_id");
            JsonObject dao = J.pick(f, "feed_id", "user_id", "content", "mapx", "mapy", "location_name");
            dao.addProperty("profile_url", r.baseUrl + "images/feed/profile_" + J.s(f, "user_id").replaceAll("[^A-Za-z0-9]", "") + "_thumb.png");
            dao.addProperty("feed_img_url", r.baseUrl + "images/feed/" + id + ".png");
            dao.addProperty("post_date", posted);
            dao.addProperty("enabled", "Y");
            dao.addProperty("creator", J.s(f, "user_id"));
            dao.addProperty("created", posted);
            dao.addProperty("modifier", J.s(f, "user_id"));
            dao.addProperty("modified", posted);
            list.add(dao);
        }
        JsonArray tags = new JsonArray();
        for (JsonObject t : J.list(s.feeds, "tags")) {
            tags.add(J.o("name", J.s(t, "name"), "url", r.baseUrl + J.s(t, "url")));
        }
        return J.o("result", "Y", "result_code", "S00", "message", "", "lang", r.lang(), "title", J.s(s.feeds, "title"), "tag", tags,
                "feed", J.o("page", page, "pageSize", size, "total_count", all.size(), "list", list));
    }

    private static JsonObject weather(Store s, Req r) {
        JsonObject area = s.area(r.get("areaCode"));
        if (area == null) {
            return J.o("result", "N", "areaCode", r.get("areaCode"));
        }
        double celsius = J.d(area, "celsius");
        String code = J.s(area, "weatherCode");
        return J.o("result", "Y", "areaCode", J.s(area, "areaCode"), "areaName", J.s(area, "name"), "weatherCode", code,
                "weatherImgUrl", r.baseUrl + "images/weather/" + code + ".png",
                "temperature", J.o("celsius", String.valueOf(Math.round(celsius)), "fahrenheit", String.valueOf(Math.round(celsius * 9 / 5 + 32))));
    }

    private static JsonObject exchange(Store s) {
        List<JsonObject> nations = J.list(s.exchange, "list");
        return J.o("exchangeDate", J.day(0), "nationSize", nations.size(), "nationList", nations);
    }

    private static JsonObject takeTrips(Store s, Req r) {
        JsonArray list = new JsonArray();
        JsonObject typeNames = J.obj(s.contents, "typeNames");
        for (JsonObject c : s.contentById.values()) {
            if (!J.b(c, "takeTrip")) {
                continue;
            }
            String id = J.s(c, "contentid");
            list.add(J.o("contentId", id, "contentTypeId", J.s(c, "contenttypeid"), "title", J.s(c, "title"),
                    "firstImage", r.baseUrl + "images/content/" + id + "/1.png", "firstImage2", r.baseUrl + "images/content/" + id + "/1_small.png",
                    "areaCode", J.s(c, "areacode"), "addr1", J.s(c, "addr1"), "addr2", J.s(c, "addr2"),
                    "cat1", J.s(c, "cat1"), "cat2", J.s(c, "cat2"), "cat3", J.s(c, "cat3"),
                    "catName1", J.s(typeNames, J.s(c, "contenttypeid")), "catName2", "", "catName3", "",
                    "mapX", J.s(c, "mapx"), "mapY", J.s(c, "mapy"), "enabled", 1, "created", J.day(-60), "creator", "admin", "lang", r.lang()));
        }
        return J.o("result", "Y", "message", "", "totalCount", list.size(), "list", list);
    }

    /** The nearest attraction within 2 km of lat/lot, in the AttractionPushResultData shape. */
    private static JsonObject nearestAttraction(Store s, Req r) {
        double lat = r.getDouble("lat", Double.NaN), lng = r.getDouble("lot", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return J.o("result", "N", "message", "lat/lot missing");
        }
        JsonObject best = null;
        double bestDistance = 2000;
        for (JsonObject c : s.contentById.values()) {
            double d = J.metres(lng, lat, J.d(c, "mapx"), J.d(c, "mapy"));
            if (d <= bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        if (best == null) {
            return J.o("result", "Y", "message", "nothing nearby");
        }
        String id = J.s(best, "contentid");
        return J.o("result", "Y", "message", "nearby", "contsTtl", J.s(best, "title"), "vcontsId", id,
                "imgUrl", r.baseUrl + "images/content/" + id + "/1.png", "overView", J.s(best, "overview"),
                "distance", String.valueOf(Math.round(bestDistance)));
    }
}

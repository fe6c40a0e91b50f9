package com.calvirio.eng.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.support.AppUtils;
import app.support.InstallationId;
import app.user.UserSession;
import config.AppConfig;

/**
 * The parameters every request carries besides its own: language, OS type, app version, device id
 * and, when a member is signed in, the member number. Keys the caller already put keep its value;
 * the common ones are added after them. Web page URLs get the same parameters as a query string.
 */
public final class RequestHelper {
    public static final String OS_TYPE = "android";

    private RequestHelper() {
    }

    /** The common parameters, in the order they are added. */
    public static Map<String, String> commonParams(Context context) {
        Map<String, String> common = new LinkedHashMap<>();
        common.put("lang", AppConfig.getLang());
        common.put("osType", OS_TYPE);
        common.put("appVersion", AppUtils.getVersionName(context));
        common.put("deviceId", InstallationId.getInstallationId(context.getApplicationContext()));
        String memberNo = UserSession.INSTANCE.getMemberNo();
        if (!TextUtils.isEmpty(memberNo)) {
            common.put("memberNo", memberNo);
        }
        return common;
    }

    /** Adds the common parameters the map does not hold yet (a key put with null counts as missing). */
    @SuppressWarnings("unchecked")
    public static void addCommonParams(Context context, Map<String, ?> params) {
        Map<String, Object> target = (Map<String, Object>) params;
        for (Map.Entry<String, String> entry : commonParams(context).entrySet()) {
            target.putIfAbsent(entry.getKey(), entry.getValue());
        }
    }

    public static void prepareParams(Context context, Map<String, ?> params) {
        addCommonParams(context, params);
    }

    public static void addParams(Context context, Map<String, ?> params) {
        addCommonParams(context, params);
    }

    public static void appendParams(Context context, Map<String, ?> params) {
        addCommonParams(context, params);
    }

    /**
     * The web page URL with the common parameters its query does not hold yet, before any
     * "#fragment".
     */
    public static String buildUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        Set<String> present = new HashSet<>();
        int question = url.indexOf('?');
        if (question >= 0) {
            for (String pair : url.substring(question + 1).split("&")) {
                int eq = pair.indexOf('=');
                present.add(eq >= 0 ? pair.substring(0, eq) : pair);
            }
        }
        StringBuilder built = new StringBuilder(url);
        boolean needsSeparator = question >= 0 && !url.endsWith("?") && !url.endsWith("&");
        if (question < 0) {
            built.append('?');
        }
        for (Map.Entry<String, String> entry : commonParams(context).entrySet()) {
            if (present.contains(entry.getKey())) {
                continue;
            }
            if (needsSeparator) {
                built.append('&');
            }
            built.append(entry.getKey()).append('=').append(encode(entry.getValue()));
            needsSeparator = true;
        }
        return built.append(fragment).toString();
    }

    public static String appendCommonParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String getUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

package config;

import android.content.Context;
import android.net.Uri;

import com.calvirio.eng.VisitKoreaApplication;
import com.calvirio.eng.api.RequestHelper;

/**
 * Addresses of the web pages the web screens load. Pages of the app's own site get the common
 * request parameters (language, OS, app version, device, member) in their query; pages of other
 * sites are loaded as they are.
 */
public final class UrlBuilder {
    /** Path of the site's home page; the web screens go back to it. */
    public static final String HOME_PATH = "svc/main/index.do";

    UrlBuilder() {
    }

    public String getHomeUrl() {
        return buildUrl(Uri.parse(AppConfig.instance.getBaseUrl() + HOME_PATH));
    }

    public String buildUrl(Uri uri) {
        String url = uri.toString();
        Context context = VisitKoreaApplication.getAppContext();
        if (context == null || !isOwnSite(uri)) {
            return url;
        }
        return RequestHelper.buildUrl(context, url);
    }

    public static boolean isOwnSite(Uri uri) {
        Uri base = Uri.parse(AppConfig.instance.getBaseUrl());
        return uri.getHost() != null && uri.getHost().equalsIgnoreCase(base.getHost())
                && uri.getPort() == base.getPort();
    }
}

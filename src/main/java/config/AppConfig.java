package config;

/**
 * App-wide settings: the language requests are made in and the server's addresses. The server's
 * base URL is a setting: the system property {@code app.server.url}, else this machine's port 8080.
 * The app's outside services (hosts ending in {@link #OUTSIDE_HOST_SUFFIX}, ".example", such as
 * the POI search) have no server of their own here: the API clients send their requests to the
 * base URL's host and port, keeping path and query (api.service.ServiceFactory).
 */
public final class AppConfig {
    public static final AppConfig instance = new AppConfig();
    public static final AppConfig INSTANCE = instance;
    public static final AppConfig current = instance;
    /** Builds the addresses of the web pages (see UrlBuilder). */
    public static final UrlBuilder urlBuilder = new UrlBuilder();

    private static final String DEFAULT_SERVER_URL = "http://localhost:8080/";
    /** Hosts ending in this suffix are served by the base URL's server. */
    private static final String OUTSIDE_HOST_SUFFIX = ".example";

    private String lang = Language.en.getCode();
    private String baseUrl;

    private AppConfig() {
    }

    public static String getLang() {
        return instance.lang;
    }

    public void setLang(String lang) {
        if (lang != null && !lang.isEmpty()) {
            this.lang = lang;
        }
    }

    public void setLocale(String locale) {
        setLang(locale);
    }

    public Language getLanguage() {
        return Language.fromCode(lang);
    }

    public String getLanguageName() {
        return getLanguage().getDisplayName();
    }

    public String getBaseUrl() {
        if (baseUrl == null) {
            setBaseUrl(System.getProperty("app.server.url", DEFAULT_SERVER_URL));
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /** Whether requests for this host go to the base URL's server instead. */
    public boolean isOutsideHost(String host) {
        return host != null && host.endsWith(OUTSIDE_HOST_SUFFIX);
    }

    public String getImageUrl() {
        return getBaseUrl() + "images/";
    }

    public String getWebsiteUrl() {
        return getBaseUrl() + "web/";
    }

    public String getMarketUrl() {
        return "market://details?id=com.calvirio.eng";
    }
}

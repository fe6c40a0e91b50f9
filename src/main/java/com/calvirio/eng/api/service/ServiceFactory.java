package com.calvirio.eng.api.service;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit/OkHttp set-up every API client shares: Gson bodies, the server's base URL from
 * config.AppConfig, callbacks on the main thread (as Retrofit does on a device), and a timeout per
 * client. A service is made once per interface, base URL and timeout, so pointing AppConfig at
 * another server gives fresh services.
 *
 * Endpoint convention: every map call is a form POST to "api/&lt;client name&gt;/&lt;method name&gt;";
 * null values in a parameter map are left out, as if the key had not been put. Requests for the
 * app's outside services (AppConfig.isOutsideHost, e.g. the POI search's whole URL) go to the base
 * URL's scheme, host and port instead, keeping their path and query.
 */
public final class ServiceFactory {
    public static final int DEFAULT_TIMEOUT_SECONDS = 15;

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(ServiceFactory::outsideHostsToServer)
            .build();
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        return create(service, DEFAULT_TIMEOUT_SECONDS);
    }

    public static <T> T create(Class<T> service, int timeoutSeconds) {
        String baseUrl = AppConfig.instance.getBaseUrl();
        String key = service.getName() + '|' + timeoutSeconds + '|' + baseUrl;
        return service.cast(SERVICES.computeIfAbsent(key, k -> build(service, baseUrl, timeoutSeconds)));
    }

    public static OkHttpClient client(int timeoutSeconds) {
        if (timeoutSeconds == DEFAULT_TIMEOUT_SECONDS) {
            return BASE_CLIENT;
        }
        return BASE_CLIENT.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    private static Response outsideHostsToServer(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (AppConfig.instance.isOutsideHost(url.host())) {
            HttpUrl server = HttpUrl.get(AppConfig.instance.getBaseUrl());
            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    private static <T> T build(Class<T> service, String baseUrl, int timeoutSeconds) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(timeoutSeconds))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .validateEagerly(true)
                .build();
        T target = retrofit.create(service);
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (self, method, args) -> {
                    if (args != null) {
                        for (int i = 0; i < args.length; i++) {
                            if (args[i] instanceof Map) {
                                args[i] = withoutNulls((Map<?, ?>) args[i]);
                            }
                        }
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        return service.cast(proxy);
    }

    private static Map<Object, Object> withoutNulls(Map<?, ?> params) {
        Map<Object, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }
}

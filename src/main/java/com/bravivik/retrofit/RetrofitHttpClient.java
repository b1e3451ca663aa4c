/*
 * A Retrofit UrlConnectionClient whose connections are opened through OkHttp's OkUrlFactory. Its
 * connect timeout is 30 seconds and its read timeout 20 seconds, and each instance builds its own
 * OkHttpClient, so no connections or cookies are shared with the client in RetrofitClient.
 */
package com.bravivik.retrofit;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * OkHttpClient with configured timeouts
 */
public class RetrofitHttpClient extends UrlConnectionClient {


    private static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000; // 30s
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

    /**
     * Made once per instance when it is built, so all requests through this object share one
     * OkHttpClient.
     */
    private final OkUrlFactory factory = generateDefaultOkUrlFactory();

    private static OkUrlFactory generateDefaultOkUrlFactory() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        return new OkUrlFactory(client);
    }

    @Override
    @SneakyThrows
    protected HttpURLConnection openConnection(Request request) {
        return factory.open(new URL(request.getUrl()));
    }
}

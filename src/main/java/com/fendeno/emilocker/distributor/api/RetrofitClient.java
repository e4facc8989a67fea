/*
 * Lazily builds one Retrofit with the Gson converter and a callback executor that posts to the
 * main-looper handler, so every Callback may touch views. getInstance() is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.fendeno.emilocker.distributor.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit. Its base URL is the system property "api.base_url", by default the server on
 * this machine; callbacks run on the main looper.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    /**
     * Read once, when the instance is built, so the property must be set before the first
     * getInstance() call. Retrofit requires the URL to end in "/".
     */
    private final String baseUrl = System.getProperty("api.base_url", "http://localhost:8080/");
    private final Api api;

    private RetrofitClient() {
        Handler main = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) instance = new RetrofitClient();
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

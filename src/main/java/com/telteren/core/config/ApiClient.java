package com.telteren.core.config;

import java.util.concurrent.TimeUnit;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * Holds the service endpoints and a single lazily built ApiService shared by every request.
 */
public class ApiClient {
    public static int retryCount = 3;
    public static String baseUrl = "https://api.service.example/api/v2/";
    public static String aboutUrl = "https://www.service.example/about/";
    public static String termsUrl = "https://www.service.example/terms-of-use/";
    public static String privacyUrl = "https://www.service.example/privacy-policy/";
    /**
     * Base of the Google Directions API that the trip screens ask for routes ("json?origin=..").
     */
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/";
    private static ApiService apiService;
    // baseUrl is a setting (a run or test points the app at another server before its requests);
    // the service is built again when it changes.
    private static String apiServiceBaseUrl;

    public static ApiService getApiService() {

        // Lazy creation is not synchronized; the first calls should happen on one thread.
        if (apiService == null || !baseUrl.equals(apiServiceBaseUrl)) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies, including headers; it is used only
            // when debug logging is turned on for the "ApiClient" tag, otherwise nothing is logged.
            interceptor.setLevel(Log.isLoggable("ApiClient", Log.DEBUG)
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);
            // Two-minute limits apply separately to connecting, reading and writing, so one slow
            // call can wait several minutes overall.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .addInterceptor(interceptor)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiServiceBaseUrl = baseUrl;
        }
        return apiService;
    }
}

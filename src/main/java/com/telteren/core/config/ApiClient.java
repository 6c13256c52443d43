package com.telteren.core.config;

import java.util.concurrent.TimeUnit;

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
    private static ApiService apiService;

    public static ApiService getApiService() {

        // Lazy creation is not synchronized; the first calls should happen on one thread.
        if (apiService == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies, including headers.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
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
                    .a(d.a.a.a_2.a())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}

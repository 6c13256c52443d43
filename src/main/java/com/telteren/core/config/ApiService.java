/*
 * Declares the three Retrofit calls: a form-encoded POST, a multipart POST and a plain GET. Each
 * takes a full or base-relative URL per call and returns the raw response body, which the caller
 * reads and parses itself.
 */
package com.telteren.core.config;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url,
                                 @HeaderMap HashMap<String, String> headers,
                                 @FieldMap HashMap<String, String> params);

    @Multipart
    @POST
    Call<ResponseBody> postMultipart(
            @Url String url,
            @HeaderMap HashMap<String, String> headers,
            @PartMap HashMap<String, RequestBody> params);


    @GET
    Call<ResponseBody> get(@Url String url);

}

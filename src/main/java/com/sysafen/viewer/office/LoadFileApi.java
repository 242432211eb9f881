/*
 * Retrofit interface that sends a GET to the full URL passed in and returns the raw response body.
 */
package com.sysafen.viewer.office;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String pdf);
}

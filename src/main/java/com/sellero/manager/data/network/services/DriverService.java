/*
 * Retrofit endpoints to list drivers and to assign a driver to a vehicle from an effective
 * date-time.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.DriverResponse;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DriverService {
    @GET("v2/driver/list")
    Single<Response<DriverResponse>> getDrivers();

    /**
     * All three values go in the query string, and the POST carries no body.
     */
    @POST("v2/driver/assign")
    Single<Response<ResponseBody>> assignDriver(@Query("driver") int driverId, @Query("effective") String effectiveDateTime, @Query("vehicle") String vehicle);
}

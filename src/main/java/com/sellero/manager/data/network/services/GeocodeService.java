/*
 * Reverse-geocodes a latitude and longitude pair through a GET. It returns a coroutine Deferred
 * that completes with a Retrofit Response carrying both status and body.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.ReverseGeocodeResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GeocodeService {

    @GET("v2/geocode/reverse")
    Deferred<Response<ReverseGeocodeResponse>> reverseGeocode(@Query("latitude") double latitude,
                                                              @Query("longitude") double longitude);
}

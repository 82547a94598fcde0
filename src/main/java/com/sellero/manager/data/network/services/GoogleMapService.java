/*
 * Requests Street View metadata for a location string, passing the API key as a query parameter on
 * every call. The relative path resolves against whichever base URL the Retrofit instance has.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.StreetMetaDataResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapService {

    @GET("streetview/metadata")
    Deferred<Response<StreetMetaDataResponse>> streetViewMetaData(@Query("location") String location,
                                                                  @Query("key") String key);
}

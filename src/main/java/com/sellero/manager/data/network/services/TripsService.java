/*
 * Fetches a vehicle's trips between start and end date strings. The session token is passed per
 * call in the x-session-token header, so callers must supply it. The Deferred return type needs a
 * matching call adapter on the Retrofit instance.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.VehicleTripsResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TripsService {

    @GET("trips/v3")
    Deferred<Response<VehicleTripsResponse>> getVehicleTrips(@Header("x-session-token") String token,
                                                             @Query("startDate") String startDate,
                                                             @Query("endDate") String endDate,
                                                             @Query("vehicleId") String vehicleId);
}

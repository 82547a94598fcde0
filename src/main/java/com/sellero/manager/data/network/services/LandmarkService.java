/*
 * Retrofit endpoints for landmark groups, landmark lists, vehicles closest to a point or to a
 * landmark, and landmark creation. Fixed query parameters are written into each path, and Retrofit
 * appends the @Query arguments after them.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.ClosestVehiclesResponse;
import com.sellero.manager.data.network.responses.CreateLandmarkResponse;
import com.sellero.manager.data.network.responses.LandmarkGroupResponse;
import com.sellero.manager.data.network.responses.LandmarkResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LandmarkService {

    @GET("v2/landmarkgroup/list?include_members=1")
    Single<LandmarkGroupResponse> getGroups();

    /**
     * Both getLandmarks overloads share one path. This one returns the Response wrapper, so HTTP
     * errors arrive as values. The other returns the parsed body and fails the Single on error.
     */
    @GET("v2/landmark/list?detailed=location&tiny=true")
    Single<Response<LandmarkResponse>> getLandmarks(@Query("landmark") int groupId);

    @GET("v2/landmark/list?detailed=location&tiny=true")
    Single<LandmarkResponse> getLandmarks(@Query("row") int rows, @Query("length") int length);

    @GET("v2/vehiclereport/closesttolatlng?group=ALL VEHICLES&radius=105600")
    Single<Response<ClosestVehiclesResponse>> getClosestVehicles(@Query("latitude") double latitude,
                                                                 @Query("longitude") double longitude);

    @GET("v2/vehiclereport/closesttolandmark?group=ALL VEHICLES&radius=105600")
    Single<ClosestVehiclesResponse> getClosestVehicles(@Query("landmark") int id);

    /**
     * Creation uses a GET, with the name and both coordinates sent in the query string.
     */
    @GET("v2/landmark/create")
    Single<Response<CreateLandmarkResponse>> createLandmark(@Query("landmark") String name,
                                                            @Query("latitude") double latitude,
                                                            @Query("longitude") double longitude);
}

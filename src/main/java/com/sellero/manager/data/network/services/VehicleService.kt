/*
 * Declares the Retrofit GET calls for vehicle data in two styles: coroutine Deferred calls that
 * wrap the full Response, and RxJava Single calls that emit only the parsed body, so HTTP failures
 * on the Single calls arrive as stream errors. Fixed query parameters written into a path are sent
 * alongside the @Query values.
 */
package com.sellero.manager.data.network.services

import com.sellero.manager.data.network.responses.ScoreCardResponse
import com.sellero.manager.data.network.responses.VehicleAttributesResponse
import com.sellero.manager.data.network.responses.VehicleGroupResponse
import com.sellero.manager.data.network.responses.VehicleHierarchyResponse
import com.sellero.manager.data.network.responses.VehicleResponse
import com.sellero.manager.data.network.responses.VehicleTrailsResponse

import io.reactivex.Single

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface VehicleService {
    /**
     * The annotation sits on the property getter, so each read of groups starts a new request.
     */
    @get:GET("v2/vehiclegroup/list?include_members=1")
    val groups: Deferred<Response<VehicleGroupResponse>>

    /**
     * Same endpoint as getVehicle, but narrowed by last_exec_time rather than by a vehicle id.
     */
    @GET("v2/vehicle/location?location=true")
    fun getVehicles(
        @Query("last_exec_time")
        timestamp: String
    ): Deferred<Response<VehicleResponse>>

    /**
     * Kotlin callers that omit timeframe ask for "week".
     */
    @GET("v2/vehicle/scorecard")
    fun getScorecard(@Query("vehicle") vehicle: String = "",
                     @Query("timeframe") timeframe: String = "week"):
            Deferred<Response<ScoreCardResponse>>

    @get:GET("v2/hierarchy/treeviewmembers")
    val hierarchies: Deferred<Response<VehicleHierarchyResponse>>

    @GET("v2/vehicle/location?location=true")
    fun getVehicle(@Query("vehicle") vehicleId: String): Deferred<Response<VehicleResponse>>

    /**
     * All vehicle ids travel in one ids string, with start sent as a number.
     */
    @GET("v2/vehicle/trails?snap=true")
    fun getVehicleTrails(@Query("ids") vehicles: String,
                   @Query("start") start: Long):
            Single<VehicleTrailsResponse>

    @GET("v2/vehicle/attributes")
    fun getVehicleAttributes(@Query("vehicle") vehicle: String):
            Single<VehicleAttributesResponse>
}

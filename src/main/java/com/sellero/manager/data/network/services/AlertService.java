/*
 * Retrofit endpoints for alerts: list active alerts by vehicle id, create or update alerts from a
 * posted list, delete a posted list, and register a notification token.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.models.Alert;
import com.sellero.manager.data.models.NotificationToken;

import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlertService {
    /**
     * Response<ResponseBody> delivers non-2xx statuses as values for the caller to check, instead
     * of as errors in the Single.
     */
    @POST("alerts/delete")
    Single<Response<ResponseBody>> deleteAlerts(@Body List<Alert> alerts);

    @GET("alerts")
    Single<List<Alert>> getActiveAlertsForVehicle(@Query("vehicle_id") String vehicleId);

    @POST("alerts")
    Single<List<Alert>> registerOrUpdateAlerts(@Body List<Alert> data);

    @POST("register_notifications")
    Single<Response<ResponseBody>> registerNotifications(@Body NotificationToken token);
}

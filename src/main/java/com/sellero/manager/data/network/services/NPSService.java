/*
 * Uses one nps path twice: a GET returns an NPSTriggerResponse, and a POST sends a
 * NetPromoterScore serialized as the request body.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.models.NetPromoterScore;
import com.sellero.manager.data.network.responses.NPSTriggerResponse;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NPSService {
    @GET("nps")
    Single<Response<NPSTriggerResponse>> checkForNPSTrigger();

    @POST("nps")
    Single<Response<ResponseBody>> sendNPSResults(@Body NetPromoterScore netPromoterScore);
}

/*
 * Fetches SMS conversations and sends messages. Every argument, including the message text,
 * travels as a query parameter rather than in a body.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.MessageResponse;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessagingService {

    @GET("v2/smsmessaging/conversations")
    Single<MessageResponse> getMessages(@Query("start") String lastModifiedTime,
                                        @Query("end") String containerId);

    /**
     * containerId is sent under the numbers key.
     */
    @POST("v2/smsmessaging/sendMessages")
    Single<ResponseBody> sendMessage(@Query("numbers") String containerId,
                                     @Query("message") String message);
}

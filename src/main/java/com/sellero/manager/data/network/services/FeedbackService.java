/*
 * Sends feedback as a GET whose source and content travel in the query string; the answer comes
 * back as a FeedbackResponse.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.FeedbackResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeedbackService {

    @GET("v2/feedback/send")
    Single<FeedbackResponse> sendFeedBack(@Query("source") String source, @Query("content") String feedback);
}

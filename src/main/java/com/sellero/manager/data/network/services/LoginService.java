/*
 * Posts username and password as a form-encoded body to the login path, with the v value in the
 * query string. The Single form suits reactive callers. The Call form can be run with execute() on
 * the current thread or enqueued.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.LoginResponse;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    @FormUrlEncoded
    @POST("v2/userauth/login")
    Single<Response<LoginResponse>> getAuthTokenAsObservable(@Query("v") String source,
                                                             @Field("username") String user,
                                                             @Field("password") String password);

    @FormUrlEncoded
    @POST("v2/userauth/login")
    Call<LoginResponse> getAuthToken(@Query("v") String source,
                                              @Field("username") String user,
                                              @Field("password") String password);
}

/*
 * Retrofit endpoint that fetches a PermissionsResponse with a parameterless GET, as a Single that
 * emits once or fails.
 */
package com.sellero.manager.data.network.services;

import com.sellero.manager.data.network.responses.PermissionsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface AccountService {
    @GET("v2/user/getPermissions")
    Single<PermissionsResponse> getPermissions();
}

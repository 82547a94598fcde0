/*
 * Declares the Retrofit calls for resetting a password, each posting form-encoded fields and
 * returning an RxJava Single that emits the whole Retrofit Response, so callers can read HTTP
 * status as well as the parsed body. The "confirmation" field carries a token or code into the
 * rules, reset and validation calls.
 */
package com.sellero.manager.data.network.services

import com.sellero.manager.data.network.responses.ConfirmationResponse
import com.sellero.manager.data.network.responses.PasswordRulesResponse
import com.sellero.manager.data.network.responses.SendPasswordResetResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ResetPasswordService {
    @POST("v2/userauth/passwordRules")
    @FormUrlEncoded
    fun getRules(@Field("confirmation") token: String): Single<Response<PasswordRulesResponse>>

    /**
     * The reply is left as a raw ResponseBody rather than parsed into a response model.
     */
    @POST("v2/userauth/resetPassword")
    @FormUrlEncoded
    fun resetPassword(@Field("password") password: String,
                      @Field("confirmation") token: String): Single<Response<ResponseBody>>

    /**
     * Kotlin callers that leave out method send "sms" as the method field.
     */
    @POST("v2/userauth/sendPasswordReset")
    @FormUrlEncoded
    fun initiateReset(@Field("username") identifier: String,
                      @Field("method") method: String = "sms"):
            Single<Response<SendPasswordResetResponse>>

    @POST("v2/userauth/validatePasswordReset")
    @FormUrlEncoded
    fun validateResetCode(@Field("username") identifier: String,
                          @Field("confirmation") code: String): Single<Response<ConfirmationResponse>>
}

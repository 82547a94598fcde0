/*
 * Adds channel and version query parameters to every outgoing request, plus a session parameter
 * when a token is stored, reading the token through the DAO provider. A 403 or 430 reply is closed
 * and the request is sent once more with a fresh token from getNewToken as an extra "token"
 * parameter; whatever that second attempt returns goes back to the caller. getNewToken logs in
 * with the stored username and password and saves the returned token through the DAO.
 */
package com.sellero.manager.data.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.responses.LoginErrorResponse
import com.sellero.manager.data.network.services.LoginService
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.rxbus.ResetPasswordEvent
import com.sellero.manager.rxbus.RxBus
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

class AuthenticationInterceptor(private val loginService: LoginService,
                                private val rxBus: RxBus,
                                private val preferences: PreferencesWrapper,
                                private val daoProvider: DaoProvider
) : Interceptor {
    private val CHANNEL = "gpsi_android_app"

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Kept outside the use block so the retry reuses the same parameters.
        val authenticatedUrlBuilder: HttpUrl.Builder = request.url.newBuilder()

        daoProvider.use { dao ->
            authenticatedUrlBuilder.setQueryParameter("channel", CHANNEL)
            authenticatedUrlBuilder.setQueryParameter("v", "2.0.8")
            // An empty stored token means no session parameter is sent.
            if (dao.authToken.isNotEmpty()) {
                authenticatedUrlBuilder.setQueryParameter("session", dao.authToken)
            }
            request =
                request.newBuilder().url(authenticatedUrlBuilder.build()).build()
        }

        val response = chain.proceed(request)

        if (response.code == 403 || response.code == 430) {
            response.close()
            // The builder still holds channel, v and session, so the retry carries those plus
            // token.
            authenticatedUrlBuilder.setQueryParameter("token", getNewToken())
            request = request.newBuilder().url(authenticatedUrlBuilder.build()).build()
            return chain.proceed(request)
        } else return response
    }

    private fun getNewToken(): String {
        val response = loginService.getAuthToken("2.0.8", preferences.username ?: "", preferences.password ?: "").execute()

        // Only a failed 403 is examined here: a password-reset message posts ResetPasswordEvent
        // and yields an empty token, while any other 403 throws IOException out of intercept.
        if (!response.isSuccessful && response.code() == 403) {
            val type = object : TypeToken<LoginErrorResponse>() {}.type
            val errorResponse = Gson().fromJson<LoginErrorResponse>(response.errorBody()?.string(), type)
            if (errorResponse.errors[0].error.contains("must reset password")) {
                rxBus.send(ResetPasswordEvent())
            } else {
                throw IOException()
            }
            return ""
        }

        var token = ""

        // The returned token is read back from the DAO after saving, not taken straight from the
        // response.
        daoProvider.use {
            it.saveAuthToken(response.body()?.data?.token)
            token = it.authToken
        }

        return token
    }

    private val logger = HttpLoggingInterceptor.Logger { }
}

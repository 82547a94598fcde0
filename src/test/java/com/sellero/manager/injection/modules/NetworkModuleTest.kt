/*
 * Builds the app's network stack from NetworkModule in the same steps the app uses. First come a
 * plain client and a login service, then a reauthenticating client whose AuthenticationInterceptor
 * can log in again with the credentials and token store given to it. Properties are initialised in
 * declaration order, so the server is running and Realm emptied before any service exists. @After
 * stops the server and clears its setting property.
 */
package com.sellero.manager.injection.modules

import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.data.network.AuthenticationInterceptor
import com.sellero.manager.rxbus.RxBus
import fleetserver.FleetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Retrofit services, built by NetworkModule as the app builds them, answered by the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    private val server = FleetServer.start()
    private val daoProvider = RealmTesting.daoProvider()
    private val preferences = RealmTesting.preferences
    private val module = NetworkModule()
    private val gson = module.provideGson()
    private val client = module.provideHttpClient()
    private val loginService = module.provideLoginService(module.provideRetrofit(client, gson))
    private val reauthClient = module.provideReauthHttpClient(AuthenticationInterceptor(loginService, RxBus(), preferences, daoProvider))
    private val api = module.provideReauthRetrofit(reauthClient, gson)

    @After fun stop() {
        server.stop()
        System.clearProperty(FleetServer.SETTING)
    }

    /** Logs in as LoginPresenter does: the credentials go to the preferences, the token to the DAO. */
    private fun logIn(username: String, password: String): String {
        // The token is read from the response body's data; the !! fails the test if no body came
        // back.
        val token = loginService.getAuthToken("2.0.8", username, password).execute().body()!!.data.token
        preferences.saveUsername(username)
        preferences.savePassword(password)
        daoProvider { it.saveAuthToken(token) }
        return token
    }

    @Test fun anExpiredTokenIsRenewedWithTheStoredCredentials() {
        // A token lifetime of zero makes the token expire at once, so the first authorised call
        // has to renew it.
        server.tokenMillis = 0
        val expired = logIn("dispatch", "Dispatch99")
        // Renewed tokens last a minute, which is long enough for the retried call to succeed.
        server.tokenMillis = 60_000
        val permissions = module.provideAccountService(api).getPermissions().blockingGet().data.permissions
        assertEquals(listOf("Drivers"), permissions)
        // A stored token that differs from the expired one shows that the interceptor saved the
        // renewed token through the DAO.
        assertNotEquals(expired, daoProvider.dao.authToken)
    }
}

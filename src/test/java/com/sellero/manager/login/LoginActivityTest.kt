/*
 * Tests the login screen under the Manager application against a test server created for each test
 * instance and stopped after each test. One test covers the launcher asking for storage permission
 * before it uses the stored credentials. Another checks that a good login stores the credentials,
 * the token and the permission flags. The failure helper types, taps, waits for the progress bar
 * to hide and reads the snackbar. It then idles until the snackbar leaves, so the next attempt
 * reads its own message.
 */
package com.sellero.manager.login

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.TextView
import com.sellero.manager.AppTesting
import com.sellero.manager.home
import com.sellero.manager.Manager
import com.sellero.manager.data.models.AuthToken
import com.sellero.manager.main.MainActivity
import fleetserver.FleetServer
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.android.material.R.id.snackbar_text

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = AppTesting.server()

    @After fun stop() = AppTesting.stop(server)

    /** The launcher (under the manifest's Application) asks for storage once its logo is in, then logs in with the stored session. */
    @Test fun theLauncherAsksForStorageThenLogsInWithTheStoredSession() {
        assertTrue(RuntimeEnvironment.getApplication() is Manager)
        // With credentials already stored, the launcher can log in without typing once permission
        // is granted.
        AppTesting.preferences.saveUsername("dispatch").savePassword("Dispatch99")
        // permitted = false leaves storage ungranted, so the launcher has to ask for it.
        val login = AppTesting.launch(permitted = false)
        val asked = shadowOf(login).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        shadowOf(login).nextStartedActivity // the system's permission screen
        // Nothing else has started, which shows that login waits for the permission answer.
        assertNull(shadowOf(login).peekNextStartedActivity())
        shadowOf(login.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the callback with the request's own code.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        AppTesting.next(login, MainActivity::class.java)
        assertTrue(login.isFinishing)
    }

    /** A right pair opens home and stores the session: the credentials, the token, the permissions the server grants. */
    @Test fun aRightPairOpensHomeAndStoresTheSession() {
        AppTesting.home("dispatch", "Dispatch99")
        with(AppTesting.stored) {
            assertEquals("dispatch", getString("USERNAME", null))
            assertTrue(getBoolean("DRIVER_PERMISSION", false))
            // Each default is the opposite of the expected value, so a missing key fails the check
            // as well.
            assertFalse(getBoolean("ALERT_PERMISSION", true) || getBoolean("DRIVER_ADMIN_PERMISSION", true))
        }
        // The token is kept in Realm, not in the preferences.
        assertTrue(Realm.getDefaultInstance().use { it.where(AuthToken::class.java).findFirst()!!.token.isNotEmpty() })
    }

    private fun LoginActivity.failure(username: String, password: String): CharSequence {
        usernameEditText.setText(username)
        passwordEditText.setText(password)
        loginButton.performClick()
        AppTesting.idle()
        // The first idle lets the click's work begin; the progress bar hiding then marks the
        // request as done.
        AppTesting.idleUntil { progressBar.visibility == View.GONE }
        return findViewById<TextView>(snackbar_text).text.also { AppTesting.idle(4) } // until the snackbar has gone
    }

    /** A wrong password, an empty field and a server out of reach each say so on the form. */
    @Test fun wrongCredentialsAnEmptyFieldAndNoServerAreShown() {
        val login = AppTesting.launch()
        assertEquals("Username or password not recognized.", login.failure("dispatch", "Dispatch98"))
        assertEquals("Please provide a username and password.", login.failure("dispatch", ""))
        // With the server stopped, the next attempt cannot connect.
        server.stop()
        assertEquals("Failed to connect.", login.failure("dispatch", "Dispatch99"))
        // The login button is visible again after a failure, so the user can retry.
        assertEquals(View.VISIBLE, login.loginButton.visibility)
    }

    /** A server that answers with an error of its own is said to be out of reach. */
    @Test fun aServerErrorSaysTheServerIsUnreachable() {
        val failing = MockWebServer().apply { enqueue(MockResponse().setResponseCode(503)) }
        // The setting property points the app at a server that answers its one request with 503.
        System.setProperty(FleetServer.SETTING, failing.url("/").toString())
        assertTrue(AppTesting.launch().failure("dispatch", "Dispatch99").endsWith(" is Unreachable."))
        failing.shutdown()
    }
}

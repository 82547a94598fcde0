/*
 * Exercises the home screen under Robolectric against a test server created for each test
 * instance. The tests cover the NPS prompt, switching bottom tabs and reopening on the last tab,
 * focusing a vehicle passed in the launch intent, logging out, a forced reset of a stored session,
 * and reloading data. The activity controller is driven through explicit lifecycle calls to mimic
 * going to the background and coming back. Realm is read directly through count to see what was
 * fetched or cleared.
 */
package com.sellero.manager.main.home

import android.content.Intent
import com.sellero.manager.AppTesting
import com.sellero.manager.home
import com.sellero.manager.Constants
import com.sellero.manager.R
import com.sellero.manager.data.models.AuthToken
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.login.LoginActivity
import com.sellero.manager.main.MainActivity
import com.sellero.manager.nps.NPSScoreDialogActivity
import io.realm.Realm
import io.realm.RealmModel
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.bottom_sheet_vehicle_header.*
import kotlinx.android.synthetic.main.controller_home.*
import kotlinx.android.synthetic.main.controller_map.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeControllerTest {
    private val server = AppTesting.server()

    @After fun stop() = AppTesting.stop(server)

    /**
     * Opens and closes a default Realm on every call, so each count sees the latest committed
     * state.
     */
    private fun count(type: Class<out RealmModel>) = Realm.getDefaultInstance().use { it.where(type).findAll().size }

    /** Home opens on the map and asks for the NPS score when it is due; each tab shows its screen, and the next start opens on the last one. */
    @Test fun theTabsSwitchScreensAndTheLastOneOpensNextTime() {
        val main = AppTesting.home("manager", "Fleet2024")
        AppTesting.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        // The prompt is the first activity started; consuming it with nextStartedActivity keeps it
        // out of later checks.
        assertEquals(NPSScoreDialogActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNotNull(main.findViewById(R.id.mapView))
        // Each tab replaces the map's layout, so the map view is gone while the tab's own screen
        // is present.
        for ((item, screen) in listOf(R.id.nav_messaging to R.id.messagingRecyclerView,
                R.id.nav_landmarks to R.id.landmarksRecyclerView, R.id.nav_vehicles to R.id.tabVehicleLayout)) {
            main.bottom_navigation.selectedItemId = item
            AppTesting.idle()
            assertNotNull(main.findViewById(screen))
            assertNull(main.findViewById(R.id.mapView))
        }
        // A new launch goes straight to home with the stored session and opens on the last tab
        // used, Vehicles.
        val again = AppTesting.next(AppTesting.launch(), MainActivity::class.java)
        assertEquals(R.id.nav_vehicles, again.bottom_navigation.selectedItemId)
        assertNotNull(again.findViewById(R.id.tabVehicleLayout))
    }

    /**
     * Opened from a vehicle alert with the vehicle's id, home shows the map with that vehicle selected, over the one
     * picked before; coming back to the front later keeps the user's next pick.
     */
    @Test fun openedWithAVehicleIdItFocusesThatVehicle() {
        AppTesting.mapWithVehicle(AppTesting.home(), "V100")
        // Saves a tab index of 2 as well, so the intent's vehicle has to win over both the earlier
        // vehicle and the saved tab, leaving the map tab selected.
        AppTesting.preferences.saveNavItem(2)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(Constants.VEHICLE_ID_EXTRA, "V200")
        val home = AppTesting.reopenHome("dispatch", "Dispatch99", intent)
        val main = home.get()
        // The intent's id reaches the preferences first; two more idle passes then let the sheet
        // show it.
        AppTesting.idleUntil { AppTesting.preferences.vehicleId == "V200" }
        AppTesting.idle(2)
        assertEquals(R.id.nav_map, main.bottom_navigation.selectedItemId)
        assertEquals("Van 200", main.bottomSheetHeaderTitle.text)

        AppTesting.mapWithVehicle(main, "V300")
        AppTesting.idleUntil { main.bottomSheetHeaderTitle.text == "Truck 300" }
        // A full background-and-back cycle must not apply the intent's V200 again over the user's
        // later pick.
        home.pause().stop().restart().start().resume()
        AppTesting.idle(2)
        assertEquals("V300", AppTesting.preferences.vehicleId)
        assertEquals("Truck 300", main.bottomSheetHeaderTitle.text)
    }

    /** Logging out from the map's menu clears the session and data and returns to the login form. */
    @Test fun logOutFromTheMapMenuClearsTheSessionAndReturnsToLogin() {
        val home = AppTesting.reopenHome("dispatch", "Dispatch99")
        AppTesting.idleUntil { AppTesting.stored.contains("LAST_COMPLETE_UPDATE") } // the first full fetch is stored
        home.get().navigationView.menu.performIdentifierAction(R.id.drawerItemLogout, 0)
        // Logging out finishes home at once.
        assertTrue(home.get().isFinishing)
        home.pause().stop().destroy()
        val login = AppTesting.next(home.get(), LoginActivity::class.java)
        // Clearing finishes later than the logout itself, so the test waits until the token and
        // the landmarks are gone.
        AppTesting.idleUntil { count(AuthToken::class.java) == 0 && count(Landmark::class.java) == 0 }
        assertNull(AppTesting.preferences.username)
        // The login fields are fully opaque, so the form is shown straight away.
        assertEquals(1f, login.loginFieldConstraintLayout.alpha)
    }

    /** A server that demands a new password of the stored session (the interceptor's renewal refused) sends the user to login. */
    @Test fun aResetDemandedOfTheSessionSendsTheUserToLogin() {
        val main = AppTesting.reopenHome("newhire", "Welcome1").get()
        // The stored password of newhire triggers the server's reset demand, and home hands off to
        // login.
        val login = AppTesting.next(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        // No CLEAR_DATA extra is set, so this path goes back to login without asking it to clear
        // data.
        assertFalse(login.intent.hasExtra("LoginActivity.CLEAR_DATA"))
    }

    /** Messages and landmarks are fetched again on "Reload all data", also after home was hidden and shown again. */
    @Test fun aReloadFetchesMessagesAndLandmarksAgain() {
        val home = AppTesting.reopenHome("dispatch", "Dispatch99")
        AppTesting.idleUntil { count(Landmark::class.java) > 0 && count(Conversation::class.java) > 0 }
        // Deleting the fetched rows directly means that any later nonzero count proves a new
        // fetch.
        Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.delete(Landmark::class.java); realm.delete(Conversation::class.java) } }
        // The background cycle beforehand checks that reloading still works after home was hidden
        // and shown again.
        home.pause().stop().restart().start().resume()
        AppTesting.idle()
        home.get().navigationView.menu.performIdentifierAction(R.id.drawerItemReloadAllData, 0)
        AppTesting.idleUntil { count(Landmark::class.java) > 0 && count(Conversation::class.java) > 0 }
    }
}

/*
 * Runs the driver-assignment flow end to end under Robolectric against the test server. A stored
 * manager session is reopened, a vehicle's sheet on the map opens DriverActivity, a search narrows
 * the drivers and one is picked. The pick is then checked on the map's sheet and pins. The home
 * controller is paused and stopped while DriverActivity is in front and restarted after it
 * finishes, following Android's order. A direct DAO write afterwards shows that the pins still
 * follow the Realm store.
 */
package com.sellero.manager.driverassignment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.sellero.manager.AppTesting
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.home
import com.sellero.manager.injection.modules.DataModule
import com.sellero.manager.pins
import com.sellero.manager.rows
import kotlinx.android.synthetic.main.activity_driver.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverActivityTest {

    /**
     * From a vehicle's sheet: the drivers list, filtered by the search, one picked; back on the map the sheet names
     * them, each vehicle still has one pin that follows the store, and a tap on another one opens its sheet.
     */
    @Test fun assignsAFilteredDriverToTheVehicleOnTheSheet() {
        val server = AppTesting.server()
        AppTesting.home("manager", "Fleet2024") // logged in earlier: the permissions are stored
        val home = AppTesting.reopenHome("manager", "Fleet2024")
        val main = home.get()
        AppTesting.idleUntil { shadowOf(main).nextStartedActivity != null } // the NPS prompt: manager's is due
        AppTesting.mapWithVehicle(main, "V300")
        val assign = main.findViewById<View>(R.id.vehicleDetailsAssignDriverButton)
        assertTrue(assign.isShown) // the manager may assign
        assign.performClick()
        // Home is paused before the next activity is taken and stopped after it, which is the
        // order Android uses when another activity covers this one.
        home.pause()
        val activity = AppTesting.next(main, DriverActivity::class.java)
        home.stop()

        val list = activity.assignDriverDriversListRecyclerView
        // All four rows must be bound before searching, so that the filter works on the fully
        // loaded list.
        AppTesting.idleUntil { list.childCount == 4 }
        (activity.assignDriverSearchToolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("LO", false)
        AppTesting.idle()
        assertEquals(listOf(listOf("Ana Lopez"), listOf("Chloe Nguyen")), rows(list))
        // Child 1 is the second of the filtered rows, the driver the sheet is later expected to
        // name.
        list.getChildAt(1).performClick()
        AppTesting.idleUntil { activity.isFinishing }
        home.restart().resume()

        val status = main.findViewById<TextView>(R.id.bottomSheetHeaderVehicleStatus)
        // Waits for the picked name to appear; the header shows the driver's name, a dash, then
        // the vehicle's status.
        AppTesting.idleUntil { status.text.startsWith("Chloe") }
        assertEquals("Chloe Nguyen - Idling", status.text)
        var map: GoogleMap? = null
        main.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.drawerItemFocusAllVehicles, 0)
        // Focusing all vehicles brings every pin into the map; five pins with five different
        // titles show that no vehicle got a second pin after the return.
        AppTesting.idleUntil { map != null && pins(map!!).size == 5 }
        assertEquals(5, pins(map!!).map { it.title }.toSet().size)
        // Back on the map it still follows the store: a later fetch that moves Van 200 moves its pin.
        val van = pins(map!!).first { it.title == "Van 200" }.position
        val dao = DataModule().vehicleDaoProvider()
        runBlocking {
            // Round-trips the stored vehicle through Gson to get a detached copy whose latitude is
            // raised by 0.002, so only its position differs.
            val moved = Gson().toJsonTree(dao.vehicleFrom("V200")).asJsonObject.apply { addProperty("latitude", van.latitude + 0.002) }
            dao.writeVehicle(Gson().fromJson(moved, RealmVehicle::class.java), false)
        }
        // Exact equality is used because the pin is expected to carry the very double that was
        // written to the store.
        AppTesting.idleUntil { pins(map!!).first { it.title == "Van 200" }.position.latitude == van.latitude + 0.002 }
        // Tapping the moved pin must open that vehicle's sheet, which the header title confirms.
        map!!.click(pins(map!!).first { it.title == "Van 200" })
        AppTesting.idleUntil { main.findViewById<TextView>(R.id.bottomSheetHeaderTitle).text == "Van 200" }
        AppTesting.stop(server)
    }
}

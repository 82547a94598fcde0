package com.sellero.manager.driverassignment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.gson.Gson
import com.sellero.manager.AppTesting
import com.sellero.manager.R
import com.sellero.manager.data.models.Driver
import com.sellero.manager.home
import com.sellero.manager.rows
import kotlinx.android.synthetic.main.activity_driver.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverActivityTest {

    /** From a vehicle's sheet: the drivers list, filtered by the search, one picked; back on the map the sheet names them. */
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
        home.pause()
        val activity = AppTesting.next(main, DriverActivity::class.java)
        home.stop()

        val list = activity.assignDriverDriversListRecyclerView
        AppTesting.idleUntil { list.childCount == 4 }
        (activity.assignDriverSearchToolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("LO", false)
        AppTesting.idle()
        assertEquals(listOf(listOf("Ana Lopez"), listOf("Chloe Nguyen")), rows(list))
        list.getChildAt(1).performClick()
        AppTesting.idleUntil { activity.isFinishing }
        home.restart().resume()

        val status = main.findViewById<TextView>(R.id.bottomSheetHeaderVehicleStatus)
        AppTesting.idleUntil { status.text.startsWith("Chloe") }
        assertEquals("Chloe Nguyen - Idling", status.text)
        AppTesting.stop(server)
    }

    /** The filter keeps the names holding the query in any case and place; a blank query keeps them all. */
    @Test fun filtersDriversByName() {
        val drivers = Gson().fromJson("""[{"firstname":"Ana","lastname":"Lopez"},{"firstname":"Ben","lastname":"Carter"},{"lastname":"Nguyen"}]""", Array<Driver>::class.java)
        val adapter = DriverRecyclerAdapter(drivers.toList()) {}
        fun shown(query: String) = adapter.also { it.filterDrivers(query) }.itemCount
        assertEquals(2, shown("eN")) // Ben, Nguyen
        assertEquals(1, shown("ana l"))
        assertEquals(0, shown("x"))
        assertEquals(3, shown(" "))
        assertEquals(3, shown(""))
    }
}

/*
 * Drives the Landmarks tab of the home screen under Robolectric. Before each test, the setup logs
 * in through AppTesting.home, taps the landmarks navigation item and waits for the three group
 * rows. Rows are read back as lists of their texts, and the count label reports how many landmarks
 * the shown groups put on the map. Tests change which groups are expanded or shown and wait on
 * that label or on the rows before they assert. The server, created with the test object, is
 * stopped after every test.
 */
package com.sellero.manager.main.home.landmarks

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.AppTesting
import com.sellero.manager.AppTesting.idleUntil
import com.sellero.manager.R
import com.sellero.manager.home
import com.sellero.manager.main.MainActivity
import com.sellero.manager.row
import com.sellero.manager.rows
import fleetserver.FleetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Landmarks tab of the home screen, logged in against the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class LandmarksTest {
    private val server: FleetServer = AppTesting.server()
    private lateinit var main: MainActivity

    /**
     * Looked up on every call rather than cached, so each check inside idleUntil sees the view
     * that exists at that moment, or null before the tab has appeared.
     */
    private fun list() = main.findViewById<RecyclerView>(R.id.landmarksRecyclerView)
    private fun row(label: String) = row(list(), label)
    /**
     * Reads "No" while no group is shown; otherwise it reads the number of landmarks on the map,
     * for example "2" once Yards is shown.
     */
    private fun count() = main.findViewById<TextView>(R.id.landmarksCount).text.toString()

    @Before fun openLandmarks() {
        main = AppTesting.home()
        main.findViewById<View>(R.id.nav_landmarks).performClick()
        // The three groups must be listed before anything is tapped, or the row lookups would find
        // nothing.
        idleUntil { list()?.adapter?.itemCount == 3 }
        AppTesting.landmarksStored()
    }

    @After fun stop() = AppTesting.stop(server)

    /** Groups with their counts; a group expands and is shown on the map; a landmark opens on the map. */
    @Test fun theGroupsExpandShowTheirLandmarksAndOneOpensOnTheMap() {
        // Each group row reads label, landmark count and map state; all groups start hidden, which
        // is why the count says "No".
        assertEquals(listOf(listOf("Customers", "2", "Hidden"), listOf("manager's Landmarks", "0", "Hidden"), listOf("Yards", "2", "Hidden")), rows(list()))
        assertEquals("No", count())
        row("Yards").performClick()
        // Expanding Yards adds its two landmarks under it: three group rows plus two gives five.
        idleUntil { rows(list()).size == 5 }
        // A landmark whose group is hidden is drawn at half alpha; once the group is shown it goes
        // to full alpha.
        assertEquals(0.5f, row("Main Depot").findViewById<View>(R.id.landMarkLabelTextView).alpha)

        row("Yards").findViewById<View>(R.id.landmarkGroupToggleButton).performClick()
        idleUntil { count() == "2" }
        // Yards stays at index 2 because its landmarks are listed below it, not above.
        assertEquals(listOf("Yards", "2", "Shown"), rows(list())[2])
        assertEquals(1f, row("Main Depot").findViewById<View>(R.id.landMarkLabelTextView).alpha)

        row("Main Depot").performClick()
        // Tapping a landmark row opens its detail, titled with the landmark's label.
        idleUntil { main.findViewById<TextView>(R.id.landmarkDetailTitleTextView)?.text == "Main Depot" }
    }

    /** A search lists matching landmarks flat; cleared, the groups come back as left; Clear hides every group. */
    @Test fun searchSwapsTheGroupsForMatchesAndClearHidesAll() {
        // Customers is expanded and then shown, so the test can check that both states survive the
        // search.
        row("Customers").performClick()
        row("Customers").findViewById<View>(R.id.landmarkGroupToggleButton).performClick()
        idleUntil { count() == "2" }
        val search = main.findViewById<SearchView>(R.id.action_search)
        search.setQuery("ar", false)
        // While a query is set, group rows give way to single-text rows of matching landmarks
        // taken from any group.
        idleUntil { rows(list()) == listOf(listOf("Sky Harbor Cargo"), listOf("Tempe Yard")) }
        search.setQuery("", false)
        // With the query cleared, Customers is still expanded with its two landmarks under it, and
        // the other groups are still collapsed.
        idleUntil { rows(list()).map { it[0] } == listOf("Customers", "Sky Harbor Cargo", "Chandler Customer", "manager's Landmarks", "Yards") }

        main.findViewById<View>(R.id.clearLandmarksButton).performClick()
        idleUntil { count() == "No" }
        // Clear hides every group but collapses none: Customers is still first and expanded, now
        // reading Hidden.
        assertEquals(listOf("Customers", "2", "Hidden"), rows(list())[0])
    }
}

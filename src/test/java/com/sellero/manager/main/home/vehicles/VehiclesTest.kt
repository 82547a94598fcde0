/*
 * Exercises the vehicles tab through its four pages, reached by tapping tabs, and checks the
 * filter tabs straight against the database. openVehicles starts the server, opens home on the
 * vehicles tab and waits for five vehicles in the all-vehicles list. The server field is nullable,
 * so stop still runs after the filter test, which never starts one. The helpers read lists by id
 * and find rows by their first text, so each wait compares visible labels.
 */
package com.sellero.manager.main.home.vehicles

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.sellero.manager.AppTesting
import com.sellero.manager.AppTesting.idleUntil
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.home
import com.sellero.manager.main.MainActivity
import com.sellero.manager.main.home.vehicles.starred.tablayout.FilterCommandFactory
import com.sellero.manager.row
import com.sellero.manager.rows
import fleetserver.FleetServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Vehicles tab of the home screen, logged in against the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class VehiclesTest {
    private lateinit var main: MainActivity
    private var server: FleetServer? = null

    @After fun stop() = AppTesting.stop(server)

    private fun list(id: Int) = main.findViewById<RecyclerView>(id)
    /**
     * Gives null while the list isn't in the view tree, so idleUntil keeps waiting instead of
     * failing.
     */
    private fun labels(id: Int) = list(id)?.let { rows(it).map { row -> row[0] } }
    private fun row(id: Int, label: String) = row(list(id), label)
    /**
     * The tab layout's first child holds the tab views, so a position picks a tab by its place. As
     * used here, 0 is all, 1 groups, 2 hierarchies and 3 starred.
     */
    private fun tab(position: Int) = ((main.findViewById<ViewGroup>(R.id.tabVehicleLayout).getChildAt(0) as ViewGroup).getChildAt(position).performClick())
    /**
     * Passing false only types the query without submitting it. The list narrows as the text
     * changes.
     */
    private fun search(text: String) = main.findViewById<SearchView>(R.id.action_search).setQuery(text, false)

    private fun openVehicles() {
        server = AppTesting.server()
        main = AppTesting.home()
        main.findViewById<View>(R.id.nav_vehicles).performClick()
        idleUntil { list(R.id.allVehiclesRecyclerView)?.adapter?.itemCount == 5 }
    }

    /** All (search, star), Starred (filter tabs), Groups (expand, star), Hierarchies and their detail, then the map. */
    @Test fun theVehiclesPagesListSearchStarAndFilterAndTheMapShowsTheStar() {
        openVehicles()
        val all = R.id.allVehiclesRecyclerView
        search("ana")
        idleUntil { labels(all) == listOf("Truck 100 - Ana Lopez") }
        row(all, "Truck 100 - Ana Lopez").findViewById<View>(R.id.vehicleStarImageButton).performClick()

        tab(3)
        val starred = R.id.starredVehiclesRecyclerView
        idleUntil { labels(starred) == listOf("Truck 100 - Ana Lopez") }
        // The first filter view. Tapping it adds the vehicles it covers, here Ben's van, to the
        // starred list and gives the view a background.
        val moving = main.findViewById<ViewGroup>(R.id.starredVehiclesFiltersLayout).getChildAt(0)
        moving.performClick()
        idleUntil { labels(starred) == listOf("Truck 100 - Ana Lopez", "Van 200 - Ben Carter") }
        assertNotNull(moving.background)
        // un-starring a vehicle that only the filter shows excludes it
        row(starred, "Van 200 - Ben Carter").findViewById<View>(R.id.vehicleStarImageButton).performClick()
        idleUntil { labels(starred) == listOf("Truck 100 - Ana Lopez") }

        tab(1)
        val groups = R.id.vehicleGroupsRecyclerView
        // All vehicles shows 1 / 5 and Trucks 1 / 2, while East Valley shows only 2.
        idleUntil { list(groups)?.let(::rows) == listOf(listOf("ALL VEHICLES", "1", " / ", "5"), listOf("East Valley", "2"), listOf("Trucks", "1", " / ", "2")) }
        // Tapping East Valley's row expands it, listing its two vehicles under it. Trucks' list
        // button stars the group, which raises its first count from 1 to 2.
        row(groups, "East Valley").performClick()
        row(groups, "Trucks").findViewById<View>(R.id.vehicleGroupListImageButton).performClick()
        idleUntil { labels(groups) == listOf("ALL VEHICLES", "East Valley", "Van 200 - Ben Carter", "Pickup 400 - Chloe Nguyen", "Trucks") && rows(list(groups))[4][1] == "2" }

        tab(2)
        val hierarchies = R.id.vehicleHierarchiesRecyclerView
        // Fleet now counts 2 of 5 starred: Ana's truck plus Truck 300, starred through the Trucks
        // group.
        idleUntil { list(hierarchies)?.let(::rows) == listOf(listOf("Fleet", "2 of 5 starred")) }
        row(hierarchies, "Fleet").findViewById<View>(R.id.hierarchyListItemLabelButton).performClick()
        // A hierarchy's detail lists child hierarchies and its own vehicles apart. Opening Phoenix
        // then replaces Service 500 with Phoenix's vehicles.
        idleUntil { labels(R.id.hierarchyDetailHierarchiesRecyclerView) == listOf("East Valley", "Phoenix") }
        assertEquals("Fleet", main.findViewById<TextView>(R.id.hierarchyDetailTitleTextView).text)
        assertEquals(listOf("Service 500"), labels(R.id.hierarchyDetailVehiclesRecyclerView))
        row(R.id.hierarchyDetailHierarchiesRecyclerView, "Phoenix").findViewById<View>(R.id.hierarchyListItemLabelButton).performClick()
        idleUntil { labels(R.id.hierarchyDetailVehiclesRecyclerView) == listOf("Truck 100 - Ana Lopez", "Truck 300") }

        // a vehicle starred through its group opens on the map, its star filled
        row(R.id.hierarchyDetailVehiclesRecyclerView, "Truck 300").performClick()
        idleUntil { main.findViewById<TextView>(R.id.bottomSheetHeaderTitle)?.text == "Truck 300" }
        val star = main.findViewById<ImageView>(R.id.bottomSheetHeaderStar).drawable
        // createdFromResId tells which drawable the star was loaded from, the filled one for a
        // starred vehicle.
        assertEquals(R.drawable.ic_star_filled_light, shadowOf(star).createdFromResId)

        // the excluded vehicle stays excluded after the next vehicle fetch
        val fetched = AppTesting.preferences.lastForcedVehicleUpdate
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.drawerItemReloadAllData, 0)
        idleUntil { AppTesting.preferences.lastForcedVehicleUpdate != fetched }
        // V200 is Ben's van, which was un-starred while only the filter showed it. Its exclusion
        // must survive the fetch.
        assertTrue(Realm.getDefaultInstance().where(RealmVehicle::class.java).equalTo("id", "V200").findFirst()!!.isActiveFilterExcluded)
    }

    /** Reopened, a page shows the search it had and the groups it left expanded. */
    @Test fun thePagesKeepTheirSearchAndExpandedGroups() {
        openVehicles()
        search("van")
        idleUntil { labels(R.id.allVehiclesRecyclerView)?.size == 1 }
        tab(1)
        val groups = R.id.vehicleGroupsRecyclerView
        idleUntil { labels(groups)?.size == 3 }
        row(groups, "Trucks").performClick()
        tab(0)
        idleUntil { labels(R.id.allVehiclesRecyclerView) == listOf("Van 200 - Ben Carter") }
        assertEquals("van", main.findViewById<SearchView>(R.id.action_search).query.toString())
        tab(1)
        // Trucks is still expanded, so its two vehicles follow its row.
        idleUntil { labels(groups) == listOf("ALL VEHICLES", "East Valley", "Trucks", "Truck 100 - Ana Lopez", "Truck 300") }
    }

    /** A filter tab flags its colours' vehicles and, tapped again, unflags those no other enabled tab covers. */
    @Test fun filterTabsToggleTheirColours() {
        val provider = RealmTesting.daoProvider()
        val icons = listOf("green_dot", "bright_green_dot", "red_dot")
        // Each vehicle's id, name and speed icon are all the icon's name, so the sorted ids read
        // as the colours flagged.
        RealmTesting.await { provider.dao.insertOrUpdateVehicles(icons.map { RealmVehicle(it, it, 1.0, 1.0, speedIcon = it) }, it) }
        fun flagged() = Realm.getDefaultInstance().use { realm ->
            realm.where(RealmVehicle::class.java).equalTo("isActiveFilter", true).findAllSorted("id").map { it.id }
        }
        val tabs = FilterCommandFactory.init(provider)

        tabs.executeCommand(0) // moving: green and bright green
        tabs.executeCommand(1) // green
        RealmTesting.idleUntil { flagged() == listOf("bright_green_dot", "green_dot") }
        // Turning tab 0 off unflags bright green, which only tab 0 covers. Green keeps its flag
        // through tab 1.
        tabs.executeCommand(0)
        RealmTesting.idleUntil { flagged() == listOf("green_dot") }
        tabs.executeCommand(1)
        // Turning off tab 1 as well leaves nothing flagged. Index 8 matches no tab and changes
        // nothing.
        tabs.executeCommand(8) // no such tab
        RealmTesting.idleUntil { flagged().isEmpty() }
    }
}

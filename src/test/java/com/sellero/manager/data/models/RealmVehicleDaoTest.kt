/*
 * Exercises the vehicle DAO against a Realm that is emptied before each test instance builds its
 * DAO. The tests write and merge vehicles, groups and hierarchies, then read them back by id or by
 * a lowercase search fragment. They check which user state, such as stars and group expansion,
 * survives a later write or merge of the same id. Groups and hierarchies are parsed from
 * server-style JSON using the app's member-list adapter, and direct edits to stored objects go
 * through a Realm transaction.
 */
package com.sellero.manager.data.models

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sellero.manager.data.network.VehicleListTypeAdapter
import com.sellero.manager.injection.modules.DataModule
import io.realm.Realm
import io.realm.RealmList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Vehicles, groups and hierarchies through RealmVehicleDao as DataModule provides it. */
@RunWith(RobolectricTestRunner::class)
class RealmVehicleDaoTest {
    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so the store is
     * wiped before the dao property below is created.
     */
    init {
        RealmTesting.daoProvider()
    }

    private val dao = DataModule().vehicleDaoProvider()

    private fun vehicle(id: String, label: String, first: String? = null) = RealmVehicle(id, label, firstName = first)

    @Test fun writesVehiclesKeepingTheirStarsAndFindsThemByLabelOrDriver() = runBlocking {
        dao.writeVehicles(listOf(vehicle("1", "Truck"), vehicle("2", "Van", first = "Ann")))
        // Stars vehicle 1 explicitly; the plain rewrite of id 1 that follows must keep that star,
        // which the check later reads through isImplicitlyStarred.
        dao.writeVehicle(vehicle("1", "Truck").apply { isExplicitlyStarred = true }, true)
        dao.writeVehicles(listOf(vehicle("1", "Truck 1")))

        assertEquals(listOf("Truck 1", "Van"), dao.allVehicles().map { it.label })
        // The fragment "ann" matches Van only through its driver's first name Ann, so the search
        // ignores case and looks at driver names as well as labels.
        assertEquals(listOf("Van"), dao.allVehicles("ann").map { it.label })
        assertTrue(dao.vehicleFrom("1")!!.isImplicitlyStarred)
        // Merging only vehicle 2 renames it to Van 2 while vehicle 1, absent from the list, keeps
        // its label Truck 1.
        dao.mergeVehicles(listOf(vehicle("2", "Van 2")))
        assertEquals(listOf("Truck 1", "Van 2"), dao.allVehicles().map { it.label })
    }

    // as the server sends them, read with the app's type adapter for member lists
    private val gson = GsonBuilder()
        .registerTypeAdapter(object : TypeToken<RealmList<RealmVehicle>>() {}.type, VehicleListTypeAdapter.INSTANCE).create()

    private inline fun <reified T> read(json: String): T = gson.fromJson(json, T::class.java)

    /**
     * Realm lets managed objects change only inside a write transaction, so this wrapper is used
     * for direct field edits.
     */
    private fun transaction(block: () -> Unit) = Realm.getDefaultInstance().use { it.executeTransaction { block() } }

    @Test fun mergesGroupsOfStoredVehiclesAndDropsTheOthers() = runBlocking {
        dao.writeVehicles(listOf(vehicle("1", "Truck"), vehicle("2", "Van")))
        dao.mergeGroups(listOf(read("""{"group_id":1,"label":"Old","members":["Truck"]}""")))
        // Group 1 is missing from this second merge and is dropped; group 3 has no members and is
        // still kept.
        dao.mergeGroups(listOf(read("""{"group_id":2,"label":"Fleet","members":["Van","Truck"]}"""), VehicleGroup(3, "Empty")))

        // Groups come back sorted by label, so Empty comes before Fleet.
        assertEquals(listOf("Empty", "Fleet"), dao.groups().map { it.label })
        val fleet = dao.groups("fle").single()
        transaction { fleet.starred = true; fleet.isExpanded = true }
        // Starring the group marks both of its member vehicles as implicitly starred.
        assertEquals(listOf(true, true), dao.allVehicles().map { it.isImplicitlyStarred })
        // the next fetch keeps the group expanded as the user left it
        dao.mergeGroups(listOf(read("""{"group_id":2,"label":"Fleet","members":["Van","Truck"]}""")))
        assertTrue(dao.groups("fle").single().isExpanded)
    }

    @Test fun mergesHierarchiesListingRootsAndKeepingStars() = runBlocking {
        dao.writeVehicles(listOf(vehicle("1", "Truck")))
        // A lambda, so that each merge parses a fresh unmanaged Hierarchy rather than passing an
        // object Realm already holds.
        val tree = { read<Hierarchy>("""{"tree_id":4,"node_id":0,"label":"North","nodes":[{"tree_id":4,"node_id":1,"label":"Depot","edge_path":"0","vehicles":["1"]}]}""") }
        dao.mergeHierarchies(listOf(tree()))
        val north = dao.hierarchies().single()
        transaction { north.isExplicitlyStarred = true }
        dao.mergeHierarchies(listOf(tree()))

        // Hierarchy ids join tree_id and node_id, so 4-0 is the root and 4-1 is its Depot node;
        // hierarchies() lists only the root.
        val root = dao.hierarchyFrom("4-0")!!
        assertEquals(listOf("North"), dao.hierarchies().map { it.label })
        assertTrue(root.isExplicitlyStarred)
        assertEquals("Truck", dao.hierarchyFrom("4-1")!!.vehicles.single().label)
    }
}

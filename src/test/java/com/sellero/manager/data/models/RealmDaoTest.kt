/*
 * Exercises RealmDAO against a real Realm under Robolectric. Each test stores data through the
 * DAO's write calls, then waits: await for writes that report through a callback, idleUntil for
 * stream updates. It then checks what the read calls return. The helpers build models as the
 * server's JSON would, and preferences are shared through RealmTesting.
 */
package com.sellero.manager.data.models

import com.google.gson.Gson
import com.sellero.manager.data.models.RealmTesting.await
import com.sellero.manager.data.models.RealmTesting.idleUntil
import com.sellero.manager.main.home.map.search.SearchResult
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The DAO jobs the screens rest on, through RealmDAO as DataModule provides it. */
@RunWith(RobolectricTestRunner::class)
class RealmDaoTest {
    private val provider = RealmTesting.daoProvider()
    private val dao = provider.dao

    /**
     * The latitude doubles as the longitude; a latitude of 0.0 gives an untracked vehicle in the
     * first test.
     */
    private fun vehicle(id: String, label: String, lat: Double = 1.0, icon: String = "red_dot") =
        RealmVehicle(id, label, latitude = lat, longitude = lat, speedIcon = icon)

    /**
     * Built through Gson, so the fields are filled as they would be from server JSON.
     */
    private fun landmark(id: Int, label: String) = Gson().fromJson("""{"id":$id,"label":"$label"}""", Landmark::class.java)

    private fun storeVehicles(vararg vehicles: RealmVehicle) = await { dao.insertOrUpdateVehicles(vehicles.toList(), it) }

    @Test fun storesVehiclesKeepingLocalStateAndReadsVisibleAndStarredOnes() {
        // Vehicle 3 sits at 0,0 and is left out of visibleVehicles.
        storeVehicles(vehicle("1", "Truck"), vehicle("2", "Van"), vehicle("3", "Untracked", lat = 0.0))
        provider.use { it.execute { realm -> realm.where(RealmVehicle::class.java).equalTo("id", "2").findFirst()!!.isExplicitlyStarred = true } }
        // Storing vehicle 2 again with a new label keeps the star it was given locally.
        storeVehicles(vehicle("2", "Van 2"))

        assertEquals(listOf("Truck", "Van 2"), dao.visibleVehicles.map { it.label })
        assertEquals(listOf("Van 2"), dao.visibleStarredVehicles.map { it.label })
        var starred: List<RealmVehicle>? = null
        // The stream emits on subscribe, so starred is already set on the next line.
        val subscription = dao.getStarredVehiclesAsStream().subscribe { starred = it }
        assertEquals(listOf("Van 2"), starred!!.map { it.label })
        await { dao.stopTrailing(it) }
        dao.unstarAll()
        // The change from unstarAll reaches the stream later, so the test idles until the list is
        // empty.
        idleUntil { starred!!.isEmpty() }
        subscription.dispose()
    }

    @Test fun filtersFlagVehiclesByIconUntilCleared() {
        storeVehicles(vehicle("1", "Mover", icon = "green_dot"), vehicle("2", "Parked"))
        var filters: List<ActiveFilter> = emptyList()
        val subscription = dao.getFiltersAsStream().subscribe { filters = it }
        // Filtering on green_dot makes vehicle 1 show as starred, though nothing starred it;
        // clearFilters undoes that.
        dao.filter(0, "green_dot")
        idleUntil { filters.size == 1 }

        assertEquals(listOf("Mover"), dao.visibleStarredVehicles.map { it.label })
        // Label search ignores case: "mov" finds Mover.
        assertEquals(listOf("Mover"), dao.getFilteredVehicles("mov").map { it.label })
        dao.clearFilters()
        idleUntil { dao.visibleStarredVehicles.isEmpty() }
        subscription.dispose()
    }

    @Test fun storesLandmarkGroupsWithTheirLandmarksAndStarsThem() {
        await { dao.insertOrUpdateLandmarks(listOf(landmark(1, "Depot"), landmark(2, "Yard")), it) }
        val group = Gson().fromJson("""{"id":7,"landmark_group":"Sites"}""", LandmarkGroup::class.java)
        // The group brings only ids, in the order 2 then 1; the labels come from the landmarks
        // stored above.
        group.childList.addAll(listOf(Landmark(2), Landmark(1)))
        await { dao.insertOrUpdateLandmarkGroups(listOf(group), it) }
        provider.use { it.execute { realm -> realm.where(LandmarkGroup::class.java).findFirst()!!.isVisible = true } }

        val stored = dao.getLandmarkGroups().single()
        assertEquals(listOf("Yard", "Depot"), stored.childList.map { it.label })
        // A visible group stars its landmarks.
        assertEquals(listOf(true, true), stored.childList.map { it.isStarred })
        // "DEP" finds Depot, so landmark search also ignores case.
        assertEquals(listOf("Depot"), dao.getLandmarksForFilter("DEP").map { it.label })
        await { dao.insertOrUpdateLandmarkGroups(listOf(group), it) } // keeps the stored visibility
        assertTrue(dao.getLandmarkGroups().single().isVisible)
        // Replacing the landmarks with Yard alone drops Depot from the group as well.
        await { dao.deleteAndUpdateLandmarks(listOf(landmark(2, "Yard")), it) }
        assertEquals(listOf("Yard"), dao.getLandmarkGroups().single().childList.map { it.label })
    }

    @Test fun storesConversationsAndAddsMessageDrafts() {
        val conversation = Conversation("Ann", "555", messages = RealmList<Message>().apply { add(Message(4, text = "hello")) })
        await { dao.insertOrUpdateConversations(listOf(Conversation(phoneNumber = "111"), conversation), it) }
        preferences().saveUsername("jdoe")
        // The draft is created and added inside one DAO transaction, on the conversation found by
        // the phoneNumber:555 key.
        dao.execute { dao.withConversation("phoneNumber:555") { it.addMessage(dao.createMessageDraft("on my way")) } }

        assertEquals(2, dao.getConversations().size)
        val stored = dao.getConversation("555")!!
        assertEquals(listOf("hello", "on my way"), stored.messages.map { it.text })
        // The draft takes its username from the preferences saved above.
        assertEquals("jdoe", stored.messages[1].username)
    }

    @Test fun aDraftWithoutAUserNameFailsAndWritesNothing() {
        preferences().clear()
        // The insert and the draft share one transaction, so the failing draft also undoes the
        // insert.
        val failure = runCatching { dao.execute { it.insert(Conversation(phoneNumber = "9")); dao.createMessageDraft("x") } }
        assertEquals("No username available when sending a message", failure.exceptionOrNull()?.message)
        assertEquals(0, dao.getConversations().size)
    }

    @Test fun searchesVehiclesAndLandmarksAndKeepsTheirHistory() {
        storeVehicles(vehicle("1", "Truck"))
        await { dao.insertOrUpdateLandmarks(listOf(landmark(5, "Truck stop")), it) }
        var found: List<SearchResult<*>> = emptyList()
        dao.search("truck") { found = it }
        // Vehicles come before landmarks in the results.
        assertEquals(listOf("Truck", "Truck stop"), found.map { it.getLabel() })

        found.forEach { dao.recordHistory(it) }
        // Recording Truck twice still leaves a single entry, as the last assertion shows.
        dao.recordHistory(found[0])
        assertEquals(setOf("Truck", "Truck stop"), dao.getSearchHistory().map { it.getLabel() }.toSet())
        await { dao.deleteAndUpdateLandmarks(listOf(landmark(6, "Other")), it) }
        // Dropping the landmark also removes its history entry.
        assertEquals(listOf("Truck"), dao.getSearchHistory().map { it.getLabel() })
    }

    @Test fun readsTripsByVehicleAndDayAndTracksIncompleteDays() {
        val day = Date(1700000000000) // 2023-11-14
        val json = { id: String, vehicle: String, start: Long ->
            """{"id":"$id","origin":{"ts":$start,"lat":1,"lng":2,"s":0},"entities":[{"entityType":"vehicle","entityID":"$vehicle","start":0,"end":0}]}"""
        }
        // Trip c starts two days earlier (2 × 86,400,000 ms), so it belongs to another day.
        val trips = listOf(json("a", "v1", day.time), json("b", "v2", day.time), json("c", "v1", day.time - 86400000 * 2))
        dao.insertOrUpdateTrips(trips.map { Gson().fromJson(it, RawTrip::class.java) })

        // Only a matches: b belongs to another vehicle and c to another day.
        assertEquals(listOf("a"), dao.getTrips("v1", day).map { it.id })
        assertEquals(2.0, dao.getTrip("a")!!.origin!!.lon, 0.0)
        assertTrue(dao.checkDayTripsComplete(day))
        dao.insertIncompleteTripsDayRecord(day)
        assertFalse(dao.checkDayTripsComplete(day))
        // A time one second into the day still clears the record, so records are matched by day.
        dao.removeDayFromIncompleteTripsRecord(Date(day.time + 1000))
        assertTrue(dao.checkDayTripsComplete(day))
        // Today reads as incomplete even with no record stored.
        assertFalse(dao.checkDayTripsComplete(Date()))
    }

    @Test fun storesScoreCardsForAVehicle() {
        val card = ScoreCard("v1", 88, "A", true, 12f, 30, listOf(DailyScore("2030-01-01", 90, "A")),
            listOf(ScoreEventAggregate("e2", "Speeding", 2, "B"), ScoreEventAggregate("e1", "Braking", 1, "A")), ScoreCard.ScoreType.MONTH)
        dao.putScoreCard(card)
        dao.putScoreCard(card)

        val stored = dao.getScoreCard("v1", 30)!!
        // The events come back with Braking first, though Speeding was stored first.
        assertEquals(listOf("Braking", "Speeding"), stored.events.map { it.name })
        assertEquals(listOf("Tuesday Jan 01, 2030"), stored.dailyScores.map { it.date }) // as the history opens them
        assertFalse(stored.expired) // fetched today, it holds until the day ends
        // A lookup with 7 instead of 30 finds nothing.
        assertNull(dao.getScoreCard("v1", 7))
        dao.execute { it.insertOrUpdate(RealmScoreCard.from(card.copy(id = "v2"))) } // stored with no expiry: stale
        assertTrue(dao.getScoreCard("v2", 30)!!.expired)
    }

    @Test fun theErrorPathsTheDaoChecks() {
        dao.saveAuthToken("t0k")
        assertNull(dao.getNetPromoterScore())
        // An empty id list gives an empty result rather than an error.
        assertEquals(emptyList<RealmVehicle>(), dao.getVehiclesWithReports(emptyList()))
        dao.insertOrUpdateAlerts(listOf(Alert("a1", "v1")))
        dao.deleteAlerts(listOf(Alert(null, "v1"))) // no ids: Realm's in() refuses, the DAO logs it
        assertEquals(1, dao.getAlertsByVehicleId("v1").size)
        // used from another thread, the DAO opens that thread's own Realm
        var token: String? = null
        // join makes the background read finish before the assertion runs.
        Thread { token = dao.authToken }.apply { start(); join() }
        assertEquals("t0k", token)
        dao.executeAsync({ it.clearDb() })
        // clearDb runs asynchronously; once it lands, the token reads as empty rather than null.
        idleUntil { dao.authToken.isEmpty() }
    }

    private fun preferences() = RealmTesting.preferences
}

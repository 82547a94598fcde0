/*
 * Declares the storage operations the app uses over Realm: auth token, search history, vehicles,
 * landmarks, alerts, conversations, filters, trips and score cards. Many writes take a callback
 * parameter, and several reads are exposed as Flowable streams for reactive observers. It extends
 * Closeable, so holders are expected to call close when finished. executeAsync passes this same
 * interface to its block, letting a batch of calls be grouped together.
 */
package com.sellero.manager.data.models

import com.google.android.gms.maps.model.LatLngBounds
import com.sellero.manager.main.home.map.search.SearchResult
import io.reactivex.Flowable
import io.realm.Realm
import java.io.Closeable
import java.util.Date

interface DatabaseAccessObject : Closeable {
    fun clearDb()

    fun saveAuthToken(authToken: String?)

    val authToken: String

    fun recordHistory(result: SearchResult<*>)

    fun getSearchHistory(): List<SearchResult<*>>

    fun addNewLandmarksToGroup(id: Long, results: List<Landmark>, not: () -> Unit)

    fun getNetPromoterScore(): NetPromoterScore?

    fun getStarredVehiclesAsStream(): Flowable<List<RealmVehicle>>

    fun getFilteredVehicles(filter: String): List<RealmVehicle>

    val visibleVehicles: List<RealmVehicle>

    /**
     * Returns Flowable of out List, so an implementation may emit any List subtype of
     * RealmVehicle.
     */
    fun getVisibleVehiclesAsStream(bounds: LatLngBounds): Flowable<out List<RealmVehicle>>

    fun getExplicitlyTrailedVehicles(trailed: Boolean): List<RealmVehicle>

    fun getVisibleLandmarksAsObservable(): Flowable<List<Landmark>>

    val visibleStarredVehicles: List<RealmVehicle>

    fun getVisibleStarredVehiclesAsStream(bounds: LatLngBounds): Flowable<List<RealmVehicle>>

    fun getVehiclesWithReports(reports: List<VehicleReport>): List<RealmVehicle>

    fun updateVehiclesWithReports(reports: List<VehicleReport>, block: () -> Unit)

    fun insertOrUpdateVehicles(vehicles: List<RealmVehicle>, block: () -> Unit)

    /**
     * Takes separate success and error callbacks, the error one receiving the Throwable.
     */
    fun cacheTrails(trails: List<VehicleTrail>, success: () -> Unit, error: (Throwable) -> Unit)

    /**
     * Results are delivered through the found callback rather than returned.
     */
    fun search(query: CharSequence, found: (List<SearchResult<*>>) -> Unit)

    fun setNetPromoterScore(score: NetPromoterScore)

    fun insertOrUpdateAlerts(alerts: List<Alert>)

    fun deleteAlerts(alerts: List<Alert>)

    fun insertOrUpdateLandmarks(landmarks: List<Landmark>, block: () -> Unit)

    /**
     * Hands the raw Realm to the block, for work the other methods do not cover.
     */
    fun execute(block: (Realm) -> Unit)

    fun unstarAll()

    fun stopTrailing(block: () -> Unit)

    fun clearVisibleLandmarks()

    fun getLandmarksForFilter(filterString: String): List<Landmark>

    fun getLandmarkGroups(): Collection<LandmarkGroup>

    fun getLandmark(id: Int): Landmark?

    fun insertOrUpdateLandmarkGroups(groups: List<LandmarkGroup>, block: () -> Unit)

    fun deleteAndUpdateLandmarks(results: List<Landmark>, block: () -> Unit)

    fun getAlert(vehicleId: String, type: String): Alert?

    fun getAlertsByVehicleId(vehicleId: String): List<Alert>

    /**
     * Takes the vehicle id separately from the alerts, so the alerts to merge are scoped to that
     * one vehicle.
     */
    fun mergeAlertsByVehicle(vehicleId: String, alerts: List<Alert>)

    fun insertOrUpdateConversations(conversations: List<Conversation>, block: () -> Unit)

    fun withConversation(id: String, block: (Conversation) -> Unit)

    fun getConversation(id: String): Conversation?

    fun getConversations(): Collection<Conversation>

    fun startConversation(conversation: Conversation)

    fun createMessageDraft(text: String): Message

    /**
     * after defaults to an empty lambda, so callers may omit it.
     */
    fun executeAsync(block: (DatabaseAccessObject) -> Unit, after: () -> Unit = {})

    override fun close()

    fun getFiltersAsStream(): Flowable<List<ActiveFilter>>

    /**
     * The vararg allows any number of filter strings, including none, alongside one index.
     */
    fun filter(atIndex: Int, vararg filters: String)

    fun clearFilters()

    fun getTrips(vehicleId: String, date: Date): List<RawTrip>

    fun getTrip(id: String): RawTrip?

    fun getScoreCard(vehicleId: String, days: Int = 7): ScoreCard?

    fun putScoreCard(scoreCard: ScoreCard)

    /**
     * Overload of putScoreCard taking a collection of cards instead of one.
     */
    fun putScoreCard(scoreCards: Collection<ScoreCard>)

    fun insertOrUpdateTrips(rawTrips: List<RawTrip>)

    /**
     * Works with the two methods below, which add and remove per-day records of incomplete trips,
     * keyed by Date.
     */
    fun checkDayTripsComplete(date: Date): Boolean

    fun removeDayFromIncompleteTripsRecord(date: Date)

    fun insertIncompleteTripsDayRecord(date: Date)
}

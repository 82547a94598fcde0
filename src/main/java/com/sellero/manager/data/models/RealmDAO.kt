/*
 * Gives the app's data layer a Realm-backed implementation of DatabaseAccessObject. Reads run
 * queries on the Realm that getRealm resolves for the calling thread. Many reads detach results
 * with copyFromRealm, while others return live RealmResults that only stay valid while that Realm
 * is open. Writes go either through blocking executeTransaction calls or through
 * executeTransactionAsync, which takes transaction and success-callback objects. Streams seed a
 * BehaviorSubject with the current query results and forward later Realm change emissions into it,
 * and disposing the subject also disposes the Realm subscription. Async work that needs DAO
 * helpers wraps the transaction's own Realm in a new RealmDAO.
 */
package com.sellero.manager.data.models

import com.google.android.gms.maps.model.LatLngBounds
import com.sellero.manager.endOfDay
import com.sellero.manager.main.home.map.search.HistoricalEntity
import com.sellero.manager.main.home.map.search.SearchResult
import com.sellero.manager.startOfDay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.delete
import io.realm.kotlin.where
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Date

class RealmDAO : DatabaseAccessObject {

    /**
     * Cached instance for the thread that created it; getRealm swaps in a fresh default instance
     * here once it has been closed.
     */
    internal var realm: Realm
    private val preferences: PreferencesWrapper
    /**
     * Fallback store, one instance per thread, used only when touching the cached field throws
     * IllegalStateException; close() closes whichever instance getRealm resolves on the calling
     * thread.
     */
    private val threadRealm = ThreadLocal<Realm>()

    /**
     * A closed cached instance is reopened and kept; on IllegalStateException (another thread) that
     * thread's own instance is opened once and kept for it, so the field keeps its old value.
     */
    private fun getRealm(): Realm {
        return try {
            if (realm.isClosed) {
                realm = Realm.getDefaultInstance()
            }
            realm
        } catch (exception: Exception) {
            when {
                // Only IllegalStateException is handled; every other exception is rethrown
                // unchanged to the caller.
                exception is IllegalStateException ->
                    threadRealm.get()?.takeUnless { it.isClosed } ?: Realm.getDefaultInstance().also(threadRealm::set)
                else -> throw exception
            }
        }
    }

    constructor(preferences: PreferencesWrapper) {
        this.realm = Realm.getDefaultInstance()
        this.preferences = preferences
    }

    /**
     * Used with a transaction's Realm (see updateLandmarkGroups and executeAsync), so this DAO's
     * helpers read and write inside that transaction.
     */
    constructor(realm: Realm, preferences: PreferencesWrapper) {
        this.realm = realm
        this.preferences = preferences
    }

    override val authToken: String get() {
        // Yields an empty string when there is no AuthToken row or its token is null.
        return getRealm().where(AuthToken::class.java).findFirst()?.token ?: ""
    }

    override fun saveAuthToken(token: String?) {
        execute(SaveAuthTokenTransaction(token))
    }

    /**
     * Async without callbacks: the call returns before the filter flags are written.
     */
    override fun filter(filterBy: Int, vararg filters: String) {
        getRealm().executeTransactionAsync(FilterTransaction(filters, filterBy))
    }

    override fun clearFilters() {
        getRealm().executeTransactionAsync(ClearFiltersTransaction)
    }

    override fun unstarAll() {
        getRealm().executeTransactionAsync(UnstarAllTransaction)
    }

    override fun insertOrUpdateVehicles(vehicles: List<RealmVehicle>, callback: () -> Unit) {
        // An empty list invokes the callback synchronously and opens no transaction; otherwise the
        // callback runs only after the async commit succeeds.
        if (vehicles.isEmpty()) {
            callback()
            return
        }

        getRealm().executeTransactionAsync(
            InsertOrUpdateVehiclesTransaction(vehicles),
            InsertOrUpdateVehiclesOnSuccess(callback)
        )
    }

    /**
     * Unlike insertOrUpdateVehicles there is no empty-list shortcut, so a transaction is started
     * even for no reports.
     */
    override fun updateVehiclesWithReports(reports: List<VehicleReport>, callback: () -> Unit) {
        getRealm().executeTransactionAsync(
            UpdateVehiclesWithReportsTransaction(reports),
            UpdateVehiclesWithReportsOnSuccess(callback)
        )
    }

    override fun stopTrailing(callback: () -> Unit) {
        getRealm().executeTransactionAsync(StopTrailingTransaction, StopTrailingOnSuccess(callback))
    }

    /**
     * Looks up by the "id" field and returns a detached copy, or null when no vehicle matches.
     */
    private fun getVehicle(deviceNumber: String): RealmVehicle? {
        val match = getRealm().where<RealmVehicle>()
            .equalTo("id", deviceNumber)
            .findFirst()
        return match?.let { getRealm().copyFromRealm(it) }
    }

    /**
     * Among vehicles with a usable position, keeps those that match an active filter without being
     * excluded, or that are implicitly starred; the group makes the two filter conditions bind
     * together before the OR.
     */
    override val visibleStarredVehicles: List<RealmVehicle> get() = getRealm()
        .copyFromRealm(
            getVisibleVehiclesInternal()
                .where()
                .beginGroup()
                .equalTo(RealmVehicle::isActiveFilterExcluded.name, false)
                .equalTo(RealmVehicle::isActiveFilter.name, true)
                .endGroup()
                .or()
                .equalTo(RealmVehicle::isImplicitlyStarred.name, true)
                .findAll()
        )

    /**
     * Only the exact point (0.0, 0.0) is treated as no position; for example (0.0, 12.5) still
     * counts as visible because its longitude is non-zero.
     */
    private fun getVisibleVehiclesInternal(): RealmResults<RealmVehicle> = getRealm()
        .where<RealmVehicle>()
        .beginGroup()
        .notEqualTo(RealmVehicle::latitude.name, 0.0)
        .or()
        .notEqualTo(RealmVehicle::longitude.name, 0.0)
        .endGroup()
        .findAll()

    override val visibleVehicles: List<RealmVehicle> get() =
        getRealm().copyFromRealm(getVisibleVehiclesInternal())

    /**
     * Emits live RealmResults sorted by label rather than copies, so consumers read them on the
     * Realm's thread while it is open.
     */
    override fun getStarredVehiclesAsStream(): Flowable<List<RealmVehicle>> {
        val subject = BehaviorSubject.create<List<RealmVehicle>>()
        val results = getRealm()
            .where<RealmVehicle>()
            .equalTo(RealmVehicle::isImplicitlyStarred.name, true)
            .findAllSorted(RealmVehicle::label.name)
        val disposable: Disposable =
            results.asFlowable().subscribe(StarredVehiclesSubjectConsumer(subject), StarredVehiclesErrorConsumer)
        // Seeds the subject so a subscriber gets the current list at once instead of waiting for
        // the first Realm change emission.
        subject.onNext(results)

        // LATEST keeps only the newest list when the consumer lags; disposing the subject disposes
        // the Realm subscription as well.
        return subject.doOnDispose(StarredVehiclesDisposeAction(disposable)).toFlowable(BackpressureStrategy.LATEST)
    }

    override fun getVisibleStarredVehiclesAsStream(bounds: LatLngBounds): Flowable<List<RealmVehicle>> {
        // Narrows the in-bounds or trailing vehicles with the same active-filter-or-starred rule
        // as visibleStarredVehicles, and detaches each emitted list.
        return queryVehiclesInBounds(bounds)
            .findAll()
            .where()
            .beginGroup()
            .equalTo(RealmVehicle::isActiveFilterExcluded.name, false)
            .equalTo(RealmVehicle::isActiveFilter.name, true)
            .endGroup().or()
            .equalTo(RealmVehicle::isImplicitlyStarred.name, true)
            .findAll().asFlowable().map { getRealm().copyFromRealm(it) }
    }

    /**
     * Returns live RealmResults typed as List; the overload below relies on this by casting the
     * result back to RealmResults.
     */
    fun getFilteredVehicles(): List<RealmVehicle> = getRealm()
        .where<RealmVehicle>()
        .beginGroup()
        .equalTo(RealmVehicle::isActiveFilterExcluded.name, false)
        .equalTo(RealmVehicle::isActiveFilter.name, true)
        .endGroup()
        .or()
        .equalTo(RealmVehicle::isImplicitlyStarred.name, true).findAllSorted(RealmVehicle::label.name)

    /**
     * Refines the filtered set by a case-insensitive substring match on label, firstName or
     * lastName, and re-sorts the matches by label.
     */
    override fun getFilteredVehicles(filter: String): List<RealmVehicle> =
        (getFilteredVehicles() as RealmResults<RealmVehicle>)
            .where()
            .contains(RealmVehicle::label.name, filter, Case.INSENSITIVE)
            .or()
            .contains("firstName", filter, Case.INSENSITIVE)
            .or()
            .contains("lastName", filter, Case.INSENSITIVE)
            .findAllSorted(RealmVehicle::label.name)

    override fun cacheTrails(
        trails: List<VehicleTrail>,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // An empty list reports success synchronously; otherwise a failed commit is routed to
        // onError.
        if (trails.isEmpty()) {
            onSuccess()
            return
        }
        getRealm().executeTransactionAsync(
            CacheTrailsTransaction(trails),
            CacheTrailsOnSuccess(onSuccess),
            CacheTrailsOnError(onError)
        )
    }

    /**
     * The flag does not change the ordering: when it is true, only trailing vehicles that match an
     * active filter or are implicitly starred are kept, and results are always sorted by speedIcon
     * ascending.
     */
    override fun getExplicitlyTrailedVehicles(sortByActivity: Boolean): List<RealmVehicle> {
        val query = getRealm()
            .where<RealmVehicle>()
            .equalTo(RealmVehicle::isExplicitlyTrailing.name, true)

        if (sortByActivity) {
            // The outer group keeps the OR inside it, so the whole block is ANDed with the
            // isExplicitlyTrailing condition.
            query.beginGroup()
                .beginGroup()
                .equalTo(RealmVehicle::isActiveFilterExcluded.name, false)
                .equalTo(RealmVehicle::isActiveFilter.name, true)
                .endGroup()
                .or()
                .equalTo(RealmVehicle::isImplicitlyStarred.name, true)
                .endGroup()
        }

        return query.findAllSorted(RealmVehicle::speedIcon.name, Sort.ASCENDING)
    }

    override fun insertOrUpdateTrips(trips: List<RawTrip>) {
        // Blocking write on the calling thread; an exception from the transaction propagates to
        // the caller.
        getRealm().executeTransaction(InsertOrUpdateTripsTransaction(trips))
    }

    override fun insertIncompleteTripsDayRecord(date: Date) {
        getRealm().executeTransaction(InsertIncompleteTripsDayRecordTransaction(date))
    }

    override fun checkDayTripsComplete(date: Date): Boolean {
        // Returns true only when no incomplete-day record exists for that day and the day is not
        // today, so today is always reported incomplete; for example, today with no record gives
        // false.
        return getRealm().where<RealmIncompleteDayRecord>()
            .equalTo(RealmIncompleteDayRecord::date.name, date.startOfDay())
            .findAll()
            .isEmpty() && date.startOfDay() != Date().startOfDay()
    }

    override fun removeDayFromIncompleteTripsRecord(date: Date) {
        getRealm().executeTransaction(RemoveDayTransaction(date))
    }

    override fun getTrip(tripId: String): RawTrip? {
        // The managed RealmTrip is converted by getTrip, so callers receive a RawTrip.
        return getRealm().where<RealmTrip>()
            .equalTo("id", tripId)
            .findFirst()
            ?.getTrip()
    }

    override fun getTrips(vehicleId: String, date: Date): List<RawTrip> {
        // The window runs from local midnight to 23:59:59.999 of the date's day, and lessThan
        // excludes that final millisecond itself.
        val beginningTimestamp = DateTime(date).withTime(0, 0, 0, 0).millis
        val endingTimestamp = DateTime(date).withTime(23, 59, 59, 999).millis
        // A trip matches if either its origin or its destination falls inside the day; a trip from
        // 23:30 to 00:20 next day is returned for both dates. The results are then sorted by
        // TripStartComparator.
        return getRealm()
            .where<RealmTrip>()
            .beginGroup()
            .equalTo("entities.entityId", vehicleId)
            .equalTo("entities.entityType", "vehicle")
            .greaterThanOrEqualTo("origin.timestamp", beginningTimestamp)
            .lessThan("origin.timestamp", endingTimestamp)
            .endGroup()
            .or()
            .beginGroup()
            .equalTo("entities.entityId", vehicleId)
            .equalTo("entities.entityType", "vehicle")
            .greaterThanOrEqualTo("destination.timestamp", beginningTimestamp)
            .lessThan("destination.timestamp", endingTimestamp)
            .endGroup()
            .findAll()
            .map { it.getTrip() }.sortedWith(TripStartComparator<RawTrip>())
    }

    override fun getVisibleVehiclesAsStream(bounds: LatLngBounds): Flowable<out List<RealmVehicle>> =
        queryVehiclesInBounds(bounds)
            .findAll()
            .asFlowable()
            .map { getRealm().copyFromRealm(it) }

    override fun getFiltersAsStream(): Flowable<List<ActiveFilter>> {
        // distinct("index") keeps one ActiveFilter per index value; the subject is seeded and torn
        // down the same way as the starred stream.
        val subject = BehaviorSubject.create<List<ActiveFilter>>()
        val results = getRealm()
            .where(ActiveFilter::class.java)
            .distinct("index")
        val disposable: Disposable = results.asFlowable()
            .subscribe(FiltersStreamConsumer<ActiveFilter>(subject), FiltersStreamErrorConsumer)
        subject.onNext(results)

        return subject.doOnDispose(DisposeSubscriptionAction(disposable)).toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * From the vehicles with a position, keeps those being explicitly trailed or those inside the
     * bounds.
     */
    private fun queryVehiclesInBounds(bounds: LatLngBounds): RealmQuery<RealmVehicle> =
        getVisibleVehiclesInternal().where()
            .equalTo(RealmVehicle::isExplicitlyTrailing.name, true)
            .or()
            .beginGroup()
            .greaterThanOrEqualTo(RealmVehicle::latitude.name, bounds.southwest.latitude)
            .lessThanOrEqualTo(RealmVehicle::latitude.name, bounds.northeast.latitude)
            .beginGroup()
            .greaterThanOrEqualTo(RealmVehicle::longitude.name, bounds.southwest.longitude)
            .apply {
                // When the southwest longitude is greater than the northeast one, the bounds cross
                // the 180th meridian, so the test becomes longitude >= southwest OR longitude <=
                // northeast; with 170 and -170, both 175 and -175 match.
                if (bounds.southwest.longitude <= bounds.northeast.longitude)
                    lessThanOrEqualTo(RealmVehicle::longitude.name, bounds.northeast.longitude)
                else
                    or().lessThanOrEqualTo(
                        RealmVehicle::longitude.name,
                        bounds.northeast.longitude
                    )
            }
            .endGroup()
            .endGroup()

    override fun getVehiclesWithReports(reports: List<VehicleReport>): List<RealmVehicle> {
        // Returns early, without querying, when there are no reports.
        if (reports.isEmpty()) return emptyList()
        // Matches vehicles whose id appears in the reports and orders them with
        // VehiclesByDistanceComparator; the returned list holds managed objects.
        return getRealm().where<RealmVehicle>()
            .`in`("id", reports.map { it.vehicleId }.toTypedArray())
            .findAll()
            .sortedWith(VehiclesByDistanceComparator)
    }

    override fun withConversation(id: String, action: (Conversation) -> Unit) {
        // The action receives the managed Conversation and is skipped when the id is unknown.
        getRealm().where<Conversation>()
            .equalTo("id", id)
            .findFirst()
            ?.let(action)
    }

    /**
     * Draft ids count downward from the smallest stored id: a minimum of -3 gives -4, and an empty
     * table gives -1. copyToRealm needs an open write transaction, so this must be called inside
     * one.
     */
    override fun createMessageDraft(message: String): Message {
        val currentMaxMessageId = getRealm().where(Message::class.java).min("id")?.toLong()
        val nextPrimaryKey = (currentMaxMessageId ?: 0L) - 1
        val messageUsername = preferences.getUsername()

        // Without a stored username no draft is written and an exception is thrown.
        messageUsername?.let {
            return getRealm().copyToRealm(
                Message(
                    nextPrimaryKey,
                    username = messageUsername,
                    text = message,
                    syncedWithServer = false
                )
            )
        } ?: throw Exception("No username available when sending a message")
    }

    override fun startConversation(conversation: Conversation) {
        getRealm().executeTransaction(StartConversationTransaction(conversation))
    }

    override fun insertOrUpdateConversations(
        conversations: List<Conversation>,
        callback: () -> Unit
    ) {
        getRealm().executeTransactionAsync(
            InsertOrUpdateConversationsTransaction(conversations),
            InsertOrUpdateConversationsOnSuccess(callback)
        )
    }

    override fun getConversation(phoneNumber: String): Conversation? {
        // Returns the managed object, or null when no conversation has that phone number.
        return getRealm().where<Conversation>().equalTo("phoneNumber", phoneNumber).findFirst()
    }

    override fun getConversations(): Collection<Conversation> {
        // Sorted by date descending, newest first, as live results.
        return getRealm().where<Conversation>().findAllSorted("date", Sort.DESCENDING)
    }

    override fun insertOrUpdateLandmarks(landmarks: List<Landmark>, callback: () -> Unit) {
        getRealm().executeTransactionAsync(
            InsertOrUpdateLandmarksTransaction(landmarks),
            InsertOrUpdateLandmarksOnSuccess(callback)
        )
    }

    override fun addNewLandmarksToGroup(parentId: Long, landmarks: List<Landmark>, onCompleted: () -> Unit) {
        // Inserts the landmarks first; AddNewLandmarksToGroupAction is passed as the success
        // callback, so it runs only after that commit.
        insertOrUpdateLandmarks(landmarks, AddNewLandmarksToGroupAction(this, parentId, landmarks, onCompleted))
    }

    /**
     * Replaces each list entry in place with the stored Landmark that has the same id, leaving
     * entries without a stored match unchanged, so the group written afterwards references the
     * stored objects.
     */
    private fun persistLandmarks(list: MutableList<Landmark>) {
        list.forEachIndexed { index, landmark ->
            val persisted = getRealm()
                .where(Landmark::class.java)
                .equalTo("id", landmark.id)
                .findFirst()
            persisted?.let {
                list[index] = it
            }
        }
    }

    override fun deleteAndUpdateLandmarks(landmarks: List<Landmark>, callback: () -> Unit) {
        // An empty list invokes the callback synchronously and starts no transaction.
        if (landmarks.isEmpty()) {
            callback()
            return
        }
        getRealm().executeTransactionAsync(
            DeleteAndUpdateLandmarksTransaction(landmarks),
            DeleteAndUpdateLandmarksOnSuccess(callback)
        )
    }

    override fun insertOrUpdateLandmarkGroups(
        landmarkGroups: List<LandmarkGroup>,
        callback: () -> Unit
    ) {
        // The shortcut also skips the pruning step below, so an empty list leaves every stored
        // group in place instead of deleting them all.
        if (landmarkGroups.isEmpty()) {
            callback()
            return
        }

        // The lambda runs on Realm's background thread and must use its realm parameter, not
        // getRealm.
        getRealm().executeTransactionAsync({ realm ->
            val landmarkGroupIds = landmarkGroups.map(LandmarkGroup::getId).toTypedArray()
            landmarkGroups.forEach { group ->
                realm.where(LandmarkGroup::class.java)
                    .equalTo("id", group.getId())
                    .findFirst()?.let { persistedGroup ->
                        group.isExpanded = persistedGroup.isExpanded
                        // Carries the stored isExpanded and isVisible flags over onto the incoming
                        // group, so the overwrite does not reset them.
                        group.isVisible = persistedGroup.isVisible
                    }
                // Wraps the transaction's Realm so that persistLandmarks' lookups run inside this
                // transaction.
                RealmDAO(realm, preferences).persistLandmarks(group.childList)
                realm.insertOrUpdate(group)
            }

            // remove landmark groups that are not in the given list
            realm.where(LandmarkGroup::class.java).not().`in`("id", landmarkGroupIds)
                .findAll()
                .deleteAllFromRealm()
        }, InsertOrUpdateLandmarkGroupsOnSuccess(callback))
    }

    override fun clearVisibleLandmarks() {
        getRealm().executeTransactionAsync(ClearVisibleLandmarksTransaction)
    }

    /**
     * Returns a detached copy, or null when no landmark has that id.
     */
    override fun getLandmark(id: Int): Landmark? {
        return getRealm()
            .where(Landmark::class.java)
            .equalTo("id", id)
            .findFirst()
            ?.let { getRealm().copyFromRealm(it) }
    }

    override fun getLandmarksForFilter(filter: String): List<Landmark> =
        getRealm().where(Landmark::class.java).contains("label", filter, Case.INSENSITIVE).findAllSorted("label")

    override fun getLandmarkGroups(): Collection<LandmarkGroup> =
        getRealm().where(LandmarkGroup::class.java).findAllSorted("label")

    override fun getVisibleLandmarksAsObservable(): Flowable<List<Landmark>> {
        // Unlike the other streams, the subject is not seeded, so the first list arrives only when
        // the Realm flowable emits; no error consumer is attached.
        val subject = BehaviorSubject.create<List<Landmark>>()
        val disposable: Disposable =
            getRealm().where(Landmark::class.java).equalTo("starred", true).findAll()
                .asFlowable()
                .subscribe(VisibleLandmarksSubjectConsumer(subject))

        return subject.doOnDispose(VisibleLandmarksDisposeAction(disposable)).toFlowable(BackpressureStrategy.LATEST)
    }

    override fun insertOrUpdateAlerts(alerts: List<Alert>) {
        getRealm().executeTransaction(InsertOrUpdateAlertsTransaction(alerts))
    }

    override fun deleteAlerts(alerts: List<Alert>) {
        // Alerts with a null id are dropped before deletion.
        val alertIds: MutableList<String> = mutableListOf()
        alerts.mapNotNullTo(alertIds) { it.id }
        try {
            getRealm().executeTransaction(DeleteAlertsTransaction(alertIds))
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is logged and swallowed; other exceptions from the
            // transaction reach the caller.
            Timber.e("IllegalArgumentException error with deleteAlerts: $e")
        }
    }

    override fun getAlertsByVehicleId(vehicleId: String): List<Alert> {
        // Detached copies, so the list stays usable after the Realm closes.
        return getRealm().copyFromRealm(getRealm().where(Alert::class.java).equalTo("vehicleId", vehicleId).findAll())
    }

    override fun getAlert(vehicleId: String, type: String): Alert? {
        return getRealm()
            .where(Alert::class.java)
            .equalTo("vehicleId", vehicleId)
            .equalTo("type", type)
            .findFirst()?.let { getRealm().copyFromRealm(it) }
    }

    override fun mergeAlertsByVehicle(vehicleId: String, alerts: List<Alert>) {
        getRealm().executeTransaction(MergeAlertsByVehicleTransaction(vehicleId, alerts))
    }

    override fun search(searchTerm: CharSequence, onResult: (List<SearchResult<*>>) -> Unit) {
        val results: MutableList<SearchResult<*>> = mutableListOf()

        // Vehicles are gathered first and landmarks second, both by case-insensitive label match
        // and detached, then merged and sorted by label.
        results.addAll(getRealm().where<RealmVehicle>()
            .contains("label", searchTerm.toString(), Case.INSENSITIVE)
            .findAll()
            .let { getRealm().copyFromRealm(it) }
            .map { SearchResult<RealmVehicle>(it) })

        results.addAll(getRealm().where<Landmark>()
            .contains("label", searchTerm.toString(), Case.INSENSITIVE)
            .findAll()
            .let { getRealm().copyFromRealm(it) }
            .map { SearchResult<Landmark>(it) })

        // The callback is invoked synchronously, before search returns.
        results.sortedWith(SearchResultLabelComparator<SearchResult<*>>()).let(onResult)
    }

    override fun recordHistory(searchResult: SearchResult<*>) {
        // The whole read-modify-replace runs in one transaction, so the table is never left empty
        // between the delete and the insert.
        execute {
            val history = getRealm().copyFromRealm(getRealm().where<HistoricalEntity>().findAll()).toMutableList()
            val newEntity = HistoricalEntity.from(searchResult)
            // An entry with the same id and type only gets its timestamp refreshed; otherwise the
            // new entity is appended.
            history.firstOrNull { it.id == newEntity.id && it.type == newEntity.type }?.let {
                it.timestamp = newEntity.timestamp
            } ?: history.add(newEntity)

            if (history.size > 1) history.sortWith(RecordHistoryComparator<HistoricalEntity>())

            // Keeps the first five entries in comparator order; with six entries, the sixth is
            // dropped.
            history.take(5).also {
                getRealm().delete<HistoricalEntity>()
                getRealm().insert(it)
            }
        }
    }

    override fun getSearchHistory(): List<SearchResult<*>> {
        // History entries of any other type, or whose target no longer exists, are left out of the
        // result.
        return getRealm().copyFromRealm(getRealm().where<HistoricalEntity>().findAll()).mapNotNull {
            when (it.type) {
                // 1 = vehicle, 2 = landmark
                2 -> getLandmark(it.id.toInt())?.let(::SearchResult)
                1 -> getVehicle(it.id)?.let(::SearchResult)
                else -> null
            }
        }
    }

    override fun putScoreCard(scoreCard: ScoreCard) {
        putScoreCard(listOf(scoreCard))
    }

    /**
     * All cards are written in one transaction; for each one the old rows are cleared before the
     * card, daily scores, aggregates and expiry are inserted.
     */
    override fun putScoreCard(scorecards: Collection<ScoreCard>) {
        execute {
            scorecards.forEach { scoreCard ->
                cleanScoreCard(scoreCard.id, scoreCard.type.type, it)
                it.insertOrUpdate(RealmScoreCard.from(scoreCard))
                it.insertOrUpdate(RealmDailyScore.from(scoreCard))
                it.insertOrUpdate(RealmScoreEventAggregate.from(scoreCard))
                // The expiry row is stamped with the end of the current day.
                it.insertOrUpdate(SafetyExpiry(scoreCard.id, scoreCard.type.type, Date().endOfDay()))
            }
        }
    }

    /**
     * A missing SafetyExpiry row counts as expired (true).
     */
    private fun getSafetyExpiry(vehicleId: String, type: Int): Boolean {
        return getRealm().where<SafetyExpiry>()
            .equalTo("vehicleId", vehicleId)
            .equalTo("type", type)
            .findFirst()?.expired ?: true
    }

    /**
     * Deletes the card and aggregates matching id and type, and daily scores for the id dated
     * after now minus (type + 1) days; for type 7 that is the last 8 days. The daily-score delete
     * does not filter by type.
     */
    private fun cleanScoreCard(vehicleId: String, type: Int, realm: Realm): Boolean {
        realm.where<RealmScoreCard>()
            .equalTo("id", vehicleId)
            .equalTo("type", type)
            .findAll()
            .deleteAllFromRealm()

        realm.where<RealmScoreEventAggregate>()
            .equalTo("id", vehicleId)
            .equalTo("type", type)
            .findAll()
            .deleteAllFromRealm()

        return realm.where<RealmDailyScore>()
            .equalTo("id", vehicleId)
            .greaterThan("date", DateTime.now().minusDays(type + 1).toDate())
            .findAll()
            .deleteAllFromRealm()
    }

    /**
     * Assembles the card from three tables, using the same (type + 1)-day window as
     * cleanScoreCard. Daily scores are sorted by date ascending and aggregates by name. Returns
     * null when no card row exists, even if daily scores do.
     */
    override fun getScoreCard(id: String, type: Int): ScoreCard? {
        val aggregateScores =
            getRealm().where<RealmScoreEventAggregate>()
                .equalTo("id", id)
                .equalTo("type", type)
                .findAll()
                .map { it.scoreEventAggregate }
                .sortedWith(ScoreCardNameComparator<ScoreEventAggregate>())

        val dailyScores =
            getRealm().where<RealmDailyScore>()
                .equalTo("id", id)
                .greaterThan("date", DateTime.now().minusDays(type + 1).toDate())
                .findAll()
                .sort("date")
                .map { it.dailyScore }
        return getRealm().where<RealmScoreCard>()
            .equalTo("id", id)
            .equalTo("type", type)
            .findFirst()?.let { it.scoreCard }?.copy(
                dailyScores = dailyScores,
                events = aggregateScores,
                expired = getSafetyExpiry(id, type)
            )
    }

    override fun getNetPromoterScore(): NetPromoterScore? {
        // Returns the first stored score as a detached copy, or null when none is stored.
        return getRealm().where(NetPromoterScore::class.java).findFirst()?.let { getRealm().copyFromRealm(it) }
    }

    override fun setNetPromoterScore(score: NetPromoterScore) {
        execute(NetPromoterScoreTransaction(score))
    }

    /**
     * Blocking transaction on the calling thread; the function receives the Realm that is in write
     * mode.
     */
    override fun execute(function: (Realm) -> Unit) {
        getRealm().executeTransaction(FunctionTransaction(function))
    }

    override fun executeAsync(function: (DatabaseAccessObject) -> Unit, callback: () -> Unit) {
        // The function gets a DAO bound to the background transaction's Realm, so its reads and
        // writes are part of that transaction; the callback runs after the commit succeeds.
        getRealm().executeTransactionAsync({ data ->
            function(RealmDAO(data, preferences))
        }, ExecuteAsyncOnSuccess(callback))
    }

    override fun clearDb() {
        // Realm's deleteAll must run inside a write transaction, and this method does not open one
        // itself.
        getRealm().deleteAll()
    }

    override fun close() {
        // On the owning thread, the next getRealm call sees the closed instance and reopens a
        // default one.
        getRealm().close()
    }
}

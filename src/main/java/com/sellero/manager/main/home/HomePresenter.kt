/*
 * Keeps the home screen's data in sync while the view is bound. It routes bus events, and it polls
 * every 25 seconds to choose which refreshes to run. Vehicles, groups and hierarchies load in
 * coroutines, each guarded by an in-flight flag; messages, landmark groups and landmarks load
 * through Rx subscriptions whose SerialDisposable holder doubles as the guard. Refreshes chain:
 * vehicles lead to groups, then hierarchies, which signal vehicle completion; landmark groups lead
 * to paged landmarks, which signal landmark completion. Once both completion subjects have fired,
 * the earlier of their two times is saved as the last complete update.
 */
package com.sellero.manager.main.home

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.services.AccountService
import com.sellero.manager.data.network.services.LandmarkService
import com.sellero.manager.data.network.services.MessagingService
import com.sellero.manager.data.network.services.NPSService
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.isSet
import com.sellero.manager.rxbus.ConversationEvent
import com.sellero.manager.rxbus.Event
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.MapLoadedEvent
import com.sellero.manager.rxbus.ReloadEvent
import com.sellero.manager.rxbus.ResetPasswordEvent
import com.sellero.manager.rxbus.RxBus
import com.sellero.manager.rxbus.VehiclesLoadedEvent
import com.sellero.spriggan.Spriggan
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeUtils
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

class HomePresenter(
    private val rxBus: RxBus,
    private val preferences: PreferencesWrapper,
    private val daoProvider: DaoProvider,
    private val vehicleRepo: VehicleRepository,
    private val messagingService: MessagingService,
    private val landmarkService: LandmarkService,
    private val accountService: AccountService,
    private val npsService: NPSService,
    private val schedulerProvider: SchedulerProvider
) : Presenter<HomeView>() {
    /**
     * Each flag stops a second call from starting while one of that kind is still running; the
     * matching cache callback or an exception clears it.
     */
    private var groupRequestInFlight = false
    private var hierarchyRequestInFlight = false
    private var vehicleRequestInFlight = false
    /**
     * Holds a map request until the map screen reports it has loaded.
     */
    private var mapEvent: MapEvent? = null

    private val messageDisposable = SerialDisposable()
    private val landmarkDisposable = SerialDisposable()
    private val landmarkGroupDisposable = SerialDisposable()
    /**
     * Emits the time a full landmark paging run finished; read only by the combineLatest in
     * onBind.
     */
    private val landmarksCompletedSubject = PublishSubject.create<Long>()
    /**
     * Emits the time hierarchies arrived from the remote, which ends the vehicles, groups and
     * hierarchies chain.
     */
    private val vehiclesCompletedSubject = PublishSubject.create<Long>()
    /**
     * Carries the start row of the next landmark page to fetch.
     */
    private val landmarksSubject = PublishSubject.create<Int>()

    /**
     * Saved so that onBind can reopen the same section through navigate.
     */
    fun onNavItemSelected(id: Int) {
        preferences.saveNavItem(id)
    }

    override fun onBind() {
        // Unbinding empties the three holders rather than disposing them: a disposed
        // SerialDisposable disposes whatever is set in it next, and no fetch would run again.
        +Disposables.fromAction { listOf(messageDisposable, landmarkDisposable, landmarkGroupDisposable).forEach { it.set(null) } }

        +rxBus.asObservable()
            .filter { it is Event }
            .map { it as Event }
            .subscribe { processEvent(it) }

        +Observable.interval(0, 25, TimeUnit.SECONDS)
            .subscribe({
                // Only the first matching branch runs, and the interval's zero delay runs a check
                // at once on bind. With 25-second ticks and a 30,000 ms threshold, a vehicle
                // update at 0 s is skipped at 25 s and repeated at 50 s.
                when {
                    // More than 86,400,000 ms since the last complete update triggers the full
                    // chain, including a full message window and landmarks.
                    preferences.lastCompleteUpdate + DateTimeConstants.MILLIS_PER_DAY < DateTimeUtils.currentTimeMillis() -> {
                        // Groups are fetched only from the vehicles' remote callback, so they
                        // follow fresh vehicle data.
                        retrieveVehicles(force = true) { retrieveVehicleGroups() }
                        retrieveMessages(true)
                        retrieveLandmarkGroups()
                    }
                    // A forced vehicle fetch runs after 600,000 ms, with messages fetched
                    // incrementally.
                    System.currentTimeMillis() - preferences.lastForcedVehicleUpdate >= 10 * DateTimeConstants.MILLIS_PER_MINUTE -> {
                        retrieveVehicles(true)
                        retrieveMessages(false)
                    }
                    System.currentTimeMillis() - preferences.lastVehicleUpdate >= DateTimeConstants.MILLIS_PER_MINUTE / 2 -> {
                        retrieveMessages(false)
                        retrieveVehicles(false)
                    }
                }
            }, {
                Timber.e(it)
            })

        // combineLatest waits until both subjects have emitted once, then emits the smaller time.
        // For example, landmarks 1000 and vehicles 900 saves 900, so the complete-update stamp
        // never runs ahead of the slower part.
        val latest = BackpressureStrategy.LATEST
        +Observable.combineLatest(
            landmarksCompletedSubject.toFlowable(latest).toObservable(),
            vehiclesCompletedSubject.toFlowable(latest).toObservable(),
            BiFunction { landmarks: Long, vehicle: Long ->
                if (landmarks >= vehicle) vehicle else landmarks
            }
        )
            .subscribe(
                {
                    preferences.saveLastCompleteUpdate(it)
                },
                {
                    Timber.e(it)
                }
            )


        +npsService.checkForNPSTrigger()
            .observeOn(schedulerProvider.ui())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    // A null body or a false shouldPrompt leaves the dialog hidden.
                    result.body()?.let { response ->
                        if (response.shouldPrompt) {
                            view()?.showNpsDialog()
                        }
                    }
                }
            }, {
                Timber.e(it)
            })

        view()?.navigate(preferences.getNavItem())
    }


    //region Events
    private fun processEvent(e: Event) {
        when (e) {
            is MapEvent -> {
                view()?.hideKeyboard()
                // The map is opened first; the nested event is forwarded only once MapLoadedEvent
                // arrives, so the map exists to receive it.
                mapEvent = e
                view()?.showMap()
            }
            is MapLoadedEvent -> {
                // Clearing afterwards means a repeated MapLoadedEvent with no new MapEvent sends
                // nothing.
                mapEvent?.event?.let { rxBus.send(it) }
                mapEvent = null
            }
            is ConversationEvent -> {
                view()?.showConversation(e.phoneNumber)
            }
            is ReloadEvent -> {
                // Does the same work as the daily branch of the poll, and also refreshes
                // permissions.
                retrieveMessages(true)
                retrieveVehicles(true) { retrieveVehicleGroups() }
                retrieveLandmarkGroups()
                retrievePermissions()
            }
            is ResetPasswordEvent -> {
                view()?.sendToLogin()
            }
        }
    }
    //endregion

    //region Vehicles
    private fun retrieveVehicleGroups() {
        if (groupRequestInFlight) return

        groupRequestInFlight = true
        // The transaction is stopped only in onCache, and cancelled with the exception message on
        // failure.
        val transaction = Spriggan.transactionStart("GetVehicleGroupsService")
        launch {
            try {
                // The flag stays set until onCache runs, so a poll during the remote call cannot
                // start another group fetch.
                vehicleRepo.refreshGroups(
                    onRemote = {
                        retrieveHierarchies()
                    },
                    onCache = {
                        groupRequestInFlight = false
                        Spriggan.transactionStop(transaction)
                    }
                )
            } catch (e: Exception) {
                groupRequestInFlight = false
                Spriggan.transactionCancel(transaction, e.message)
            }
        }
    }

    private fun retrieveHierarchies() {
        if (hierarchyRequestInFlight) return

        hierarchyRequestInFlight = true
        launch {
            val transaction = Spriggan.transactionStart("GetVehicleHierarchiesService")
            try {
                // The remote callback marks the vehicle side of a complete update; the cache
                // callback releases the guard.
                vehicleRepo.refreshHierarchies(
                    onRemote = {
                        vehiclesCompletedSubject.onNext(Date().time)
                    },
                    onCache = { hierarchies ->
                        hierarchyRequestInFlight = false
                        Spriggan.transactionStop(transaction)
                        preferences.setHasHierarchies(hierarchies.isNotEmpty())
                    }
                )
            } catch (e: Exception) {
                hierarchyRequestInFlight = false
                Spriggan.transactionCancel(transaction, e.message)
            }
        }
    }

    private fun retrieveVehicles(force: Boolean, completionBlock: (() -> Unit)? = null) {
        if (vehicleRequestInFlight) return

        launch {
            vehicleRequestInFlight = true
            // A forced fetch has an empty value, which the transaction logs as "Ever"; otherwise
            // it logs the stored last exec time.
            val value = if (force) "" else preferences.getLastVehicleExecTime()
            val transaction = Spriggan.transactionStart("GetVehiclesService", "Since", value.ifEmpty { "Ever" })

            try {
                vehicleRepo.refreshVehicles(
                    force,
                    onRemote = {
                        rxBus.send(VehiclesLoadedEvent)
                        completionBlock?.invoke()
                    }
                )
                // The guard is released after refreshVehicles returns, on success and in the catch
                // alike.
                vehicleRequestInFlight = false
                Spriggan.transactionStop(transaction)
            } catch (e: Exception) {
                vehicleRequestInFlight = false
                Spriggan.transactionCancel(transaction, e.message)
            }
        }
    }
    //endregion

    //region Messaging
    private fun retrieveMessages(fullRefresh: Boolean) {
        if (messageDisposable.isSet()) return

        val formatter = DateTimeFormat.forPattern("MM/dd/yyyy")
        val today = DateTime()

        // The window reaches back 90 days. An incremental fetch starts from the stored last
        // message update and falls back to that 90-day mark.
        val last = today.minusDays(DAYS_OF_MESSAGES).millis
        val previousDate = if (fullRefresh) last else preferences.getLastMessageUpdate(last)

        // Both ends are day-only MM/dd/yyyy strings, so an incremental fetch asks again for the
        // whole stored day through today.
        val first = formatter.print(previousDate)
        val second = formatter.print(today)

        messageDisposable.set(
            messagingService.getMessages(first, second)
                .observeOn(schedulerProvider.ui())
                .map { it.data }
                .subscribe({ conversations ->
                    daoProvider { db ->
                        db.insertOrUpdateConversations(conversations) {
                            // The stored time is when this request started, and it is saved only
                            // once the conversations are written.
                            preferences.saveLastMessageUpdate(today.millis)
                        }
                        // Releasing the holder lets the next poll or reload fetch messages again.
                        messageDisposable.set(null)
                    }
                }, {
                    messageDisposable.set(null)
                    Timber.e(it)
                })
        )
    }
    //endregion

    //region Landmarks
    private fun retrieveLandmarkGroups() {
        if (landmarkGroupDisposable.isSet()) return

        landmarkGroupDisposable.set(
            landmarkService.getGroups()
                .observeOn(schedulerProvider.ui())
                .map { it.data }
                .subscribe({ groups ->
                    daoProvider { db ->
                        db.insertOrUpdateLandmarkGroups(groups) {
                            // Landmarks are fetched only after their groups are stored.
                            retrieveLandmarks()
                        }
                        landmarkGroupDisposable.set(null)
                    }
                }, {
                    Timber.e(it)
                    landmarkGroupDisposable.set(null)
                })
        )
    }

    private fun retrieveLandmarks() {
        if (landmarkDisposable.isSet()) return

        // Gathers every page of this run so the last page can hand the full set to
        // deleteAndUpdateLandmarks.
        val landmarksToAdd = mutableListOf<Landmark>()

        // Pages through landmarks; a full page requests the next one, a short page ends the run.
        landmarkDisposable.set(
            landmarksSubject.startWith(0)
                .subscribe { row ->
                    landmarkService.getLandmarks(row, LANDMARK_PAGE_SIZE)
                        .observeOn(schedulerProvider.ui())
                        .map { it.data }
                        .subscribe({ landmarks ->
                            Timber.d("got ${landmarks.size} landmarks starting at row $row")
                            daoProvider { db ->
                                db.insertOrUpdateLandmarks(landmarks) {
                                    landmarksToAdd.addAll(landmarks)
                                    // A full page asks for the next one. For 2,500 landmarks, rows
                                    // 0 and 1000 return 1000 each and row 2000 returns 500, which
                                    // ends the run. With exactly 2,000, row 2000 returns an empty
                                    // page, which also ends it.
                                    if (landmarks.size == LANDMARK_PAGE_SIZE) {
                                        // This page's handle is closed before the next page is
                                        // requested.
                                        db.close()
                                        landmarksSubject.onNext(row + LANDMARK_PAGE_SIZE)
                                    } else {
                                        db.deleteAndUpdateLandmarks(landmarksToAdd) {
                                            db.close()
                                            // Signals the landmark side of a complete update only
                                            // after the final write finishes.
                                            landmarksCompletedSubject.onNext(DateTimeUtils.currentTimeMillis())
                                            landmarkDisposable.set(null)
                                        }
                                    }
                                }
                            }
                        }, {
                            // A failed page clears the guard, so a later refresh starts again at
                            // row 0.
                            landmarkDisposable.set(null)
                            Timber.e(it, "Landmark subscription failure")
                        })
                }
        )
    }
    //endregion

    private fun retrievePermissions() {
        +accountService.getPermissions()
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // True only when the permission list holds the exact string "Alerts".
                preferences.setHasAlertPermission(it.data.permissions.contains("Alerts"))
            }, {
                Timber.e(it, "Failed to retrieve permissions: ")
            })
    }

    /**
     * Goes through the same path as a bus MapEvent; an unknown id does nothing.
     */
    fun onOpenedWithVehicleIntent(vehicleId: String) {
        launch {
            vehicleRepo.getVehicleById(vehicleId)?.let { vehicle ->
                processEvent(MapEvent(vehicle))
            }
        }
    }

    companion object {
        /**
         * Sets the length of the message window in days and the landmark page size, which also
         * decides when paging stops.
         */
        private const val DAYS_OF_MESSAGES = 90
        private const val LANDMARK_PAGE_SIZE = 1000
    }
}

/*
 * Drives a vehicle map screen: it decides where the camera goes, which vehicles, trails and
 * landmarks are drawn, and which entity fills the bottom sheet, and it stores the user's toggles
 * in preferences. Binding subscribes to a map-ready signal, and only once onMapReady emits does
 * onViewReady hook up the event bus and the debounced ignition alert streams, then restore the
 * saved landmark, pin, drawer settings and camera. Selection, follow mode, filters and camera
 * position live in preferences, so most methods write there and then call refreshMap, which
 * replaces the single live vehicle stream with one for the current camera bounds. Network work
 * runs either as Rx streams observed on the UI scheduler or inside launched coroutines, and
 * subscriptions held in dataSource are cleared on unbind.
 */
package com.sellero.manager.main.home.map

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.sellero.manager.Constants
import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.Alert
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.data.network.ReverseGeocoder
import com.sellero.manager.data.network.services.AlertService
import com.sellero.manager.data.network.services.GoogleMapService
import com.sellero.manager.data.network.services.LandmarkService
import com.sellero.manager.data.network.services.TripsService
import com.sellero.manager.data.network.services.VehicleService
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import com.sellero.manager.main.home.map.search.SearchResult
import com.sellero.manager.rxbus.ConversationEvent
import com.sellero.manager.rxbus.LandmarkEvent
import com.sellero.manager.rxbus.MapLoadedEvent
import com.sellero.manager.rxbus.ProximityEvent
import com.sellero.manager.rxbus.ReloadEvent
import com.sellero.manager.rxbus.RxBus
import com.sellero.manager.rxbus.VehicleEvent
import com.sellero.manager.rxbus.VehiclesLoadedEvent
import com.sellero.manager.trimmedLat
import com.sellero.manager.trimmedLong
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Members marked internal are read by the consumer and task classes that are handed this
 * presenter, such as VehicleListConsumer, TrailsCacher and ExplicitTrailsTask, so changing their
 * visibility or meaning affects those helpers too.
 */
class MapPresenter constructor(private val rxBus: RxBus,
                               internal val preferences: PreferencesWrapper,
                               private val service: VehicleService,
                               private val tripService: TripsService,
                               internal val daoProvider: DaoProvider,
                               private val alertService: AlertService,
                               private val landmarkService: LandmarkService,
                               private val geocodeService: ReverseGeocoder,
                               private val schedulerProvider: SchedulerProvider,
                               private val googleMapService: GoogleMapService,
                               internal val vehicleRepo: VehicleRepository
) : Presenter<MapView>() {

    /**
     * Read once at construction, so it keeps its value for this presenter's lifetime even after
     * onVehiclesLoaded calls preferences.onFirstRun; onVehiclesLoaded reads preferences.isFirstRun
     * directly instead.
     */
    private val firstRun = preferences.isFirstRun
    /**
     * Vehicle id to the polyline drawn when trailing all vehicles; the value is null when there
     * was no view to draw on, and the entry count counts toward the 100-trail cap in
     * drawImplicitTrail.
     */
    internal val implicitTrails: HashMap<String, Polyline?> = HashMap()
    /**
     * Trails the user asked for on single vehicles, kept apart from implicitTrails so
     * removeImplicitTrails leaves them on the map.
     */
    internal val explicitTrails: HashMap<String, Polyline?> = HashMap()
    /**
     * Does not replay, so onViewReady only runs for emissions made after onBind has subscribed;
     * calling onMapReady before onBind skips the view setup.
     */
    private val mapReady: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Holds at most one vehicle-stream subscription: each refreshMap sets a new one, which
     * disposes the one before it.
     */
    private var vehiclesDisposable = SerialDisposable()
    private var dataSource = CompositeDisposable()
    /**
     * Behavior subjects keep the last chosen alert state, so a subscription made again in a later
     * onViewReady receives that last state and routes it once more after the debounce.
     */
    private val ignitionOnAlertSubject: BehaviorSubject<VehicleAlertState> = BehaviorSubject.create<VehicleAlertState>()
    private val ignitionOffAlertSubject: BehaviorSubject<VehicleAlertState> = BehaviorSubject.create<VehicleAlertState>()
    /**
     * The selected vehicle captured on the latest alert click; the debounced router reads it when
     * it fires, not when the click happened.
     */
    private var ignitionOnAlertVehicleId: String? = null
    private var ignitionOffAlertVehicleId: String? = null
    /**
     * One pending alert request per vehicle id and alert type, so a newer request for the same
     * vehicle disposes the older one and only the latest result updates the button.
     */
    private val ignitionOnAlertDisposables = HashMap<String, Disposable>()
    private val ignitionOffAlertDisposables = HashMap<String, Disposable>()
    /**
     * Updated by onToggleTrailAllVehicles; onVehiclesLoaded reads preferences.isTrailing instead
     * of this field.
     */
    private var isTrailing = preferences.isTrailing

    /**
     * Re-read from preferences on every access, so two reads in one method can differ if the
     * selection changes between them.
     */
    internal val vehicleId: String?
        get() = preferences.vehicleId

    override fun onBind() {
        // A fresh SerialDisposable is needed because onUnbind clears dataSource, which disposes
        // the old one, and a disposed SerialDisposable immediately disposes anything set into it
        // later.
        vehiclesDisposable = SerialDisposable()
        +vehiclesDisposable

        // Defers all view setup until the map reports ready, since camera moves and bounds queries
        // need a loaded map.
        dataSource.add(mapReady.subscribe({
            onViewReady()
        }, { e -> Timber.e(e) }))
    }

    fun onMapReady() {
        // Every emission of visible landmarks redraws each one, so a change in the stored
        // landmarks shows up without another call.
        dataSource.add(daoProvider.dao.getVisibleLandmarksAsObservable().subscribe({ landmarks ->
            landmarks.forEach { showLandmark(it) }
        }, { e -> Timber.e(e) }))

        mapReady.onNext(Unit)
    }

    private fun onViewReady() {
        // Added here so onUnbind's clear disposes the vehicle stream along with the other
        // subscriptions.
        dataSource.add(vehiclesDisposable)

        refreshMap()

        dataSource.add(rxBus.asObservable().subscribe({
            // Events are handled on whatever thread the bus emits on; other event types are
            // ignored.
            when (it) {
                is VehiclesLoadedEvent -> onVehiclesLoaded()
                is ProximityEvent -> focusLandmarkAndVehicle(it.vehicleId, it.landmarkId)
                is VehicleEvent -> focusVehicle(it.id)
                is LandmarkEvent -> {
                    // The vehicle selection is cleared first so the sheet and the next refreshMap
                    // show the landmark rather than a vehicle.
                    clearVehicleFocus()
                    onLandmarkClicked(it.id)
                    focusLandmark(it.id)
                }
            }
        }, { e -> Timber.e(e) }))

        // BUFFER backpressure keeps every click, and debounce then passes on only the last state
        // once a second passes without a new one; for example, clicking Off then AlertOnce quickly
        // sends only AlertPerpetual to routeStartAlertEvent, so only one network request is made.
        val ignitionOnDisposable = ignitionOnAlertSubject.toFlowable(BackpressureStrategy.BUFFER)
                .debounce(1, TimeUnit.SECONDS, schedulerProvider.ui())
                .subscribe({
                    routeStartAlertEvent(it)
                }, { e -> Timber.e(e) })

        val ignitionOffDisposable = ignitionOffAlertSubject.toFlowable(BackpressureStrategy.BUFFER)
                .debounce(1, TimeUnit.SECONDS, schedulerProvider.ui())
                .subscribe({
                    routeStopAlertEvent(it)
                }, { e -> Timber.e(e) })

        dataSource.addAll(ignitionOnDisposable, ignitionOffDisposable)

        // A stored id of -1 means no landmark was last selected.
        val lastSelectedId = preferences.lastSelectedLandmarkId

        if (lastSelectedId != -1) {
            val landmark = daoProvider.dao.getLandmark(lastSelectedId)

            if (landmark != null) {
                showLandmark(landmark)
                view()?.bindEntityToBottomSheet(landmark)
            }
        }

        val droppedPin = preferences.droppedPin

        if (droppedPin != null) {
            view()?.loadDroppedPin(droppedPin)
        }

        // The drawer is filled from stored settings so its switches match the map after every
        // bind.
        view()?.setupDrawer(preferences.isTrafficEnabled, preferences.isTrailing,
                isStarredFilterEnabled(), preferences.followType, preferences.mapType,
                preferences.labelType)

        initializeCamera()

        // Sent after initializeCamera, so a vehicle the app was opened with is focused last.
        rxBus.send(MapLoadedEvent())

        // Asked for after initializeCamera has queued the selected vehicle's binding, so the
        // attributes cannot arrive before the sheet shows that vehicle. The local copy lets the
        // null check smart-cast; the property re-reads preferences on every access.
        val vehicleId = vehicleId

        if (vehicleId != null) {
            // The selection may have changed by the time the attributes arrive
            retrieveAttributes(vehicleId) { if (this.vehicleId != null) view()?.setAttributes(it) }
        }
    }

    /**
     * Picks the starting camera in priority order: the selected vehicle, then on the first run the
     * bounds of all visible vehicles, otherwise the camera position saved by onCameraIdle. Moves
     * are not animated.
     */
    private fun initializeCamera() {
        val vehicleId = preferences.vehicleId

        if (vehicleId != null) {
            focusVehicle(vehicleId, false)
        } else {
            if (firstRun) {
                focusVehicles(daoProvider.dao.visibleVehicles, false)
            } else {
                view()?.moveCamera(preferences.latLng, preferences.zoom)
            }
        }
    }

    override fun onUnbind() {
        // Clears rather than disposes, so the same CompositeDisposable takes new subscriptions on
        // the next bind.
        dataSource.clear()
    }

    private fun onVehiclesLoaded() {
        // Runs on each VehiclesLoadedEvent, so following keeps the camera on fresh vehicle
        // positions with animated moves.
        val followType = preferences.followType

        // 2 follows the starred vehicles, 1 follows the selected vehicle
        if (followType == 2) {
            focusVehicles(daoProvider.dao.visibleStarredVehicles, true)
        } else if (followType == 1) {
            focusVehicle(vehicleId ?: "", true)
        }

        // Fits the camera to all visible vehicles only once, on the first load that actually has
        // vehicles; preferences.onFirstRun then stops this branch on later loads.
        if (preferences.isFirstRun && daoProvider.dao.visibleVehicles.isNotEmpty()) {
            focusVehicles(daoProvider.dao.visibleVehicles, false)
            preferences.onFirstRun()
        }

        if (preferences.isTrailing) {
            implicitlyTrailVehicles()
        }
        // Explicit trails are fetched and drawn after every load whether or not trailing all
        // vehicles is on.
        retrieveExplicitTrails(true)
    }

    private fun showLandmark(landmark: Landmark) {
        // A landmark is drawn either as a polygon or as a circle, keyed by its id in the view.
        if (landmark.isPolygon) {
            view()?.showPolygon(landmark.polygon, landmark.id)
        } else {
            view()?.showCircle(landmark.circle, landmark.id)
        }
    }

    /**
     * Fits the camera to the landmark's bounds without animation; unknown ids do nothing.
     */
    internal fun focusLandmark(id: Int) {
        val landmark = daoProvider.dao.getLandmark(id)

        if (landmark != null) {
            showLandmark(landmark)
            view()?.moveCamera(landmark.latLngBounds)
        }
    }

    /**
     * Runs focusVehicleTask in a coroutine, so callers return before the selection is saved or the
     * camera moves.
     */
    private fun focusVehicle(vehicleId: String, isExplicit: Boolean = false) {
        launch {
            focusVehicleTask(vehicleId, isExplicit)
        }
    }

    /**
     * Active alerts are fetched and handed, on the UI scheduler, to VehicleAlertsConsumer with the
     * callback.
     */
    internal fun retrieveVehicleAlerts(vehicleId: String, onAlertsAcquired: (List<Alert>) -> Unit) {
        val disposable = alertService.getActiveAlertsForVehicle(vehicleId).observeOn(schedulerProvider.ui()).subscribe(
                VehicleAlertsConsumer(this, vehicleId, onAlertsAcquired),
                { e -> Timber.e(e) })

        +disposable
    }

    internal fun retrieveVehicleTrips(vehicleId: String,
                                      onTripsAcquired: (List<RawTrip>) -> Unit) {
        launch {
            try {
                daoProvider.dao.use { dao ->
                    val authToken = dao.authToken
                    // now holds the moment three days ago and then the current moment, so the
                    // request covers the last three days up to now.
                    val now = DateTime.now().minusDays(3).toString()
                    val then = DateTime.now().toString()
                    val response = tripService.getVehicleTrips(authToken, now, then, vehicleId).await()

                    if (response.isSuccessful) {
                        // The callback runs only for a successful response; a null body throws
                        // from the non-null assertion and, like a failed status, ends up logged by
                        // the catch.
                        val trips = response.body()!!.data

                        onTripsAcquired.invoke(trips)
                    } else {
                        throw Exception("${response.code()}: ${response.message()}")
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Used for proximity events: selects the vehicle and fits the camera to the landmark's bounds
     * widened to include the vehicle's position; nothing happens unless both are found.
     */
    private fun focusLandmarkAndVehicle(vehicleId: String, landmarkId: Int) {
        launch {
            val landmark = daoProvider.dao.getLandmark(landmarkId)
            val vehicle = vehicleRepo.getVehicleById(vehicleId)

            if (landmark != null && vehicle != null) {
                focusLandmark(landmarkId)

                preferences.saveVehicle(vehicleId)

                // including returns a bounds enlarged just enough to contain the vehicle, so both
                // stay in view after the animation.
                val bounds = landmark.latLngBounds.including(vehicle.position)

                view()?.animateCamera(bounds)

                view()?.bindEntityToBottomSheet(vehicle)
            }
        }
    }

    /**
     * Tapping empty map clears every kind of selection: vehicle, follow mode widget, landmark and
     * dropped pin, then reloads the vehicles in view.
     */
    fun onMapClicked() {
        preferences.saveVehicle(null as RealmVehicle?)

        view()?.updateFollowingWidget(0)

        preferences.unsetLastLandmark()

        clearDroppedPin()

        refreshMap()
    }

    fun clearDroppedPin() {
        preferences.droppedPin = null
    }

    fun onPinClicked(vehicle: RealmVehicle) {
        // Cleared so the next onViewReady does not bind the old landmark to the sheet over the
        // tapped vehicle.
        preferences.unsetLastLandmark()

        focusVehicle(vehicle.id, true)

        // focusVehicle saves the selection only once its coroutine runs, so the tapped vehicle's
        // id is the one to ask for.
        retrieveAttributes(vehicle.id) { view()?.setAttributes(it) }
    }

    /**
     * Starring runs in a coroutine; the false result is returned at once and does not reflect
     * whether starring worked.
     */
    fun onVehicleStarred(vehicleId: String): Boolean {
        launch { onVehicleStarredTask(vehicleId) }

        return false
    }

    /**
     * Animates when the user asked for the move and jumps otherwise; an empty list leaves the
     * camera alone, which also keeps LatLngBounds.builder from building bounds with no points.
     */
    private fun focusVehicles(vehicles: List<RealmVehicle>, isExplicit: Boolean = false) {
        if (vehicles.isNotEmpty()) {
            val builder = LatLngBounds.builder()
            vehicles.forEach { builder.include(it.position) }

            val bounds = builder.build()

            if (isExplicit)
                view()?.animateCamera(bounds)
            else
                view()?.moveCamera(bounds)
        }
    }

    /**
     * When the type is unchanged only the save and refresh happen. Type 1 needs a selected vehicle
     * and type 2 fits the camera to starred vehicles; any other type just saves, with no camera
     * move.
     */
    fun onFollowTypeChanged(type: Int) {
        launch {
            val currentFollowType = preferences.followType

            if (currentFollowType != type) {
                if (type == 1) {
                    vehicleId?.let { vehicleId ->
                        view()?.let { view ->
                            val vehicle = vehicleRepo.getVehicleById(vehicleId)
                            // The widget gets the vehicle's speed icon, or null if the repository
                            // has no vehicle for the selected id.
                            view.updateFollowingWidget(type, vehicle?.speedIcon)
                        }

                        focusVehicle(vehicleId, true)
                    }
                } else if (type == 2) {
                    view()?.updateFollowingWidget(type)

                    val vehicles = daoProvider.dao.visibleStarredVehicles
                    focusVehicles(vehicles, true)
                }
            }

            preferences.saveFollowType(type)

            refreshMap()
        }
    }

    fun onToggleMapType(type: Int) {
        preferences.saveMapType(type)
    }

    fun onToggleLabelType(labelType: Int) {
        // Skips the save and refresh when the label type did not change.
        if (preferences.labelType == labelType) return

        preferences.saveLabelType(labelType)

        refreshMap()
    }

    fun onToggleTraffic(enabled: Boolean) {
        preferences.saveShowTraffic(enabled)
    }

    /**
     * Turning trailing on first draws trails from cached data, then fetches missing ones; turning
     * it off removes only implicit trails.
     */
    fun onToggleTrailAllVehicles(enabled: Boolean) {
        isTrailing = enabled
        preferences.saveTrailing(enabled)

        if (isTrailing) {
            implicitlyTrailVehicles()

            retrieveImplicitTrails()
        } else {
            removeImplicitTrails()
        }
    }

    private fun removeImplicitTrails() {
        // The removal runs inside the callback passed to dao.stopTrailing, so the polylines and
        // map entries are cleared by that call.
        daoProvider.dao.stopTrailing {
            implicitTrails.forEach {
                it.value?.remove()
            }

            implicitTrails.clear()
        }
    }

    fun onToggleFilterStarred(enable: Boolean) {
        preferences.saveFilterStarred(enable)

        refreshMap()

        retrieveExplicitTrails(true)
    }

    /**
     * Needs a view with camera bounds; without one, the previous stream stays in place. The chosen
     * stream depends on the starred filter and is limited to the bounds, so it is rebuilt after
     * every camera stop, filter or label change.
     */
    internal fun refreshMap() {
        val bounds = view()?.getCameraBounds() ?: return

        val stream =
                if (isStarredFilterEnabled()) {
                    daoProvider.dao.getVisibleStarredVehiclesAsStream(bounds)
                } else {
                    daoProvider.dao.getVisibleVehiclesAsStream(bounds)
                }

        // Setting the SerialDisposable disposes the previous stream, so only vehicles for the
        // latest bounds reach VehicleListConsumer.
        vehiclesDisposable.set(stream.subscribe(
                VehicleListConsumer(this), { e -> Timber.e(e) }))
    }

    internal fun isStarredFilterEnabled(): Boolean {
        return preferences.isStarredFilterEnabled
    }

    /**
     * Fits the camera, animated, to all visible vehicles, honouring the starred filter; with no
     * vehicles or no view nothing moves.
     */
    fun focusAllVehicles() {
        val vehicles =
                if (isStarredFilterEnabled()) {
                    daoProvider.dao.visibleStarredVehicles
                } else {
                    daoProvider.dao.visibleVehicles
                }

        if (vehicles.isNotEmpty()) {
            val builder = LatLngBounds.builder()
            vehicles.forEach { builder.include(it.position) }

            view()?.let {
                val bounds = builder.build()
                it.animateCamera(bounds)
            }
        }
    }

    fun onReloadAllDataClicked() {
        rxBus.send(ReloadEvent())
    }

    /**
     * Location updates start if permission is granted; permission is asked for only while
     * firstRun, read at construction, is true.
     */
    fun onConnectedToGoogleApiClient() {
        view()?.let {
            if (it.hasLocationPermissions()) {
                it.initializeLocationUpdates()
            } else if (firstRun) {
                it.requestLocationPermissions()
            }
        }
    }

    /**
     * Saves the settled camera so initializeCamera can restore it, then reloads vehicles for the
     * new bounds.
     */
    fun onCameraIdle(position: CameraPosition?) {
        preferences.saveCameraPosition(position)
        refreshMap()
    }

    internal fun clearVehicleFocus() {
        preferences.saveVehicle(null as RealmVehicle?)

        refreshMap()
    }


    /**
     * The results arrive on the UI scheduler, pass through AttributesExtractor and go to the
     * callback through AttributesConsumer; the subscription sits in dataSource, so unbinding drops
     * a pending result.
     */
    private fun retrieveAttributes(vehicleId: String, onAttributesAcquired: (List<Attribute>) -> Unit) {
        dataSource.add(service.getVehicleAttributes(vehicleId)
                .observeOn(schedulerProvider.ui())
                .map(AttributesExtractor)
                .subscribe(AttributesConsumer(onAttributesAcquired), { e -> Timber.e(e) }))
    }

    /**
     * The runtime comes from the repository's copy found by id, not from the passed object; if
     * none is found the view receives null.
     */
    internal fun cacheVehicleRuntime(vehicle: RealmVehicle) {
        launch {
            val vehicleFromRealm = vehicleRepo.getVehicleById(vehicle.id)
            val runtime = vehicleFromRealm?.runtime

            view()?.setVehicleRuntime(runtime)
        }
    }

    fun messageDriver(vehicle: RealmVehicle) {
        // The driver's phone number is the conversation key; a vehicle with no number does
        // nothing.
        val vehicleId = vehicle.phoneNumber ?: return

        val conversation = daoProvider.dao.getConversation(vehicleId)

        // A conversation is created only if none exists for that number, then the event is sent in
        // either case.
        if (conversation == null) {
            daoProvider.dao.startConversation(
                    Conversation(vehicle.driverName, vehicleId))
        }

        rxBus.send(ConversationEvent(vehicleId))
    }

    /**
     * Street view metadata is checked first: when it reports ok the vehicle's panorama state is
     * shown, otherwise the view gets null. A failed response is thrown and logged, leaving the
     * view unchanged.
     */
    fun onStreetViewClicked(vehicleId: String) {
        launch {
            val vehicle = vehicleRepo.getVehicleById(vehicleId) ?: return@launch

            try {
                val response = googleMapService.streetViewMetaData(vehicle.location,
                        Constants.STREET_VIEW_URI_KEY).await()
                if (response.isSuccessful) {
                    val isOk = response.body()!!.isOk

                    if (isOk) {
                        view()?.showStreetPanoramaViewState(vehicle)
                    } else {
                        view()?.showStreetPanoramaViewState(null)
                    }
                } else {
                    throw Exception(response.message())
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun onLandmarkStreetViewClicked(position: LatLng) {
        launch {
            try {
                // Builds the location as "latitude,longitude", for example 45.5 and -73.6 give
                // "45.5,-73.6".
                val locationRaw = StringBuilder(60)
                        .append(position.latitude)
                        .append(",")
                        .append(position.longitude)
                        .toString()

                val response = googleMapService.streetViewMetaData(locationRaw,
                        Constants.STREET_VIEW_URI_KEY).await()
                if (response.isSuccessful) {
                    val isOk = response.body()!!.isOk

                    if (isOk) {
                        view()?.showLandmarkStreetPanoramaViewState(position)
                    } else {
                        view()?.showLandmarkStreetPanoramaViewState(null)
                    }
                } else {
                    throw Exception(response.message())
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Trail toggling runs in a coroutine; false is returned at once regardless of the outcome.
     */
    fun onTrailClicked(vehicleId: String): Boolean {
        launch { onTrailClickedTask(vehicleId) }

        return false
    }

    /**
     * Fetches the vehicle's active alerts and lets AlertStateConsumer apply them on the UI
     * scheduler.
     */
    fun updateAlertState(vehicleId: String) {
        val disposable = alertService.getActiveAlertsForVehicle(vehicleId).observeOn(schedulerProvider.ui()).subscribe(
                AlertStateConsumer(this, vehicleId), { e -> Timber.e(e) })

        +disposable
    }

    /**
     * Reached only through the debounced ignition-off stream; with no vehicle captured by a click
     * nothing is sent.
     */
    private fun routeStopAlertEvent(vehicleAlertState: VehicleAlertState) {
        val vehicleId = ignitionOffAlertVehicleId

        if (vehicleId != null) {
            // The stored alert of this type may be null, which disableAlert ignores and the other
            // two cases treat as a new alert to create.
            val alert = daoProvider.dao.getAlert(vehicleId, Constants.IGNITION_OFF)

            when (vehicleAlertState) {
                is VehicleAlertState.Off -> disableAlert(alert)
                is VehicleAlertState.AlertOnce -> setAlertToOnce(alert, vehicleId,
                        Constants.IGNITION_OFF)
                is VehicleAlertState.AlertPerpetual -> setAlertToPerpetual(alert, vehicleId,
                        Constants.IGNITION_OFF)
            }
        }
    }

    private fun routeStartAlertEvent(vehicleAlertState: VehicleAlertState) {
        val vehicleId = ignitionOnAlertVehicleId

        if (vehicleId != null) {
            val alert = daoProvider.dao.getAlert(vehicleId, Constants.IGNITION_ON)

            when (vehicleAlertState) {
                is VehicleAlertState.Off -> disableAlert(alert)
                is VehicleAlertState.AlertOnce -> setAlertToOnce(alert, vehicleId,
                        Constants.IGNITION_ON)
                is VehicleAlertState.AlertPerpetual -> setAlertToPerpetual(alert, vehicleId,
                        Constants.IGNITION_ON)
            }
        }
    }

    /**
     * With no stored alert there is nothing to delete. On failure the button is put back to the
     * state the alert holds.
     */
    private fun disableAlert(alert: Alert?) {
        alert ?: return

        val disposable = alertService.deleteAlerts(listOf(alert))
                .observeOn(schedulerProvider.ui())
                .subscribe(DisableAlertConsumer(this, alert),
                        { error ->
                            when (alert.type) {
                                Constants.IGNITION_ON -> view()?.setIgnitionOnAlertButtonState(alert.state)
                                Constants.IGNITION_OFF -> view()?.setIgnitionOffAlertButtonState(alert.state)
                            }

                            Timber.e(error)
                        })

        // Replaces any pending request for the same vehicle and type; alert types other than the
        // two ignition types are not tracked here.
        when (alert.type) {
            Constants.IGNITION_ON -> {
                ignitionOnAlertDisposables[alert.vehicleId]?.dispose()

                ignitionOnAlertDisposables[alert.vehicleId] = disposable
            }

            Constants.IGNITION_OFF -> {
                ignitionOffAlertDisposables[alert.vehicleId]?.dispose()
                ignitionOffAlertDisposables[alert.vehicleId] = disposable
            }
        }
    }

    /**
     * Creates a one-time alert when none exists and switches a perpetual one to once; an alert
     * that is already once sends no request.
     */
    private fun setAlertToOnce(alert: Alert?, vehicleId: String, type: String) {
        if (alert == null) {
            registerAlert(Alert(vehicleId = vehicleId, once = true,
                    type = type))
        } else {
            if (!alert.once) {
                alert.once = true

                registerAlert(alert)
            }
        }
    }

    /**
     * Mirror of setAlertToOnce: creates a perpetual alert or switches a once alert, and sends
     * nothing when it is already perpetual.
     */
    private fun setAlertToPerpetual(alert: Alert?, vehicleId: String, type: String) {
        if (alert == null) {
            registerAlert(Alert(vehicleId = vehicleId, once = false,
                    type = type))
        } else {
            if (alert.once) {
                alert.once = false

                registerAlert(alert)
            }
        }
    }

    /**
     * On success the alerts returned by the service are passed to daoProvider wrapped in
     * InsertAlertsAction; on failure the button goes back to the alert's own state.
     */
    private fun registerAlert(alert: Alert) {
        val disposable = alertService.registerOrUpdateAlerts(listOf(alert))
                .observeOn(schedulerProvider.ui())
                .subscribe({ alerts ->
                            daoProvider(InsertAlertsAction(alerts))
                        },
                        { error ->
                            when (alert.type) {
                                Constants.IGNITION_ON -> view()?.setIgnitionOnAlertButtonState(alert.state)
                                Constants.IGNITION_OFF -> view()?.setIgnitionOffAlertButtonState(alert.state)
                            }

                            Timber.e(error)
                        })

        when (alert.type) {
            Constants.IGNITION_ON -> {
                ignitionOnAlertDisposables[alert.vehicleId]?.dispose()

                ignitionOnAlertDisposables[alert.vehicleId] = disposable
            }

            Constants.IGNITION_OFF -> {
                ignitionOffAlertDisposables[alert.vehicleId]?.dispose()
                ignitionOffAlertDisposables[alert.vehicleId] = disposable
            }
        }
    }

    internal fun retrieveExplicitTrail(vehicle: RealmVehicle) {
        launch {
            retrieveExplicitTrailTask(vehicle)
        }
    }

    /**
     * Work is done by ExplicitTrailsTask; drawAfterRetrieving is passed to it as given.
     */
    private fun retrieveExplicitTrails(drawAfterRetrieving: Boolean = false) {
        launch {
            ExplicitTrailsTask(this@MapPresenter, drawAfterRetrieving).execute()
        }
    }

    internal fun drawExplicitTrail(vehicle: RealmVehicle) {
        launch {
            drawExplicitTrailTask(vehicle)
        }
    }

    internal fun implicitlyTrailVehicles() {
        launch {
            implicitlyTrailVehiclesTask()
        }
    }

    internal fun retrieveImplicitTrails() {
        launch {
            ImplicitTrailsTask(this@MapPresenter).execute()
        }
    }

    /**
     * The old polyline is removed first even when no new one is drawn, so a vehicle that stopped
     * loses its trail. Drawing also needs a cached polyline, a moving vehicle, no explicit trail
     * and fewer than 100 trails in total; for example 60 explicit and 40 implicit trails make 100,
     * so nothing new is drawn.
     */
    internal fun drawImplicitTrail(vehicle: RealmVehicle) {
        implicitTrails[vehicle.id]?.remove()

        if (explicitTrails.size + implicitTrails.size < 100 &&
                vehicle.polyline != null && vehicle.isMoving() && !vehicle.isExplicitlyTrailing) {
            implicitTrails.put(vehicle.id, view()?.showTrail(vehicle.getTrail(), vehicle, 4f))
        }
    }

    /**
     * Only vehicles with no cached polyline are fetched; if all have one, andThen runs at once.
     * Otherwise TrailsCacher gets the extracted trails and andThen.
     */
    internal suspend fun retrieveTrails(vehicles: List<RealmVehicle>, hours: Int, andThen: suspend () -> Unit) {
        val filteredVehicles = vehicles.filter { it.polyline == null }

        if (filteredVehicles.isEmpty()) {
            andThen()
            return
        }

        val dateTime = DateTime().minusHours(hours)

        // since is in seconds: with hours 2 it is the current epoch milliseconds minus 7,200,000,
        // divided by 1000.
        val since = dateTime.millis / 1000

        val ids = filteredVehicles.joinToString(",") { it.id.toString() }

        val map = HashMap<String, Any>()
        map.put("Vehicle IDs", ids)
        map.put("Since", since)

        dataSource.add(service.getVehicleTrails(ids, since)
                .observeOn(schedulerProvider.ui())
                .map(VehicleTrailsExtractor)
                .subscribe(TrailsCacher(this, andThen), { e -> Timber.e(e) }))
    }

    private var mTrailColorIndex = 0

    /**
     * Hands out colors in turn: each call returns the color at the index and advances it, wrapping
     * to 0 after the last of the 20 entries, so the 21st call returns the first color again.
     */
    internal fun getImplicitTrailColor(): Int {
        val color = TRAIL_COLORS[mTrailColorIndex]

        if (mTrailColorIndex >= TRAIL_COLORS.size - 1) {
            mTrailColorIndex = 0
        } else {
            mTrailColorIndex++
        }

        return color
    }

    /**
     * Each click moves the button one step through Off, AlertOnce, AlertPerpetual and back to Off,
     * updating the button at once while the request waits for the debounce.
     */
    fun onIgnitionOnAlertClicked(currentState: VehicleAlertState) {
        ignitionOnAlertVehicleId = vehicleId
        // The selected vehicle is captured before the state is pushed, so the debounced router
        // acts on that vehicle.
        when (currentState) {
            VehicleAlertState.Off -> {
                view()?.setIgnitionOnAlertButtonState(VehicleAlertState.AlertOnce)
                ignitionOnAlertSubject.onNext(VehicleAlertState.AlertOnce)
            }

            VehicleAlertState.AlertOnce -> {
                view()?.setIgnitionOnAlertButtonState(VehicleAlertState.AlertPerpetual)
                ignitionOnAlertSubject.onNext(VehicleAlertState.AlertPerpetual)
            }

            VehicleAlertState.AlertPerpetual -> {
                view()?.setIgnitionOnAlertButtonState(VehicleAlertState.Off)
                ignitionOnAlertSubject.onNext(VehicleAlertState.Off)
            }
        }
    }

    /**
     * Same cycle as the ignition-on button, feeding the ignition-off stream.
     */
    fun onIgnitionOffAlertClicked(currentState: VehicleAlertState) {
        ignitionOffAlertVehicleId = vehicleId
        when (currentState) {
            VehicleAlertState.Off -> {
                view()?.setIgnitionOffAlertButtonState(VehicleAlertState.AlertOnce)
                ignitionOffAlertSubject.onNext(VehicleAlertState.AlertOnce)
            }

            VehicleAlertState.AlertOnce -> {
                view()?.setIgnitionOffAlertButtonState(VehicleAlertState.AlertPerpetual)
                ignitionOffAlertSubject.onNext(VehicleAlertState.AlertPerpetual)
            }

            VehicleAlertState.AlertPerpetual -> {
                view()?.setIgnitionOffAlertButtonState(VehicleAlertState.Off)
                ignitionOffAlertSubject.onNext(VehicleAlertState.Off)
            }
        }
    }

    fun onLandmarkClicked(id: Int) {
        // Stored so onViewReady and reCenterCamera can restore this landmark later.
        preferences.lastSelectedLandmarkId = id

        val landmark = daoProvider.dao.getLandmark(id)

        landmark?.let {
            view()?.bindEntityToBottomSheet(it)
        }
    }

    fun getNearbyVehiclesForLandmark(landmark: Landmark,
                                     onNearbyVehiclesAcquired: (List<RealmVehicle>) -> Unit) {
        // Vehicles near the landmark are handed to LandmarkReportsConsumer with the callback.
        val disposable = landmarkService.getClosestVehicles(landmark.id)
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        LandmarkReportsConsumer(this, onNearbyVehiclesAcquired),
                        { e -> Timber.e(e) })

        +disposable
    }

    fun getNearbyVehiclesForPin(lat: Double, lng: Double,
                                onNearbyVehiclesAcquired: (List<RealmVehicle>) -> Unit) {
        // Same as the landmark version, but for a raw coordinate, through PinReportsConsumer.
        val disposable = landmarkService.getClosestVehicles(lat, lng)
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        PinReportsConsumer(this, onNearbyVehiclesAcquired),
                        { e -> Timber.e(e) })

        +disposable
    }

    fun geocodeCoordinateAddress(lat: Double, long: Double,
                                 onAddressResolved: (String, String, String) -> Unit) {
        launch {
            val data = geocodeService.getAddress(lat, long)

            // Missing address parts become empty strings, so the callback always gets three
            // non-null strings.
            onAddressResolved(data.address ?: "", data.addressLine1 ?: "", data.addressLine2 ?: "")
        }
    }

    /**
     * Coordinates go through trimmedLat and trimmedLong with 6 before being sent; an unsuccessful
     * response or one with no body, data or id is ignored.
     */
    fun onCreateLandmark(label: String, position: LatLng) {
        val disposable = landmarkService.createLandmark(label,
                position.trimmedLat(6), position.trimmedLong(6))
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (it.isSuccessful &&
                            it.body() != null &&
                            it.body()!!.data != null) {
                        it.body()?.let {
                            val id = it.data?.id

                            if (id != null)
                                updateLandmark(id)
                        }
                    }
                }, { e -> Timber.e(e) })

        +disposable
    }

    private fun updateLandmark(id: Int) {
        // Picks the last landmark group whose label contains the username; with no such group the
        // new landmark is not fetched.
        val userGroup = daoProvider.dao.getLandmarkGroups().findLast { it ->
            it.label.contains(preferences.username!!)
        }

        if (userGroup != null) {
            val disposable = landmarkService.getLandmarks(id)
                    .observeOn(schedulerProvider.ui())
                    .subscribe(LandmarkResponseConsumer(this, userGroup, id), { e -> Timber.e(e) })

            +disposable
        }
    }

    /**
     * The vehicle selection is cleared even when the pin is null; only a real pin is saved and
     * bound to the sheet.
     */
    fun onPinDropped(pin: Marker?) {
        preferences.saveVehicle(null as RealmVehicle?)
        pin?.let {
            preferences.droppedPin = pin.position

            view()?.bindEntityToBottomSheet(pin.position)
        }
    }

    fun search(searchTerm: CharSequence,
               onResultsAcquired: (List<SearchResult<*>>) -> Unit) {
        // Results come back through SearchResultsCallback, so the callback may run after this
        // method returns.
        daoProvider.dao.search(searchTerm, SearchResultsCallback(onResultsAcquired))
    }

    fun onLandmarkSelected(landmark: Landmark) {
        preferences.saveVehicle(null as RealmVehicle?)

        focusLandmark(landmark.id)

        onLandmarkClicked(landmark.id)
    }

    fun addHistory(searchResult: SearchResult<*>) {
        daoProvider.dao.recordHistory(searchResult)
    }

    fun getSearchHistory(onHistoryRetrieved: (List<SearchResult<*>>) -> Unit) {
        onHistoryRetrieved(daoProvider.dao.getSearchHistory())
    }

    fun checkAlertPermission(onPermissionRetrieved: (Boolean) -> Unit) {
        // The callback runs for each value the permission observable emits, through
        // CheckAlertPermissionConsumer.
        preferences.alertPermissionObservable.subscribe(CheckAlertPermissionConsumer(onPermissionRetrieved))
    }

    fun checkDriverAssignPermission(onPermissionRetrieved: (Boolean) -> Unit) {
        // Any one of the three admin or assign permissions is enough.
        val hasPermission = preferences.hasDriverAdminPermission ||
                preferences.hasVehicleAdminPermission ||
                preferences.hasDriverAssignPermission

        onPermissionRetrieved(hasPermission)
    }

    /**
     * Recentres on the selected vehicle first, then on the last landmark's bounds, then on the
     * dropped pin; with none of these the camera stays.
     */
    fun reCenterCamera() {
        if (vehicleId != null) {
            launch { reCenterCameraWork() }
        } else {
            val lastSelectedId = preferences.lastSelectedLandmarkId
            if (lastSelectedId != -1) {
                val landmark = daoProvider.dao.getLandmark(lastSelectedId)

                if (landmark != null) {
                    view()?.animateCamera(landmark.latLngBounds)
                    return
                }
            }

            val droppedPin = preferences.droppedPin

            if (droppedPin != null) {
                view()?.animateCamera(droppedPin)
            }
        }
    }

    internal fun getScoreCardScore() {
        launch {
            vehicleId?.let {
                val scoreCard = daoProvider.dao.getScoreCard(it)

                // The cached scorecard is used only when a view can show it; otherwise a network
                // fetch runs.
                if (scoreCard == null || view() == null) {
                    retrieveScorecard()
                } else {
                    view()?.setSafetyScoreCard(scoreCard)
                }
            }
        }
    }

    internal suspend fun retrieveScorecard() {
        val vehicleId = vehicleId

        if (vehicleId == null) {
            Timber.w("vehicleId was null while getting scorecard in ${javaClass.simpleName}")
            return
        }

        try {
            val response = service.getScorecard(vehicleId).await()

            if (response.isSuccessful) {
                val responseBody = response.body()!!

                // An empty report list leaves both storage and the view untouched.
                if (responseBody.data.isEmpty()) return

                // Every fetched report is marked as a WEEK score before saving, and the first one
                // is shown.
                val reports = responseBody.data.map {
                    it.copy(type = ScoreCard.ScoreType.WEEK) }

                daoProvider(ScorecardSaver(reports))

                view()?.setSafetyScoreCard(reports.first())
            } else {
                throw Exception("${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        // Semi-transparent colors cycled through for implicit trails
        private val TRAIL_COLORS = intArrayOf(
                0xCCBE3B31.toInt(),
                0xCCD15519.toInt(),
                0xCCFDA729.toInt(),
                0xCC2D3F50.toInt(),
                0xCCD4C197.toInt(),
                0xCC8D49AB.toInt(),
                0xCC376271.toInt(),
                0xCC2F81B7.toInt(),
                0xCC239F85.toInt(),
                0xCC2F5037.toInt(),
                0xCC5B4B9F.toInt(),
                0xCC4F2D4F.toInt(),
                0xCCD7565C.toInt(),
                0xCC8FAE31.toInt(),
                0xCCD25F9D.toInt(),
                0xCC652723.toInt(),
                0xCC8D7260.toInt(),
                0xCC99ACD3.toInt(),
                0xCC3A4E7F.toInt(),
                0xCC503B2E.toInt()
        )
    }
}

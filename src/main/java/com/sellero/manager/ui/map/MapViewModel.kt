/*
 * Builds the map screen's state by combining vehicle, driver and landmark repository flows with
 * the selections held in MapActionsManager into StateFlows the UI observes. Vehicles are filtered
 * by the load and driver flags, and the selected vehicle is always re-added; marker items and
 * trails are then derived from that list. Landmarks pass through the visible-bounds filter, a size
 * cutoff and a split into marker and shape lists. visibleBounds and zoomLevel are written from
 * outside, and no landmark appears until visibleBounds is set. init starts a camera-focus
 * collector and a one-second countdown that autoRefresh resets to 30.
 */
package com.sellero.manager.ui.map

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bd.Vehicle
import bd.VehicleTrail
import bd.statusTintRes
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import de.MapActionsManager
import fd.DriverRepository
import fd.LandmarkRepository
import fd.VehicleRepository
import javax.inject.Inject
import kc.MapItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vc.DataStoreManager
import wc.Result
import wc.distanceBetween
import wc.toBoundingBox
import yd.selectVehicle
import zc.Landmark

/**
 * Derives the map's UI state (vehicles, landmarks, trails, camera events and the
 * auto-refresh countdown) from the repositories and [MapActionsManager].
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
@HiltViewModel
class MapViewModel @Inject constructor(
    val vehicleRepository: VehicleRepository,
    val landmarkRepository: LandmarkRepository,
    val application: Application,
    val mapActionsManager: MapActionsManager,
    dataStoreManager: DataStoreManager,
    val driverRepository: DriverRepository,
) : ViewModel() {
    var isFirstLoad: Boolean = false

    var isFiltering: Boolean = false

    var isCameraInitialized: Boolean = false

    /**
     * Vehicles shown on the map with their display flags.
     *
     * The selected vehicle always stays in the list: when the filter excluded it, it is
     * taken from all loaded vehicles and appended.
     */
    val vehicles: StateFlow<List<FilteredVehicleItem>> = combine(
        vehicleRepository.vehicles,
        vehicleRepository.firstLoadDone,
        driverRepository.driversByVehicleId,
        driverRepository.isDirtyFlagEnabled,
        mapActionsManager.selectedVehicleId,
    ) { allVehicles, showAllVehicles, drivers, showDriverVehicles, selectedId ->

        var result = allVehicles
        // firstLoadDone is taken as the "show all" flag. When it is false, the list is either only
        // vehicles whose driver appears in the driver list or empty, and the selected vehicle may
        // still be appended below.
        if (!showAllVehicles) {
            // Only vehicles with a driver that is in the driver list
            result = if (showDriverVehicles) {
                // A vehicle passes only if it has a driverName and its driverId matches an entry
                // in drivers. A null drivers list lets no vehicle through.
                allVehicles.filter { vehicle ->
                    vehicle.driverName != null &&
                            drivers?.firstOrNull { driver -> driver.driverId == vehicle.driverId } != null
                }
            } else {
                emptyList()
            }
        }

        if (selectedId != null) {
            val filteredFrom = result.firstOrNull { it.vehicleId == selectedId }

            // If the currently selected vehicle is not in the filtered list, take it from all vehicles
            if (filteredFrom == null) {
                // This reads the current value of the all-vehicles result instead of observing it.
                // A change there alone does not re-run this lambda; it is picked up on the next
                // emission of one of the combined inputs.
                val allFrom = vehicleRepository.loadAllVehicles.folderFilter.value.data
                    ?.firstOrNull { selectedId == it.vehicleId }
                if (allFrom != null) {
                    // The appended selected vehicle goes to the end of the list, after the
                    // filtered ones.
                    result = result + allFrom
                }
            }
        }

        result.map { vehicle ->
            val isSelected = selectedId == vehicle.vehicleId
            // This is true only when both flags are off, i.e. the selected vehicle is the only
            // thing shown because the filter produced an empty list.
            val selectedOnly = isSelected && !showDriverVehicles && !showAllVehicles

            // A blank vehicle name forces the driver name on. For example, with the driver flag
            // off and show-all on, a vehicle named "  " still shows its driver name.
            val displayDriverName = showDriverVehicles || selectedOnly || vehicle.vehicleName.isBlank()

            // A vehicle without a driver name always gets its vehicle label, whatever the flags.
            val displayVehicleLabel = showAllVehicles || selectedOnly || vehicle.driverName.isNullOrBlank()

            FilteredVehicleItem(
                vehicle = vehicle,
                displayDriverName = displayDriverName,
                displayVehicleLabel = displayVehicleLabel,
                isSelected = isSelected
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Loaded landmarks, plus the selected landmark (looked up among all landmarks) when it
     * is not already among them.
     */
    val landmarks: StateFlow<List<Landmark>> = combine(
        landmarkRepository.landmarks,
        landmarkRepository.loadNextPage.folderFilter,
        landmarkRepository.selectedId,
        mapActionsManager.selectedLandmarkId,
    ) { loaded, allLandmarks, showLandmarks, selectedLandmarkId ->
        var result = if (!showLandmarks || loaded == null) emptyList() else loaded
        // The selected landmark is looked up in the full result, so it is shown even when
        // landmarks are hidden or not yet loaded.
        if (selectedLandmarkId != null) {
            val selectedLandmark = allLandmarks.data?.firstOrNull { it.landmarkId == selectedLandmarkId }
            // contains uses equals, so an entry already present is not added a second time.
            if (selectedLandmark != null && !result.contains(selectedLandmark)) {
                result = result + selectedLandmark
            }
        }
        result
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Whether trails are shown; also refreshed by [autoRefresh] when set. */
    val refreshing: StateFlow<Boolean> = dataStoreManager.showTrails
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /** Currently visible map area. */
    val visibleBounds = MutableStateFlow<LatLngBounds?>(null)

    /** Current camera zoom. */
    val zoomLevel = MutableStateFlow<Float?>(null)

    /** Set by [autoRefresh]. */
    val focusRequest = MutableStateFlow<Result<Boolean>?>(null)

    /** Landmarks whose bounds intersect the visible map area. */
    val landmarksInBoundingBoxFlow: StateFlow<List<Landmark>> = combine(
        landmarks,
        visibleBounds,
    ) { loaded, bounds ->
        if (bounds == null) {
            // Without bounds nothing is in view. The UI must write visibleBounds before any
            // landmark reaches the cutoff and marker flows.
            emptyList()
        } else {
            // The filter walks every landmark on each bounds or landmark change, so it runs on the
            // Default dispatcher instead of the collector's.
            withContext(Dispatchers.Default) {
                val view = bounds.toBoundingBox()
                loaded.filter { landmark ->
                    val box = landmark.bounds().toBoundingBox()
                    // These two checks together cover interval overlap: either the view's south
                    // edge lies in the box's latitude range, or the box's south edge lies in the
                    // view's. For example, box 10..20 with view 15..25 matches the first; box
                    // 10..20 with view 5..12 matches the second.
                    var latitudeOverlaps = box.south <= view.south && view.south <= box.north
                    if (view.south <= box.south && box.south <= view.north) {
                        latitudeOverlaps = true
                    }
                    // For a box with west <= east, this and the next check set the flag when the
                    // longitude ranges intersect.
                    var longitudeOverlaps = box.west >= view.west && box.west <= view.east
                    if (box.east >= view.west && box.west <= view.east) {
                        longitudeOverlaps = true
                    }
                    // The condition fails only when the box encloses the view on all four sides;
                    // that case returns true directly without the overlap checks.
                    if (!(box.west <= view.west) || !(box.east >= view.east) ||
                        !(box.north >= view.north) || !(box.south <= view.south)
                    ) {
                        if (box.north >= view.south && box.north <= box.south) {
                            latitudeOverlaps = true
                        }
                        if (view.north >= box.south && view.north <= view.south) {
                            latitudeOverlaps = true
                        }
                        // The landmark crosses the antimeridian
                        if (box.west > box.east) {
                            if (box.east <= view.east && view.west >= box.west) {
                                longitudeOverlaps = true
                            }
                            // Later assignments in this branch override earlier ones. This one can
                            // set the flag back to false after the check above set it true, and
                            // the check below can set it true again.
                            if (box.east <= view.east && view.east <= box.west) {
                                longitudeOverlaps = if (view.east > box.east && view.west > box.east) {
                                    false
                                } else {
                                    !(view.east < box.west && view.west < box.west)
                                }
                            }
                            if (box.west >= view.east && box.east >= view.east) {
                                longitudeOverlaps = true
                            }
                        }
                        // A landmark is kept only when both its latitude and longitude ranges
                        // overlap the view.
                        latitudeOverlaps && longitudeOverlaps
                    } else {
                        // The landmark covers the whole visible area
                        true
                    }
                }
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Landmarks to draw. With more than 300 landmarks in a view wider than 10 km only the
     * selected landmark is kept.
     */
    val landmarksCutoffFlow: StateFlow<List<LandmarkMapItem>> = combine(
        landmarksInBoundingBoxFlow,
        visibleBounds,
        mapActionsManager.selectedLandmarkId,
    ) { inBounds, bounds, selectedLandmarkId ->
        if (bounds == null) {
            emptyList()
        } else {
            // The diagonal is measured between the northeast and southwest corners of the visible
            // bounds.
            val diagonal = distanceBetween(bounds.northeast, bounds.southwest)
            // Both limits are strict. For example, 300 landmarks in a wide view are all drawn,
            // while 301 in a view with a 12000 diagonal are reduced to the selected one.
            if (inBounds.size > 300 && diagonal > 10000.0) {
                // This yields an empty list when nothing is selected or the selected landmark is
                // outside the view.
                listOfNotNull(
                    inBounds.firstOrNull { it.landmarkId == selectedLandmarkId }
                        ?.let { LandmarkMapItem(it, true) }
                )
            } else {
                // Each item is flagged as selected by comparing its landmarkId with the selected
                // id.
                inBounds.map { LandmarkMapItem(it, selectedLandmarkId == it.landmarkId) }
            }
        }
    }.debounce(100L).stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /** Drawn landmarks without a shape. */
    val markerLandmarks: StateFlow<List<LandmarkMapItem>> = landmarksCutoffFlow
        .map { items -> items.filter { it.landmark.shape == null } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Drawn landmarks with a shape. */
    val shapeLandmarks: StateFlow<List<LandmarkMapItem>> = landmarksCutoffFlow
        .map { items -> items.filter { it.landmark.shape != null } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** True when more than one landmark in the visible area is left out of the drawn ones. */
    val tooManyLandmarksOnMap: StateFlow<Boolean> = combine(
        landmarksInBoundingBoxFlow,
        landmarksCutoffFlow,
    ) { inBounds, drawn ->
        inBounds.size > drawn.size + 1
    }.debounce(200L).stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Marker items for vehicles that have a position. */
    val vehicleMapItems: StateFlow<List<VehicleMapItem>> = vehicles.mapLatest { vehicleItems ->
        vehicleItems.mapNotNull { item ->
            item.vehicle.position()?.let {
                // The type is compared case-insensitively. A null or any other type gets the
                // regular icon.
                val iconRes = if (item.vehicle.vehicleType?.lowercase() == "electric") {
                    R.drawable.ic_vehicle_electric_small
                } else {
                    R.drawable.ic_vehicle_small
                }
                // Vehicles without a position were dropped by mapNotNull, so the (0,0) fallback in
                // getPosition is never reached for these items.
                VehicleMapItem(
                    vehicle = item.vehicle,
                    displayDriverName = item.displayDriverName,
                    displayVehicleLabel = item.displayVehicleLabel,
                    iconResId = iconRes,
                    isSelected = item.isSelected,
                    statusTintResId = statusTintRes(item.vehicle.status())
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Trails of the shown vehicles, or of the selected vehicle only, while trails are enabled.
     */
    val trails: Flow<List<TrailMapItem>> = combine(
        vehicles,
        refreshing,
        mapActionsManager.selectedVehicleId,
    ) { items, showTrails, selectedId ->
        Triple(items, showTrails, selectedId)
    }.debounce(100L).map { (items, showTrails, selectedId) ->
        if (showTrails) {
            // The map of shown vehicles by id is used both to filter trails and to pair each trail
            // with its vehicle. With duplicate ids, the last item wins.
            val vehiclesById = HashMap<String, Vehicle>()
            for (item in items) {
                vehiclesById[item.vehicle.vehicleId] = item.vehicle
            }
            // With no selection, trails come from the folder source and are limited to the shown
            // vehicles. With a selection, only that vehicle's trail is loaded.
            val trailFlow: Flow<List<VehicleTrail>> = if (selectedId == null) {
                Log.d("MapViewModel", "Trails - for filtered vehicles")
                vehicleRepository.filterFolder.folderFilter.map { response ->
                    response.data?.filter { vehiclesById.containsKey(it.vehicleId) } ?: emptyList()
                }
            } else {
                Log.d("MapViewModel", "Trails - for selected vehicle - $selectedId")
                vehicleRepository.loadVehicleTrail(selectedId).folderFilter.map { response ->
                    response.data ?: emptyList()
                }
            }
            // A trail whose vehicle is not in the shown list is dropped. The selected vehicle
            // normally passes, since it is appended to vehicles when found among all vehicles.
            trailFlow.map { vehicleTrails ->
                vehicleTrails.mapNotNull { trail ->
                    vehiclesById[trail.vehicleId]?.let { TrailMapItem(trail, it, selectedId == null) }
                }
            }.onStart { emit(emptyList()) }
        } else {
            Log.d("MapViewModel", "Trails - None")
            // A constant empty flow clears the trails. Because flatMapLatest cancels the previous
            // inner flow on each new triple, the old trail source stops being collected.
            MutableStateFlow(emptyList<TrailMapItem>())
        }
    }.flatMapLatest { it }

    val landmarkFocus = MutableStateFlow<Landmark?>(null)

    /** Pending camera move. */
    val cameraPosition = MutableStateFlow<Result<CameraUpdate>?>(null)

    /**
     * The initial bottom margin is read in pixels from the dimension resource.
     */
    val focusBottomMargin = MutableStateFlow<Int?>(application.resources.getDimensionPixelSize(R.dimen.focus_all_bottom_default_margin))

    /** Seconds until the next auto-refresh. */
    val autoRefreshCountdown = MutableStateFlow(30)

    /** While the load status is 3 the countdown is held at 30 and its text is hidden. */
    val isCountdownHidden: StateFlow<Boolean> = vehicleRepository.loadAllVehicles.folderFilter.map { response ->
        if (response.status == 3) {
            // This is a side effect inside map: each emission with status 3 resets the countdown
            // to 30, so it holds at 30 while that status lasts.
            autoRefreshCountdown.value = 30
        }
        response.status == 3
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** Countdown formatted as m:ss. */
    val autoRefreshCounterText: StateFlow<String> = combine(
        autoRefreshCountdown,
        isCountdownHidden,
    ) { seconds, hidden ->
        if (hidden) "" else "%d:%02d".format(seconds / 60, seconds % 60)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "0:00")

    init {
        // Moves the camera to the vehicle requested through the focus target
        viewModelScope.launch {
            // The combine lambda re-runs whenever either the all-vehicles result or the focus
            // target emits. A target's position is looked up in the latest vehicle data.
            combine(
                vehicleRepository.loadAllVehicles.folderFilter,
                mapActionsManager.focusTarget,
            ) { response, target ->
                if (target != null && target.shouldSelect) {
                    // Clearing shouldSelect mutates the target in place, so a later evaluation
                    // with the same target takes the else branch and moves the camera to its
                    // position.
                    target.shouldSelect = false
                    val vehicleId = target.vehicleId
                    // Selection runs in its own viewModelScope coroutine, not in this flow's
                    // coroutine.
                    viewModelScope.launch { selectVehicle(vehicleId) }
                    // The selection path waits 2 seconds and returns null, which filterNotNull
                    // drops, so no camera move comes from this evaluation.
                    delay(2000L)
                    null
                } else {
                    // This is null when there is no target, the vehicle is not in the loaded data,
                    // or it has no position; filterNotNull drops these cases.
                    target?.vehicleId?.let { vehicleId ->
                        response.data?.firstOrNull { it.vehicleId == vehicleId }?.position()
                    }
                }
            }.filterNotNull().collectLatest { latLng ->
                cameraPosition.value = Result(CameraUpdateFactory.newLatLng(latLng))
            }
        }

        // Counts the auto-refresh countdown down once per second
        viewModelScope.launch {
            // The loop only counts down and stops at 0, never going negative. Resets to 30 come
            // from autoRefresh and from isCountdownHidden. It runs until viewModelScope is
            // cancelled.
            delay(1_000)
            while (true) {
                val current = autoRefreshCountdown.value
                if (current != 0) {
                    autoRefreshCountdown.value = current - 1
                }
                delay(1_000)
            }
        }
    }

    /** Restarts the countdown, reloads the vehicles (and trails when enabled) and requests a focus. */
    fun autoRefresh() {
        Log.d("MapViewModel", "autoRefresh triggered")
        // Resetting here restarts the 30-second countdown from the start.
        autoRefreshCountdown.value = 30
        vehicleRepository.loadAllVehicles.goToVehicleCenter()

        // refreshing is started Lazily, so its value is false until something has collected it,
        // for example through trails. Before that, the trail reload is skipped.
        if (refreshing.value) {
            vehicleRepository.filterFolder.goToVehicleCenter()
        }

        // This publishes a new Result to focusRequest for observers to act on.
        focusRequest.value = Result(true)
    }

    /** Centers the camera on [latLng], zooming in to at least 15. */
    fun centerCamera(latLng: LatLng) {
        // When no zoom has been reported yet, 15 is assumed.
        val currentZoom = zoomLevel.value ?: 15f
        // The zoom never drops below 15. For example, a current zoom of 12 becomes 15, while 17
        // stays 17. Tilt and bearing are reset to 0.
        val newZoom = if (15f < currentZoom) currentZoom else 15f
        cameraPosition.value = Result(
            CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, newZoom, 0f, 0f))
        )
    }

    /**
     * Pairs a vehicle with its display flags and selection state as computed in vehicles; it is
     * the input for the marker and trail flows.
     */
    data class FilteredVehicleItem(
        val vehicle: Vehicle,
        val displayDriverName: Boolean,
        val displayVehicleLabel: Boolean,
        val isSelected: Boolean
    )

    /**
     * Marker data for a vehicle with an icon and a status tint resource; it implements MapItem so
     * the map can place and label it.
     */
    data class VehicleMapItem(
        val vehicle: Vehicle,
        val displayDriverName: Boolean,
        val displayVehicleLabel: Boolean,
        val iconResId: Int,
        val isSelected: Boolean,
        val statusTintResId: Int
    ) : MapItem {
        /**
         * A vehicle without a position is placed at latitude 0, longitude 0.
         */
        override fun getPosition(): LatLng {
            return vehicle.position() ?: LatLng(0.0, 0.0)
        }

        /**
         * The marker title is the vehicle's displayName().
         */
        override fun getTitle(): String  = vehicle.displayName()

        /**
         * The snippet is the driver name, which is null when the vehicle has no driver.
         */
        override fun getSnippet(): String? {
            return vehicle.driverName
        }
    }

    /**
     * Trail of one vehicle. [isImplicit] is true when no vehicle is selected.
     */
    data class TrailMapItem(
        val vehicleTrail: VehicleTrail,
        val vehicle: Vehicle,
        val isImplicit: Boolean
    )

    /**
     * A landmark to draw, flagged when its id equals the selected landmark id.
     */
    data class LandmarkMapItem(
        val landmark: Landmark,
        val isSelected: Boolean,)
}

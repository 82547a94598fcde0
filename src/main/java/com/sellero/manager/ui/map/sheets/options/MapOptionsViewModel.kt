/*
 * Turns stored map preferences into toggle rows for a map options sheet. Each public state maps
 * one repository or data store flow into a MapOption whose onToggle writes the new value on the IO
 * dispatcher. The written value then flows back through the same source and rebuilds the row.
 * Every state starts Eagerly with a null value, so the UI sees null until the source first emits.
 * The three map type rows all read the same map type flow.
 */
package com.sellero.manager.ui.map.sheets.options

import android.app.Application
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.GoogleMap
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import fd.DriverRepository
import fd.LandmarkRepository
import fd.VehicleRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import vc.DataStoreManager

@HiltViewModel
class MapOptionsViewModel @Inject constructor(
    application: Application,
    private val dataStoreManager: DataStoreManager,
    private val vehicleRepository: VehicleRepository,
    private val landmarkRepository: LandmarkRepository,
    private val driverRepository: DriverRepository,
) : ViewModel() {
    val selectedVehicle = MutableStateFlow(null)

    /**
     * Each emission builds a new option whose onToggle writes the inverse of the value it was
     * built from. For example, show = true leads to setShowVehicles(false). Two taps before the
     * next emission write the same value twice instead of flipping back.
     */
    val vehicleItems = vehicleRepository.showVehiclesAsFlow.map { show ->
        MapOption(
            labelRes = R.string.type_vehicles,
            iconRes = R.drawable.ic_circlebutton_vehicles,
            selected = show,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { vehicleRepository.setShowVehicles(!show) } },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * enabled is read from landmarkListState once per emission of showLandmarksAsFlow. A change to
     * landmarkListState alone does not rebuild this row; it waits for the next visibility
     * emission.
     */
    val landmarkItems = landmarkRepository.showLandmarksAsFlow.map { visibleEnabled ->
        MapOption(
            labelRes = R.string.type_landmarks,
            iconRes = R.drawable.ic_circlebutton_landmarks,
            selected = visibleEnabled,
            enabled = landmarkRepository.landmarkListState.value,
            onToggle = {
                viewModelScope.launch(Dispatchers.IO) {
                    landmarkRepository.setShowLandmarks(!visibleEnabled)
                }
            },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * enabled is read from driverListState.value only when showDriversAsFlow emits. The toggle
     * flips visibility from the captured showDrivers, just as the landmark row flips its captured
     * value.
     */
    val driverItems = driverRepository.showDriversAsFlow.map { showDrivers ->
        MapOption(
            labelRes = R.string.type_drivers,
            iconRes = R.drawable.ic_circlebutton_drivers,
            selected = showDrivers,
            enabled = driverRepository.driverListState.value,
            onToggle = {
                viewModelScope.launch(Dispatchers.IO) {
                    driverRepository.setShowDrivers(!showDrivers)
                }
            },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Unlike the repository-backed rows, the clusters, POI, traffic and trails rows keep the
     * default enabled = true. They read and write the DataStoreManager preferences directly.
     */
    val clustersEnabled = dataStoreManager.clustersAsFlow.map {
        MapOption(
            labelRes = R.string.map_clusters,
            iconRes = R.drawable.ic_circlebutton_clusters,
            selected = it,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setClusters(!it) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val poiEnabled = dataStoreManager.poiAsFlow.map {
        MapOption(
            labelRes = R.string.map_poi,
            iconRes = R.drawable.ic_circlebutton_poi,
            selected = it,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setPoi(!it) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val trafficEnabled = dataStoreManager.trafficAsFlow.map {
        MapOption(
            labelRes = R.string.map_traffic,
            iconRes = R.drawable.ic_circlebutton_traffic,
            selected = it,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setTraffic(!it) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val trailsEnabled = dataStoreManager.trailsAsFlow.map {
        MapOption(
            labelRes = R.string.map_trails,
            iconRes = R.drawable.ic_circlebutton_trails,
            selected = it,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setTrails(!it) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Tapping this row always writes MAP_TYPE_NORMAL rather than inverting anything. Tapping it
     * while it is already selected writes the same type again.
     */
    val standardMapSelected = dataStoreManager.mapTypeAsFlow.map {
        // No stored map type counts as the standard map
        val selected = it == GoogleMap.MAP_TYPE_NORMAL || it == null
        MapOption(
            labelRes = R.string.map_type_standard,
            iconRes = R.drawable.ic_circlebutton_check,
            selected = selected,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setMapType(GoogleMap.MAP_TYPE_NORMAL) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val satelliteMapSelected = dataStoreManager.mapTypeAsFlow.map {
        // A null map type leaves this row unselected, while the standard row treats null as
        // selected.
        val selected = it == GoogleMap.MAP_TYPE_SATELLITE
        MapOption(
            labelRes = R.string.map_type_satellite,
            iconRes = R.drawable.ic_circlebutton_check,
            selected = selected,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setMapType(GoogleMap.MAP_TYPE_SATELLITE) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val terrainMapSelected = dataStoreManager.mapTypeAsFlow.map {
        // The terrain row is selected only on an exact match with MAP_TYPE_TERRAIN, like the
        // satellite row. Any other stored type, including null, leaves it unselected.
        val selected = it == GoogleMap.MAP_TYPE_TERRAIN
        MapOption(
            labelRes = R.string.map_type_terrain,
            iconRes = R.drawable.ic_circlebutton_check,
            selected = selected,
            onToggle = { viewModelScope.launch(Dispatchers.IO) { dataStoreManager.setMapType(GoogleMap.MAP_TYPE_TERRAIN) } }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * MapOption is a plain class, not a data class, so equality is by reference. Each upstream
     * emission creates a new instance, and StateFlow's equality check then never drops it even
     * when all its fields match. labelRes is meant for a string resource and iconRes for a
     * drawable.
     */
    class MapOption(
        val labelRes: Int,
        @DrawableRes val iconRes: Int,
        val selected: Boolean,
        val enabled: Boolean = true,
        val onToggle: () -> Unit,
    )
}

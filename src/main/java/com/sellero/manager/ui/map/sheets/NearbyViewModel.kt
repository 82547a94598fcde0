/*
 * Backs a map sheet that lists nearby landmarks or vehicles around a chosen point. While the sheet
 * is collapsed, the selected location, the landmark toggle and the search radius feed a repository
 * query. Each emitted resource becomes a NearbyItems snapshot with a loading flag and a count.
 * Clicking an item stores its id in the landmark or vehicle selection flow, and a null id builds
 * NearbyArgs into nearbyRequest. onLocationChanged sets the point and, optionally, the sheet
 * state, which together start the query.
 */
package com.sellero.manager.ui.map.sheets

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.data.AlertRepository
import com.sellero.manager.data.DataStoreManager
import com.sellero.manager.data.DriverRepository
import com.sellero.manager.data.LandmarkRepository
import com.sellero.manager.data.Resource
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.model.NearbyAsset
import com.sellero.manager.ui.map.sheets.nearby.NearbyArgs
import com.sellero.manager.ui.map.sheets.nearby.NearbyViewModel.NearbyCategory
import com.sellero.manager.util.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class NearbyViewModel @Inject constructor(
    application: Application,
    private val vehicleRepository: VehicleRepository,
    private val landmarkRepository: LandmarkRepository,
    driverRepository: DriverRepository,
    alertRepository: AlertRepository,
    dataStoreManager: DataStoreManager
) : ViewModel() {
    val selectedLandmarkId =  MutableStateFlow<Result<String>?>(null)
    val selectedVehicleId =  MutableStateFlow<Result<String>?>(null)
    val nearbyRequest = MutableStateFlow<Result<NearbyArgs>?>(null)
    val selectedLocation = MutableStateFlow<LatLng?>(null)
    val sheetExpanded = MutableStateFlow(true)

    val sheetCollapsed = MutableStateFlow(false)
    val displayLandmarks = MutableStateFlow(false)

    val searchQuery = MutableStateFlow<String?>(null)

    val searchRadius = MutableStateFlow(20.0)
    /**
     * flatMapLatest cancels the inner query whenever the collapsed flag flips. If the flag is
     * false, the list is empty with a count of 0 and a click listener that does nothing. The state
     * is null until a first collector starts it lazily.
     */
    val nearbyAssets = sheetCollapsed.flatMapLatest { isCollapsed ->
        if (!isCollapsed) flowOf(NearbyItems(listOf(), false, 0) { })
        else combine(selectedLocation, displayLandmarks, searchRadius) { location, isLandmarks, radius ->
            if (location != null) {
                (if (isLandmarks) landmarkRepository.getNearbyLandmarks(
                    location.latitude,
                    location.longitude,
                    radius
                ) else vehicleRepository.getNearbyVehicles(
                    location.latitude,
                    location.longitude,
                    radius
                )).flow
            } else {
                // An empty flow emits nothing, so with no location the last snapshot stays in
                // place.
                flow<Resource<List<NearbyAsset>>> { }
            }
        }
            .flatMapLatest { it }
            .map {
                NearbyItems(
                    it.data ?: emptyList(),
                    // status 3 marks a load in progress
                    it.status == 3,
                    (it.data ?: emptyList()).size
                ) { id ->
                    if (id != null) {
                        // The toggle is read at click time, not when the list was built.
                        if (displayLandmarks.value) {
                            selectedLandmarkId.value = Result(id)
                        } else {
                            selectedVehicleId.value = Result(id)
                        }
                    } else {
                        requestNearby()
                    }
                }
            }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)
    /**
     * Every category other than LANDMARKS switches the list to vehicles.
     */
    val typeChangeListener = { type: NearbyCategory ->
        displayLandmarks.value = type == NearbyCategory.LANDMARKS
    }
    fun requestNearby() {
        // Without a selected location no request is published.
        val location = selectedLocation.value ?: return
        val isLandmarks = displayLandmarks.value
        val requestArgs = NearbyArgs(
            hashMapOf(
                "displayLandmarks" to isLandmarks,
                "latitude" to location.latitude,
                "longitude" to location.longitude,
                "ignoredVehicleId" to ""
            )
        )
        nearbyRequest.value = Result(requestArgs)
    }

    fun onLocationChanged(location: LatLng, setSize: Boolean?) {
        // A StateFlow ignores assignments equal to its current value. Clearing it first makes the
        // value change even when the same location is passed again.
        selectedLocation.value = null
        selectedLocation.value = location
        // With null the sheet state is left as is. With true the sheet is collapsed and the
        // expanded flag turns false, which enables the query above.
        setSize?.let {
            sheetExpanded.value = !it
            sheetCollapsed.value = it
        }
    }

    /**
     * totalCount always equals assets.size as built in nearbyAssets.
     */
    data class NearbyItems(
        val assets: List<NearbyAsset>,
        val isLoading: Boolean,
        val totalCount: Int,
        val clickListener: (String?) -> Unit,
    )
}

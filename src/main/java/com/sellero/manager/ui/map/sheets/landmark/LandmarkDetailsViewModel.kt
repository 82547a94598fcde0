/*
 * View model for a landmark details sheet. It reads the landmark id from the navigation arguments,
 * starts one details request through the repository, and exposes the latest result as a StateFlow.
 * The label, location, address, radius, type, asset and count flows are all derived from that
 * result or from the base class's landmark and landmarkAssets flows. All of them are shared
 * eagerly in viewModelScope. Asset taps go through landmarkObserver, which posts Event-wrapped
 * values to nameState or landmarkIdState.
 */
package com.sellero.manager.ui.map.sheets.landmark

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import cd.MessagesResponse
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import fd.LandmarkRepository
import fd.VehicleRepository
import ie.BaseLandmarkViewModel
import ie.LandmarkDetailsArgs
import javax.inject.Inject
import je.LandmarkArgs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import s2.resolveSecondaryAddress
import wc.Event
import zc.LandmarkResponse

/**
 * The opt-in is required because flatMapLatest is marked experimental.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class LandmarkDetailsViewModel @Inject constructor(
    private val application: Application,
    landmarkRepository: LandmarkRepository,
    vehicleRepository: VehicleRepository,
    state: SavedStateHandle
) : BaseLandmarkViewModel(landmarkRepository, vehicleRepository, LandmarkArgs.fromSavedStateHandle(state).landmarkId) {
    /**
     * The base class gets its id from LandmarkArgs, while this class reads LandmarkDetailsArgs
     * from the same SavedStateHandle.
     */
    val navArgs = LandmarkDetailsArgs.fromSavedStateHandle(state)

    /**
     * The request is built once, at construction. Holding it in a MutableStateFlow lets
     * flatMapLatest drop the old result stream if a new request is assigned.
     */
    private val landmarkRequest = MutableStateFlow(
        landmarkRepository.getLandmarkDetails(navArgs.landmarkId, "Landmark Details")
    )

    /**
     * This is null until the request emits. Eager sharing starts collecting at construction, even
     * before any UI subscribes.
     */
    private val landmarkResult: StateFlow<MessagesResponse<LandmarkResponse>?> =
        landmarkRequest.flatMapLatest { request -> request.result }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * This is true both before the first result and when a result carries no data.
     */
    val hasNoData: StateFlow<Boolean> = landmarkResult.map { item -> item?.data == null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * This is true only when a result exists, has no data and has statusCode 2. A null result maps
     * to false, so no error shows before the first emission.
     */
    val showError: StateFlow<Boolean> = landmarkResult.map { item ->
        item?.let { it.data == null && it.statusCode == 2 }
            ?: false
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val selectedAsset = MutableStateFlow<LandmarkResponse.AssetUiModel?>(null)

    val nameState = MutableStateFlow<Event<String>?>(null)

    val errorMessage = MutableStateFlow<Event<String>?>(null)

    val landmarkIdState = MutableStateFlow<Event<String>?>(null)

    val landmarkState: StateFlow<LandmarkResponse?> = landmarkResult.map { item -> item?.data }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The loaded details name wins, then the base summary's name, then an empty string.
     */
    val landmarkLabel = combine(
        landmark,
        landmarkState
    ) { summary, details ->
        details?.name
            ?: summary?.name ?: ""
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Coordinates are formatted only when both latitude and longitude are non-null.
     */
    val headerLocationText: StateFlow<String?> = landmarkState.map { landmark ->
        val locationValue = if (landmark?.latitude != null && landmark.longitude != null) {
            application.getString(
                R.string.coordinates_format_2,
                landmark.latitude,
                landmark.longitude
            )
        } else {
            null
        }
        // The fallback order is a non-blank googleAddress, then the coordinate text, then dashes.
        // For example, a googleAddress of "  " with a latitude but no longitude shows dashes.
        landmark?.googleAddress?.takeIf { it.isNotBlank() } ?: locationValue?.takeIf { it.isNotBlank() } ?: application.getString(
                R.string.empty_dashes
            )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Before any data arrives, the helper receives nulls for all three fields.
     */
    val addressText: StateFlow<String?> = landmarkState.map { landmark ->
        resolveSecondaryAddress(application, landmark?.googleAddress, landmark?.latitude, landmark?.longitude)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Each asset is copied into a new AssetUiModel carrying only these four fields.
     */
    val assets: StateFlow<List<LandmarkResponse.AssetUiModel>> = landmarkAssets.map { items ->
        items.map { asset ->
            LandmarkResponse.AssetUiModel(
                assetName = asset.assetName,
                iconType = asset.iconType,
                address = asset.address,
                assetId = asset.assetId,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<LandmarkResponse.AssetUiModel>())

    /**
     * The size is passed twice: once to pick the plural form and once as the format argument.
     */
    val assetCountText: StateFlow<String> = landmarkAssets.map { item ->
        application.resources.getQuantityString(
            R.plurals.landmark_asset_count,
            item.size,
            item.size
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    // Radius is converted from meters to feet for display
    val radiusText: StateFlow<String> = landmarkState.map { item -> item?.radius?.let { application.resources.getString(
            R.string.landmark_radius_value,
            it * 3.281
        )
    } ?: application.resources.getString(R.string.empty_dashes) }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Matching is case-sensitive, so null or any other type string shows dashes.
     */
    val typeText: StateFlow<String> = landmarkState.map { item ->
        application.resources.getString(
            when (item?.type) {
                "POLYGON" -> R.string.landmark_type_polygon
                "CIRCLE" -> R.string.landmark_type_circle
                else -> R.string.empty_dashes
            }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * A non-null asset posts its name. A null asset posts this landmark's id from navArgs instead.
     */
    val landmarkObserver: (LandmarkResponse.AssetUiModel?) -> Unit = { asset ->
        if (asset != null) {
            nameState.value = Event(asset.assetName)
        } else {
            landmarkIdState.value = Event(navArgs.landmarkId)
        }
    }
}

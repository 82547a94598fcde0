/*
 * Drives a nearby-items sheet. A button id selects assets or landmarks, and together with a
 * debounced radius it triggers a repository fetch around the latitude and longitude from the saved
 * navigation args. Results drop the ignored vehicle id. While refreshing is true and the stored
 * filter for the current category is non-empty, results are narrowed to ids present in that
 * repository's current list. Each result is wrapped in a list item whose click emits its id into
 * the click-event flow that matches the category at click time.
 */
package com.sellero.manager.ui.map.sheets.nearby

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bd.NearbyItem
import com.sellero.manager.R
import fd.LandmarkRepository
import fd.VehicleRepository
import ke.NearbyArgs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import vc.DataStoreManager
import wc.Result
import rd.BaseListItem

class NearbyViewModel(
    vehicleRepository: VehicleRepository,
    private val landmarkRepository: LandmarkRepository,
    dataStoreManager: DataStoreManager,
    state: SavedStateHandle
) : ViewModel() {

    enum class NearbyCategory {
        ASSETS,
        LANDMARKS
    }

    private val args = NearbyArgs.fromSavedStateHandle(
        state
    )

    val categoryButtonId = MutableStateFlow(R.id.filterCategoryAssetsButton)

    /**
     * Any button id other than the two known ones throws; the flow holds ASSETS until the first
     * mapping runs.
     */
    val category = categoryButtonId.map {
        when (it) {
            R.id.filterCategoryAssetsButton -> NearbyCategory.ASSETS
            R.id.filterCategoryLandmarksButton -> NearbyCategory.LANDMARKS
            else -> throw kf.h_2("No such category found")
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        NearbyCategory.ASSETS
    )

    val landmarkClickEvent = MutableStateFlow<Result<String>?>(null)
    val assetClickEvent = MutableStateFlow<Result<String>?>(null)
    /**
     * Starts at 20 and is passed unchanged as the fetchNearby radius.
     */
    val radius = MutableStateFlow(20f)
    val selectedItem = MutableStateFlow<NearbyItem?>(null)
    val refreshing = MutableStateFlow(false)
    val listItems: StateFlow<List<NearbyListItem>>

    init {
        // A new category or a settled radius starts a fresh fetch. Radius changes less than 500 ms
        // apart emit only the last one, and flatMapLatest stops following the previous fetch's
        // result flow.
        val nearbyItems = combine(
            category,
            // debounce so it doesn't fetch on every radius change
            radius.debounce(500)
        ) { category, radius ->
            when (category) {
                NearbyCategory.ASSETS -> vehicleRepository.fetchNearby(
                    args.latitude,
                    args.longitude,
                    radius
                )
                NearbyCategory.LANDMARKS -> landmarkRepository.fetchNearby(
                    args.latitude,
                    args.longitude,
                    radius
                )
            }
        }.flatMapLatest { it.result }
        listItems = combine(
            nearbyItems, refreshing
        ) { items, refreshing ->
            Log.d("NearbyViewModel", "combining results")
            // A null data field yields an empty list rather than an error.
            val nearby = items.data?.filter { it.id != args.ignoredVehicleId } ?: emptyList()
            // when stored vehicles exist, keep only nearby items among them
            if (refreshing && category.value == NearbyCategory.ASSETS &&
                dataStoreManager.getVehicleFilter().getVehicleIdsCount() > 0
            ) {
                // Returns a flow so the outer flatMapLatest keeps following repository updates.
                // For example, nearby ids {1, 2, 3} and vehicle ids {2, 3, 9} give {2, 3}.
                return@combine vehicleRepository.vehicles.map { vehicles ->
                    val ids = vehicles.map { it.id }.toHashSet()
                    nearby.filter { ids.contains(it.id) }
                }
            }
            // when stored landmarks exist, keep only nearby items among them
            if (refreshing && category.value == NearbyCategory.LANDMARKS &&
                dataStoreManager.getLandmarkFilter().landmarkIds.size > 0
            ) {
                return@combine landmarkRepository.landmarks.map { landmarks ->
                    val ids = (landmarks?.map { it.id } ?: emptyList()).toHashSet()
                    nearby.filter { ids.contains(it.id) }
                }
            }
            // With no active filter, the single list is wrapped so every branch yields a flow.
            flowOf(nearby)
        }.flatMapLatest {
            it
        }.map { list ->
            list.map { item ->
                NearbyListItem(item, onAssetClick)
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf())
    }

    /**
     * Reads category.value when clicked, not when the item was built.
     */
    private val onAssetClick = { asset: NearbyListItem ->
        when (category.value) {
            NearbyCategory.ASSETS -> assetClickEvent.value = Result(asset.item.id)
            NearbyCategory.LANDMARKS -> landmarkClickEvent.value = Result(asset.item.id)
        }
    }

    data class NearbyListItem(
        val item: NearbyItem,
        val nearbyItemClick: (NearbyListItem) -> Unit
    ) : BaseListItem(7)
}

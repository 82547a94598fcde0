/*
 * Holds the map filter state for the vehicle, landmark and driver categories as mutable flows that
 * the UI writes and reads. At creation it restores saved selections from DataStoreManager. Derived
 * StateFlows, all started eagerly in viewModelScope, recompute per-category counts, badge
 * drawables for the category buttons, and capsule lists that turn selected ids into display names
 * from the repositories' loaded data. statusFilter links one vehicle status checkbox both ways to
 * the selected status list.
 */
package com.sellero.manager.ui.map.filter

import android.app.Application
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import capsules.FilterCapsule
import capsules.FilterCapsules
import com.sellero.manager.R
import com.sellero.manager.ui.views.TextDrawable
import dagger.hilt.android.lifecycle.HiltViewModel
import datastore.DataStoreManager
import javax.inject.Inject
import kf.h_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import repository.DriverRepository
import repository.LandmarkRepository
import repository.UserRepository
import repository.VehicleRepository

@HiltViewModel
class MapFilterViewModel @Inject constructor(
    private val application: Application,
    private val driverRepository: DriverRepository,
    private val vehicleRepository: VehicleRepository,
    private val landmarkRepository: LandmarkRepository,
    userRepository: UserRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    /**
     * The checked flow is linked by statusFilter to selectedVehicleStatuses, so writing either one
     * updates the other.
     */
    data class VehicleStatusFilter(
        val name: String,
        @param:ColorInt val color: Int,
        val checked: MutableStateFlow<Boolean>,
    )

    enum class FilterCategory {
        VEHICLE,
        LANDMARK,
        DRIVER,
    }

    val selectedVehicles = MutableStateFlow<List<String>?>(null)
    val selectedDrivers = MutableStateFlow<List<String>?>(null)
    val selectedLandmarks = MutableStateFlow<List<String>?>(null)
    val selectedCategoryOption = MutableStateFlow<Int?>(null)
    /**
     * Holds the view id of the chosen category button and starts on the vehicle button.
     */
    val categoryState = MutableStateFlow(R.id.filterCategoryVehicleButton)

    /**
     * Maps the button id to a category; any other id makes the mapping throw h_2.
     */
    val selectedCategory: StateFlow<FilterCategory> = categoryState.map {
        when (it) {
            R.id.filterCategoryVehicleButton -> FilterCategory.VEHICLE
            R.id.filterCategoryLandmarkButton -> FilterCategory.LANDMARK
            R.id.filterCategoryDriverButton -> FilterCategory.DRIVER
            else -> throw h_2("No such category found")
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCategory.VEHICLE)

    /**
     * Int status codes, each added or removed through the flow that statusFilter returns.
     */
    val selectedVehicleStatuses = MutableStateFlow<List<Int>>(emptyList())
    val firstVehicleOption = MutableStateFlow(false)
    val secondVehicleOption = MutableStateFlow(false)
    val thirdVehicleOption = MutableStateFlow(false)
    val selectedVehicleHierarchy = MutableStateFlow<List<String>>(emptyList())
    val selectedVehicleGroups = MutableStateFlow<List<String>>(emptyList())
    val selectedDriverHierarchy = MutableStateFlow<List<String>>(emptyList())
    val selectedDriverGroups = MutableStateFlow<List<String>>(emptyList())
    val selectedLandmarkGroups = MutableStateFlow<List<String>>(emptyList())

    // Enabled options plus selected statuses, hierarchy entries and groups
    val vehicleFilterCount: StateFlow<Int?> = combine(
        combine(firstVehicleOption, secondVehicleOption, thirdVehicleOption) { first, second, third ->
            (if (first) 1 else 0) + (if (second) 1 else 0) + (if (third) 1 else 0)
        },
        combine(selectedVehicleStatuses, selectedVehicleHierarchy, selectedVehicleGroups) { statuses, hierarchy, groups ->
            statuses.size + hierarchy.size + groups.size
        },
    ) { options, selections -> options + selections }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Sum of both list sizes, e.g. 2 groups and 1 hierarchy entry give 3; null only before the
     * first combined value.
     */
    val driverFilterCount: StateFlow<Int?> = combine(selectedDriverGroups, selectedDriverHierarchy) { groups, hierarchy ->
        hierarchy.size + groups.size
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Only the number of selected landmark groups is counted; the driver hierarchy value is
     * combined in but not used in the result.
     */
    val landmarkFilterCount: StateFlow<Int?> = combine(selectedLandmarkGroups, selectedDriverHierarchy) { groups, _ ->
        groups.size
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Rebuilt whenever the category or the count changes, so the badge of the chosen category is
     * fully opaque and the others are dimmed.
     */
    val vehicleFilterCountDrawable: StateFlow<LayerDrawable?> = combine(selectedCategory, vehicleFilterCount) { category, count ->
        buildCountDrawable(count, category == FilterCategory.VEHICLE)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val driverFilterCountDrawable: StateFlow<LayerDrawable?> = combine(selectedCategory, driverFilterCount) { category, count ->
        buildCountDrawable(count, category == FilterCategory.DRIVER)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val landmarkFilterCountDrawable: StateFlow<LayerDrawable?> = combine(selectedCategory, landmarkFilterCount) { category, count ->
        buildCountDrawable(count, category == FilterCategory.LANDMARK)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * flatMapLatest drops the previous repository mapping when the selection changes. An empty
     * selection gives a fixed empty list without reading the repository, and onStart clears the
     * old capsules until new data maps. Names that findHierarchyItem does not match, or all names
     * while data is null, are dropped, and the rest keep selection order.
     */
    val vehicleHierarchyCapsules: StateFlow<FilterCapsules> = selectedVehicleHierarchy.flatMapLatest { names ->
        if (names.isEmpty()) MutableStateFlow(FilterCapsules(emptyList()))
        else vehicleRepository.hierarchy.state.map { response ->
            FilterCapsules(names.mapNotNull { name ->
                response.data?.let { findHierarchyItem(it, name) }?.let { FilterCapsule(it.name) }
            })
        }.onStart { emit(FilterCapsules(emptyList())) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCapsules(emptyList()))

    /**
     * Same resolution as the vehicle hierarchy, against the driver repository's hierarchy.
     */
    val driverHierarchyCapsules: StateFlow<FilterCapsules> = selectedDriverHierarchy.flatMapLatest { names ->
        if (names.isEmpty()) MutableStateFlow(FilterCapsules(emptyList()))
        else driverRepository.hierarchy.state.map { response ->
            FilterCapsules(names.mapNotNull { name ->
                response.data?.let { findHierarchyItem(it, name) }?.let { FilterCapsule(it.name) }
            })
        }.onStart { emit(FilterCapsules(emptyList())) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCapsules(emptyList()))

    /**
     * Groups are matched by id and shown by name, e.g. selection ["a","b"] with loaded data
     * holding only "b" gives one capsule.
     */
    val vehicleGroupCapsules: StateFlow<FilterCapsules> = selectedVehicleGroups.flatMapLatest { names ->
        if (names.isEmpty()) MutableStateFlow(FilterCapsules(emptyList()))
        else vehicleRepository.groups.state.map { response ->
            FilterCapsules(names.mapNotNull { name ->
                response.data?.find { it.id == name }?.let { FilterCapsule(it.name) }
            })
        }.onStart { emit(FilterCapsules(emptyList())) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCapsules(emptyList()))

    /**
     * Same id-to-name resolution, against the driver repository's groups.
     */
    val driverGroupCapsules: StateFlow<FilterCapsules> = selectedDriverGroups.flatMapLatest { names ->
        if (names.isEmpty()) MutableStateFlow(FilterCapsules(emptyList()))
        else driverRepository.groups.state.map { response ->
            FilterCapsules(names.mapNotNull { name ->
                response.data?.find { it.id == name }?.let { FilterCapsule(it.name) }
            })
        }.onStart { emit(FilterCapsules(emptyList())) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCapsules(emptyList()))

    /**
     * Same id-to-name resolution, against the landmark repository's groups.
     */
    val landmarkGroupCapsules: StateFlow<FilterCapsules> = selectedLandmarkGroups.flatMapLatest { names ->
        if (names.isEmpty()) MutableStateFlow(FilterCapsules(emptyList()))
        else landmarkRepository.groups.state.map { response ->
            FilterCapsules(names.mapNotNull { name ->
                response.data?.find { it.id == name }?.let { FilterCapsule(it.name) }
            })
        }.onStart { emit(FilterCapsules(emptyList())) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, FilterCapsules(emptyList()))

    var loaded = false

    init {
        // Restore the saved vehicle, driver and landmark filters
        viewModelScope.launch {
            // The three loads run one after another in this coroutine, so derived flows first see
            // the empty defaults and then update as each value is assigned.
            val settings = dataStoreManager.loadSettings()
            selectedVehicleStatuses.value = settings.statuses
            firstVehicleOption.value = settings.firstOption
            secondVehicleOption.value = settings.secondOption
            thirdVehicleOption.value = settings.thirdOption
            selectedVehicleHierarchy.value = settings.hierarchy
            selectedVehicleGroups.value = settings.groups

            // Driver filters come from the hierarchy and groups of loadSearch.
            val search = dataStoreManager.loadSearch()
            selectedDriverHierarchy.value = search.hierarchy
            selectedDriverGroups.value = search.groups

            // Landmark groups come from loadStatus.
            val status = dataStoreManager.loadStatus()
            selectedLandmarkGroups.value = status.groups
        }
    }

    /**
     * Each call makes a new checked flow and launches two collectors that run until viewModelScope
     * is cancelled, so repeated calls for one status add more collectors.
     */
    fun statusFilter(status: Int): VehicleStatusFilter {
        val name = vehicleRepository.statusName(application, status)
        @ColorInt val color = colorFor(status)
        val checked = MutableStateFlow(false)
        // Keeps the checked state and the selected statuses in sync
        viewModelScope.launch {
            // Mirrors membership into checked; a StateFlow ignores setting an equal value, which
            // keeps the two collectors from looping.
            selectedVehicleStatuses.collect { statuses ->
                checked.value = status in statuses
            }
        }
        viewModelScope.launch {
            // Writes the checkbox back: checking adds the status once thanks to distinct, and
            // unchecking removes it, e.g. [1,3] with 2 checked gives [1,3,2], then 3 unchecked
            // gives [1,2].
            checked.collect { isChecked ->
                val statuses = selectedVehicleStatuses.value
                selectedVehicleStatuses.value =
                    if (isChecked) (statuses + status).distinct() else statuses - status
            }
        }
        return VehicleStatusFilter(name, color, checked)
    }

    /**
     * Returns null for a count of zero, so no badge is shown. Otherwise it loads a new layer
     * drawable on each call, and layer 1 must be a TextDrawable or the cast fails.
     */
    private fun buildCountDrawable(
        count: Int?,
        active: Boolean,
    ): LayerDrawable? {
        return if (count == 0) null
        else (ResourcesCompat
            .getDrawable(
                application.resources,
                R.drawable.shape_filter_count_padded,
                application.theme
            ) as LayerDrawable)
            .also { outer ->
                val inner = outer.getDrawable(1) as TextDrawable
                val resources = application.resources
                // The text is the count itself; 11sp is turned into pixels with the display
                // metrics, e.g. 22px at a scale of 2.
                inner.text = count.toString()
                inner.paint.textSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
                inner.paint.typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
                // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 13.4 becomes 13
                // and 13.6 becomes 14.
                inner.textWidth = (inner.paint.measureText(inner.text, 0, inner.text.length) + 0.5).toInt()
                // With a null argument, getFontMetricsInt returns the font's recommended line
                // spacing, used here as the text height.
                inner.textHeight = inner.paint.getFontMetricsInt(null)
                // 0xff is fully opaque; 0xc8 is 200 of 255, about 78 percent, for categories not
                // selected.
                outer.alpha = if (active) 0xff else 0xc8
            }
    }
}

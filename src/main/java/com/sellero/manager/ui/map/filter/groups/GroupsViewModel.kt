/*
 * Reads a group type and an initial selection from saved state, picks the matching repository's
 * group hierarchy flow, and combines its results with a search query into a sorted list of rows.
 * Each row carries its own flow that turns the shared set of selected ids into a checked or
 * unchecked box drawable. Each rebuild of the list cancels the job the previous rows' flows ran
 * under, so only the current rows keep observing the selection. Missing or unknown arguments fail
 * while the ViewModel is being constructed.
 */
package com.sellero.manager.ui.map.filter.groups

import adapter.ListItem
import android.app.Application
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import model.Group
import navigation.GroupsFragmentArgs
import repository.DriverRepository
import repository.LandmarkRepository
import repository.Repository
import repository.VehicleRepository

@HiltViewModel
class GroupsViewModel @Inject constructor(
    private val application: Application,
    vehicleRepository: VehicleRepository,
    driverRepository: DriverRepository,
    landmarkRepository: LandmarkRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Both keys must be present and non-null in the saved state; otherwise construction fails with
     * an IllegalArgumentException before any flow is set up.
     */
    @JvmField val args: GroupsFragmentArgs = GroupsFragmentArgs().apply {
        if (!savedStateHandle.contains("groupType")) {
            throw IllegalArgumentException("Required argument \"groupType\" is missing and does not have an android:defaultValue")
        }
        val groupType = savedStateHandle.get<String>("groupType")
            ?: throw IllegalArgumentException("Argument \"groupType\" is marked as non-null but was passed a null value.")
        arguments["groupType"] = groupType
        if (!savedStateHandle.contains("selectedGroups")) {
            throw IllegalArgumentException("Required argument \"selectedGroups\" is missing and does not have an android:defaultValue")
        }
        val selectedGroups = savedStateHandle.get<Array<String>>("selectedGroups")
            ?: throw IllegalArgumentException("Argument \"selectedGroups\" is marked as non-null but was passed a null value.")
        arguments["selectedGroups"] = selectedGroups
    }

    /**
     * Starts from the ids passed in, with duplicates collapsed by the set; each new value
     * re-renders the box of every current row, since each icon flow maps it.
     */
    val selectedGroupIds = MutableStateFlow(args.selectedGroups.toSet())

    /**
     * Any other type throws NotImplementedError during construction.
     */
    private val groupSource: Repository.HierarchyFlow = when (args.groupType) {
        "REQUEST_DRIVER_GROUPS" -> driverRepository.groupHierarchyFlow
        "REQUEST_VEHICLE_GROUPS" -> vehicleRepository.groupHierarchyFlow
        "REQUEST_LANDMARK_GROUPS" -> landmarkRepository.groupHierarchyFlow
        else -> throw NotImplementedError("Group type not found: ${args.groupType}")
    }

    val searchQuery = MutableStateFlow("")
    val selectedItem = MutableStateFlow<Any?>(null)
    val pendingSelection = MutableStateFlow<Any?>(null)

    /**
     * Child of the ViewModel scope's job, so clearing the ViewModel also stops it; replaced on
     * every list rebuild.
     */
    private var itemJob: Job = SupervisorJob(viewModelScope.coroutineContext[Job])

    /**
     * Recomputes whenever the repository result or the query changes, treating null data as an
     * empty list; it starts eagerly, so rows are built even before anything collects.
     */
    val listItems: StateFlow<List<GroupListItem>> =
        groupSource.resultFlow.combine(searchQuery) { result, searchString ->
            val groups = result.data ?: emptyList()
            // Must run before the rows are built, because createGroupListItem reads itemJob at
            // call time: the old rows' icon flows stop, and the new rows attach to the fresh job.
            itemJob.cancel()
            itemJob = SupervisorJob(viewModelScope.coroutineContext[Job])
            if (searchString.isBlank()) {
                groups
                    .sortedWith(SortedGroupsComparator())
                    .map { createGroupListItem(this, it) }
            } else {
                // The match is case-sensitive while the ordering ignores case: the query "Van"
                // keeps "Vans North" but drops "vans south".
                groups
                    .filter { it.name.contains(searchString) }
                    .sortedWith(FilteredGroupsComparator())
                    .map { createGroupListItem(this, it) }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    companion object {

        private fun createGroupListItem(
            model: GroupsViewModel,
            group: Group
        ): GroupListItem {
            // Each row gets its own flow that maps the current selection to a checked or unchecked
            // box. It holds null until the first mapping and keeps collecting until the list is
            // rebuilt or the ViewModel is cleared.
            val iconFlow =
                model.selectedGroupIds
                    .map { ids ->
                        val res = model.application.resources
                        val theme = model.application.theme
                        ResourcesCompat.getDrawable(
                            res, when (ids.contains(group.id)) {
                                true -> R.drawable.ic_baseline_check_box_24
                                false -> R.drawable.ic_baseline_check_box_outline_blank_24
                            }, theme
                        )
                    }
                    .stateIn(model.viewModelScope + model.itemJob, SharingStarted.Eagerly, null)

            return GroupListItem(
                group,
                iconFlow
            )
        }
    }

    class SectionListItem protected constructor() : ListItem(0) {
        /**
         * Carries no state, so any two instances are equal.
         */
        override fun equals(other: Any?): Boolean =
            this === other || other is SectionListItem

        // The label is never set, so hashing it fails.
        override fun hashCode(): Int = throw NullPointerException()

        override fun toString(): String = "SectionListItem(label=null)"
    }

    class GroupListItem(
        val group: Group,
        val iconFlow: StateFlow<Drawable?>
    ) : ListItem(6) {
        /**
         * Equality and hash use only the group, so rows rebuilt for the same group count as equal
         * even though each has a new icon flow.
         */
        override fun equals(other: Any?): Boolean =
            other is GroupListItem && other.group == group

        override fun hashCode(): Int = group.hashCode()
    }
}

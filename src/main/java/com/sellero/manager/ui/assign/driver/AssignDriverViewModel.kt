/*
 * Runs a screen for assigning a driver to a vehicle. It merges drivers, vehicles, saved recent
 * driver ids and the search query into one list of section headers and driver rows, each row
 * showing the driver's current vehicle label. Picking a driver stores the pending assignment and
 * starts an assign request. The request's state is watched: status 1 writes a local update, sets
 * the result and shows a message. Selection also moves the driver to the front of the recent list.
 */
package com.sellero.manager.ui.assign.driver

import adapter.ListItem
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellero.manager.R
import driver.Driver
import event.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import manager.DataStoreManager
import manager.MessagesManager
import navigation.AssignDriverArgs
import repository.BaseRepository
import repository.DriverRepository
import repository.LocalUpdateRepository
import repository.VehicleRepository
import response.MessagesResponse
import vehicle.Vehicle

class AssignDriverViewModel(
    private val application: Application,
    private val driverRepository: DriverRepository,
    private val vehicleRepository: VehicleRepository,
    private val messagesManager: MessagesManager,
    private val dataStoreManager: DataStoreManager,
    private val localUpdateRepository: LocalUpdateRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Only the vehicleId from these args is used, as the vehicle id passed to the local update
     * when an assignment succeeds.
     */
    private val args: AssignDriverArgs = AssignDriverArgs.fromSavedStateHandle(savedStateHandle)
    val driverFilter: MutableStateFlow<String?> = MutableStateFlow(null)
    private val driverSource = driverRepository.drivers

    init {
        // Loading starts as soon as the view model is created, so driver content is already on its
        // way when the list flow below is first collected.
        driverSource.load()
    }

    val vehicleSearchTerm: MutableStateFlow<String?> = MutableStateFlow(null)
    val searchQuery: MutableStateFlow<String?> = MutableStateFlow(null)
    val assignResult: MutableStateFlow<Result<Boolean>?> = MutableStateFlow(null)
    private val selectedDriver: MutableStateFlow<BaseRepository.Request?> = MutableStateFlow(null)
    private var pendingAssignment: AssignDriverData? = null
    data class AssignDriverData(val driver: Driver, val newVehicleLabel: String, val oldVehicleLabel: String?, val newVehicleId: String)
    data class DriverListItem(val driver: Driver, val vehicleLabel: String?) : ListItem(2)
    data class SectionListItem(val label: String) : ListItem(1)
    /**
     * flatMapLatest follows only the most recent request's state. The value stays null until the
     * first selection, and Eagerly keeps collecting with no observer.
     */
    val driverListState = selectedDriver.filterNotNull().flatMapLatest { it.state }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * The success side effects run inside this map, so they depend on Eagerly sharing. A missing
     * response counts as status 0. Status 1 applies the update and yields false, and only status 3
     * yields true.
     */
    val isAssigning = driverListState.map { response ->
        val status = response?.status ?: 0
        if (status == 1) {
            val driver = pendingAssignment?.driver
            val assignedDriverName = driver?.name
            localUpdateRepository.update(
                args.vehicleId,
                pendingAssignment?.newVehicleLabel,
                driver?.id,
                assignedDriverName,
                true
            )
            assignResult.value = Result(true)
            messagesManager.showMessage(application.getString(R.string.driver_assign_success, assignedDriverName, pendingAssignment?.newVehicleLabel))
        }
        status == 3
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val listItems = combine(
        driverSource.content,
        vehicleRepository.vehicles.content,
        dataStoreManager.recent,
        searchQuery
    ) { allDrivers, allVehicles, recentDrivers, query ->
        val drivers = allDrivers.data.orEmpty().filter {
            // A null or blank query keeps every driver; otherwise names are matched
            // case-insensitively.
            if (query.isNullOrBlank()) return@filter true

            it.name.contains(query, true)
        }
        // Recent ids keep their saved order. Ids with no driver in the filtered list are dropped.
        val recentList = recentDrivers.mapNotNull {
            val driver = drivers.find { driver ->
                driver.id == it
            }

            if (driver != null) DriverListItem(driver, findVehicleLabel(allVehicles, driver.id)) else null
        }
        // Rows are sorted by name ignoring case, so a recent driver also appears again in this
        // section.
        val allList = drivers.sortedWith { driver1, driver2 -> String.CASE_INSENSITIVE_ORDER.compare(driver1.name, driver2.name) }.map {
            DriverListItem(
                driver = it,
                vehicleLabel = findVehicleLabel(allVehicles, it.id)
            )
        }
        val all = SectionListItem(application.getString(R.string.all))
        val recentLabel = SectionListItem(application.getString(R.string.recent))
        val listItems = mutableListOf<Any>()

        // The recent section shows only without a query.
        if (recentList.isNotEmpty() && query.isNullOrBlank()) {
            listItems.add(recentLabel)
            listItems.addAll(recentList)
        }

        if (allList.isNotEmpty()) {
            // The "all" header is added only when a recent section precedes it. A search result is
            // therefore a bare list of rows.
            if (listItems.isNotEmpty()) {
                listItems.add(all)
            }

            listItems.addAll(allList)
        }

        listItems
    }.stateIn(viewModelScope, SharingStarted.Lazily, listOf())

    fun onDriverSelected(data: AssignDriverData) {
        // Set before the request starts so the state map above can read it when status 1 arrives.
        pendingAssignment = data
        val id = data.driver.id
        selectedDriver.value = driverRepository.assignDriver(data.newVehicleId, id, true)
        viewModelScope.launch {
            // The id is removed before being reinserted at index 0, so it never appears twice. For
            // example, with [a,b,c,d,e], picking f saves [f,a,b,c,d].
            dataStoreManager.recent.collectLatest {
                it.remove(id)
                it.add(0, id)

                dataStoreManager.saveRecentDrivers(it.subList(0, minOf(5, it.size)))
            }
        }
    }

    private fun findVehicleLabel(vehicleResponse: MessagesResponse<List<Vehicle>>, driverId: String): String? {
        // Takes the first vehicle whose driverId matches. It returns null when there is no vehicle
        // data or no match.
        return vehicleResponse.data?.find {
            it.driverId == driverId
        }?.label
    }
}

/*
 * Builds the vehicle picker used to assign a vehicle to a driver. The driver's id and name come
 * from the saved navigation state. The repository's vehicle list, the stored recent vehicle ids
 * and the search text are merged into a list with section headers. Picking a vehicle starts a
 * network call, and its response drives assignmentStatus and assignResult. assignDriverVehicle
 * stores assignData before publishing the call, because the success handling reads it.
 */
package com.sellero.manager.ui.assign.vehicle

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bd.Vehicle
import cd.MessagesResponse
import com.sellero.manager.R
import fd.ApiRequest
import fd.DriverRepository
import fd.LocalUpdateRepository
import fd.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import rd.ListItem
import td.AssignVehicleFragmentArgs
import vc.DataStoreManager
import vc.MessagesManager
import wc.Result
import kotlin.math.min

class AssignVehicleViewModel(
    private val application: Application,
    private val driverRepository: DriverRepository,
    vehicleRepository: VehicleRepository,
    private val messagesManager: MessagesManager,
    private val dataStoreManager: DataStoreManager,
    private val localUpdateRepository: LocalUpdateRepository,
    state: SavedStateHandle,
) : ViewModel() {

    // Nav arguments
    private val navArgs = AssignVehicleFragmentArgs().also { args ->
        if (!state.contains("driverId")) {
            // Both driverId and driverName must be present and non-null in the saved state, or the
            // ViewModel throws while being built.
            throw IllegalArgumentException("Required argument \"driverId\" is missing and does not have an android:defaultValue")
        }
        val driverId = state.get<String>("driverId")
            ?: throw IllegalArgumentException("Argument \"driverId\" is marked as non-null but was passed a null value.")
        args.arguments["driverId"] = driverId
        if (!state.contains("driverName")) {
            throw IllegalArgumentException("Required argument \"driverName\" is missing and does not have an android:defaultValue")
        }
        val driverName = state.get<String>("driverName")
            ?: throw IllegalArgumentException("Argument \"driverName\" is marked as non-null but was passed a null value.")
        args.arguments["driverName"] = driverName
    }

    val vehicleFilter = MutableStateFlow<String?>(null)
    /**
     * A null or blank search shows every vehicle plus the recents section; other text keeps only
     * labels containing it, ignoring case.
     */
    val searchQuery = MutableStateFlow<String?>(null)

    val assignResult = MutableStateFlow<Result<Boolean>?>(null)

    val pendingState = MutableStateFlow<Unit?>(null)


    /**
     * Rebuilt whenever the vehicle response, recent ids or search text changes. Example: recents
     * [B], vehicles A and B, no search gives Recent header, B, All header, A, B.
     */
    val listItems = combine(
        vehicleRepository.vehiclesCall.response,
        dataStoreManager.recentVehicles,
        searchQuery,
    ) { vehicleResponse, recentVehicles, search ->
        fun Vehicle.matchesSearch() = search == null || search.isBlank() || label.contains(
            search, ignoreCase = true
        )

        val matchingVehicles = vehicleResponse.vehicles?.filter { it.matchesSearch() } ?: emptyList()

        // Follows the stored order of recent ids and drops any id that no matching vehicle has.
        val matchingRecentVehicles = recentVehicles.mapNotNull { id ->
            matchingVehicles.find { it.vehicleId == id }
        }

        buildList {
            //recents
            if (matchingRecentVehicles.isNotEmpty() && (search == null || search.isBlank())) {
                add(SectionListItem(application.getString(R.string.recent)))
                addAll(matchingRecentVehicles.map { VehicleListItem(it) })
            }
            //all
            if (matchingVehicles.isNotEmpty()) {
                // The All header appears only after a Recent section; without recents the rows are
                // listed with no header.
                if (!isEmpty()) {
                    add(SectionListItem(application.getString(R.string.all)))
                }
                // Label order ignores case, so "apple" sorts before "Bus".
                addAll(matchingVehicles.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
                    .map { VehicleListItem(it) })
            }
        }

    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val vehicleAssignment = MutableStateFlow<ApiRequest.Call?>(null)
    /**
     * flatMapLatest stops following an earlier call once a new one is set. Eager sharing collects
     * responses even with no observer.
     */
    val driverAssignment =
        vehicleAssignment.filterNotNull().flatMapLatest { it.response }.stateIn(
            viewModelScope, SharingStarted.Eagerly, null
        )
    /**
     * Emits true only for result code 3 and false for other codes or a null response. Code 1 also
     * updates local data, sets assignResult and shows a message, and these effects run because the
     * flow starts eagerly.
     */
    val assignmentStatus = driverAssignment.map { response ->
        // Result code 1 marks a completed assignment
        if (response?.resultCode == 1) {
            val data = assignData
            val driverId = data?.driverId
            val driverName = data?.driverName
            val vehicleLabel = data?.vehicleLabel
            // A missing assignData passes an empty vehicle id to the local update.
            val vehicleId = data?.vehicleId ?: ""
            localUpdateRepository.updateVehicleAssignment(vehicleId, vehicleLabel, driverId, driverName, true)
            assignResult.value = Result(true)
            messagesManager.showMessage(
                application.getString(R.string.driver_assign_success, driverName, vehicleLabel)
            )
        }
        response?.resultCode == 3
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Filled by assignDriverVehicle so that the result code 1 branch of assignmentStatus can read
     * the driver and vehicle details.
     */
    var assignData: AssignVehicleData? = null

    fun assignDriverVehicle(data: AssignVehicleData) {
        assignData = data
        val vehicleId = data.vehicleId
        val network = driverRepository.assignVehicle(
            vehicleId, data.driverId, true
        )
        vehicleAssignment.value = network
        //record in recents
        viewModelScope.launch {
            // Moves the chosen id to the front, removing any earlier copy, and saves at most five
            // ids. Example: [a,b,c,d,e] with c picked gives [c,a,b,d,e]; with f picked gives
            // [f,a,b,c,d].
            dataStoreManager.recentVehicles.collectLatest { vehicleIds ->
                vehicleIds.remove(vehicleId)
                vehicleIds.add(0, vehicleId)
                val truncated = vehicleIds.subList(0, min(5, vehicleIds.size))
                dataStoreManager.save(truncated)
            }
        }

    }

    data class SectionListItem(val label: String) : ListItem(1)
    data class AssignVehicleData(
        val driverId: String,
        val driverName: String,
        val vehicleLabel: String,
        val oldDriverName: String?,
        val vehicleId: String,
    )

    data class VehicleListItem(val vehicle: Vehicle) : ListItem(3)
}

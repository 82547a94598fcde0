/*
 * Builds the UI state for a driver details sheet. It reads the required driverId from saved state,
 * creates a load resource from the driver repository, and derives many StateFlows for text,
 * visibility and buttons from that resource's responses. Most derived values map
 * driverDetailsFlow, so they update together when a new response arrives. Button actions write
 * values into MutableStateFlows such as editState, driverEvent and vehicleCenterEvent, which the
 * UI observes. driverBasicInfo, taken from the cached driver list, supplies a fallback name until
 * the details load.
 */
package com.sellero.manager.ui.map.sheets.driver

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cd.RequestConfig
import com.sellero.manager.R
import de.MapActionsManager
import fd.DriverDetailsFetch
import fd.DriverDetailsLocalQuery
import fd.DriverDetailsResultHandler
import fd.DriverRepository
import fd.LocalUpdateRepository
import fd.VehicleRepository
import ge.DriverDetailsArgs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import s2.AddressFormatter
import sd.UnassignVehicleDetails
import vc.MessagesManager
import vd.ButtonBarItem
import vd.ButtonBarState
import wc.Result
import yc.Driver
import yc.DriverDetails

@OptIn(ExperimentalCoroutinesApi::class)
class DriverDetailsViewModel(
    private val application: Application,
    mapActionsManager: MapActionsManager,
    private val vehicleRepository: VehicleRepository,
    private val driverRepository: DriverRepository,
    private val messagesManager: MessagesManager,
    private val localUpdateRepository: LocalUpdateRepository,
    state: SavedStateHandle,
) : ViewModel() {

    /**
     * Property initializers run in declaration order, so args must stay above driverBasicInfo and
     * loadState, which both read args.driverId. A missing key throws, and so does a key stored
     * with a null value.
     */
    val args = DriverDetailsArgs().also {
        if (!state.contains("driverId")) {
            throw IllegalArgumentException("Required argument \"driverId\" is missing and does not have an android:defaultValue")
        }
        val driverId = state.get<String>("driverId")
            ?: throw IllegalArgumentException("Argument \"driverId\" is marked as non-null but was passed a null value.")
        it.arguments["driverId"] = driverId
    }

    val editState: MutableStateFlow<Result<UnassignVehicleDetails?>?> = MutableStateFlow(null)
    val driverEvent: MutableStateFlow<Result<DriverDetails>?> = MutableStateFlow(null)
    val pendingAction: MutableStateFlow<Any?> = MutableStateFlow(null)
    val saveState: MutableStateFlow<Any?> = MutableStateFlow(null)
    val vehicleCenterEvent: MutableStateFlow<Result<String>?> = MutableStateFlow(null)
    val deleteState: MutableStateFlow<Any?> = MutableStateFlow(null)

    /**
     * Emits null when the list payload is null or when no driver in it has this id.
     */
    private val driverBasicInfo: Flow<Driver?> =
        driverRepository.driverList.data.mapLatest { response ->
            response.payload?.firstOrNull { it.id == args.driverId }
        }

    /**
     * The resource is held in a MutableStateFlow so that flatMapLatest below would switch to a new
     * resultFlow if this value were replaced.
     */
    private val loadState = MutableStateFlow(
        driverRepository.createResource(
            DriverDetailsFetch(driverRepository, args.driverId, null),
            DriverDetailsResultHandler(null),
            DriverDetailsLocalQuery(driverRepository, args.driverId),
            RequestConfig(null, driverRepository.requestContext, "Driver Details", 1)
        )
    )

    /**
     * SharingStarted.Eagerly starts collecting at construction, so .value holds the latest
     * response even with no UI collector. prepareEditState and assignVehicle read
     * driverDetailsFlow.value and depend on this.
     */
    val driverFlow = loadState.flatMapLatest { it.resultFlow }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val doesNotHaveDataFlow = driverFlow
        .mapLatest { response -> response?.payload == null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * True only when there is no payload and the status equals 2. The initial null response
     * therefore gives false, not an error.
     */
    val showError = driverFlow
        .mapLatest { response ->
            response?.payload == null &&
                    response?.status == 2
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val actionEvent: MutableStateFlow<Any?> = MutableStateFlow(null)

    val driverDetailsFlow: StateFlow<DriverDetails?> = driverFlow
        .mapLatest { response -> response?.payload }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Prefers the loaded details name, then the list entry's display name, then an empty string.
     * For example, before the details arrive, the name from the driver list is shown.
     */
    val driverNameText: StateFlow<String> = combine(
        driverBasicInfo,
        driverDetailsFlow
    ) { basicDriver, driverDetails ->
        driverDetails?.name ?: basicDriver?.displayName() ?: ""
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Uses locationName first, then address, then formatted coordinates, then dashes. Coordinates
     * need both latitude and longitude, so a latitude alone falls through to dashes. Each !! runs
     * only after isNullOrBlank returned false, which means the value is non-null.
     */
    val headerLocationText: StateFlow<String> = driverDetailsFlow
        .mapLatest { driverDetails ->
            val coordinatesText = run {
                val lat = driverDetails?.latitude
                val lng = driverDetails?.longitude
                if (lat != null && lng != null) {
                    application.getString(R.string.coordinates_format_2, lat, lng)
                } else {
                    null
                }
            }
            when {
                !driverDetails?.locationName.isNullOrBlank() -> driverDetails?.locationName!!
                !driverDetails?.address.isNullOrBlank() -> driverDetails?.address!!
                !coordinatesText.isNullOrBlank() -> coordinatesText
                else -> application.getString(R.string.empty_dashes)
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Checks only for null, not for blank. A blank locationName alone makes the section visible
     * even though the header shows dashes.
     */
    val locationSectionVisible: StateFlow<Boolean> = driverDetailsFlow
        .mapLatest { driverDetails ->
            listOfNotNull(
                driverDetails?.latitude,
                driverDetails?.longitude,
                driverDetails?.locationName,
                driverDetails?.address
            ).isNotEmpty()
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val addressText: StateFlow<String> = driverDetailsFlow
        .mapLatest { driverDetails ->
            AddressFormatter.format(
                application,
                driverDetails?.address,
                driverDetails?.latitude,
                driverDetails?.longitude
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val vehicleLabelText: StateFlow<String?> = driverDetailsFlow
        .mapLatest { driverDetails ->
            driverDetails?.vehicleName ?: application.getString(R.string.driver_no_vehicle)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * True when vehicleName is non-blank. The first emission, while details are still null, gives
     * false.
     */
    val hasDriver: StateFlow<Boolean?> = driverDetailsFlow
        .mapLatest { driverDetails ->
            driverDetails?.vehicleName.isNullOrBlank().not()
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * canAssignVehicles and the vehicle list are read as snapshots at emission time. A change to
     * either of them alone does not rebuild the bar; only a new driverDetailsFlow value does.
     */
    val buttonBarItems: StateFlow<ButtonBarState?> = driverDetailsFlow
        .mapLatest { driverDetails ->
            val allowEdit = driverRepository.canAssignVehicles.value
            val unassignOrAssignButton = when {
                allowEdit -> {
                    when {
                        // A missing or blank vehicleId offers assignment. Otherwise the button
                        // offers unassignment and fills editState.
                        driverDetails?.vehicleId.isNullOrBlank() -> ButtonBarItem(
                            application.getString(R.string.driver_assign_to_vehicle_split),
                            R.drawable.ic_assign_to_vehicle,
                            ::assignVehicle
                        )
                        else -> ButtonBarItem(
                            application.getString(R.string.driver_unassign_vehicle_split),
                            R.drawable.ic_assign_to_vehicle,
                            ::prepareEditState
                        )
                    }
                }
                else -> null
            }
            // Needs the vehicle's coordinates from the cached vehicle list. If that vehicle is
            // absent or has no position, no center button is added.
            val vehicleObject =
                vehicleRepository.vehicleList.data.value.payload?.find { it.id == driverDetails?.vehicleId }
            val vehicleCoordinates = vehicleObject?.latLng()
            val centerButton = when {
                // The non-null vehicleId check implies driverDetails is non-null, so the click
                // lambda can read driverDetails.vehicleId directly. It uses the details captured
                // at this emission.
                vehicleCoordinates != null && driverDetails?.vehicleId != null -> {
                    ButtonBarItem(
                        application.getString(R.string.vehicle_center_vehicle_on_map),
                        R.drawable.ic_center_vehicle
                    ) {
                        vehicleCenterEvent.value = Result(driverDetails.vehicleId)
                    }
                }
                else -> null
            }
            // Example: details loaded, editing not allowed and no vehicle coordinates give an
            // empty list, so the bar is hidden. While details are null, the bar stays visible with
            // no items.
            val items = listOfNotNull(unassignOrAssignButton, centerButton)

            // The bar stays visible while details are loading or when there is at least one button
            ButtonBarState(
                items,
                driverDetails == null || items.isNotEmpty()
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Any missing detail becomes an empty string. If no details have loaded yet, all four fields
     * are empty.
     */
    fun prepareEditState() {
        val driverDetails = driverDetailsFlow.value
        editState.value = Result(
            UnassignVehicleDetails(
                vehicleId = driverDetails?.vehicleId ?: "",
                vehicleName = driverDetails?.vehicleName ?: "",
                mobile = driverDetails?.phone ?: "",
                name = driverDetails?.name ?: ""
            )
        )
    }

    fun assignVehicle() {
        // Returns without emitting anything when details have not loaded yet.
        driverEvent.value = Result(driverDetailsFlow.value ?: return)
    }
}

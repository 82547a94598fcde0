/*
 * Realm-stored alert for one vehicle, mapped to server JSON through Gson field names, whose
 * display state comes from whether it has an id and whether it fires once.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import com.sellero.manager.Constants
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Alert(
    id: String? = null,
    vehicleId: String = "",
    once: Boolean = false,
    type: String = Constants.IGNITION_OFF
) : RealmModel {
    @PrimaryKey
    @SerializedName("alert_id")
    var id: String? = id
        private set
    @SerializedName("vehicle_id")
    var vehicleId: String = vehicleId
        private set
    /**
     * Only once stays publicly writable, so a stored alert can switch between one-time and
     * perpetual while its id, vehicle and type stay fixed.
     */
    @SerializedName("is_one_time")
    var once: Boolean = once
    var type: String = type
        private set

    /**
     * A null id means off even when once is true; with an id, once gives AlertOnce, otherwise
     * AlertPerpetual.
     */
    val state: VehicleAlertState
        get() = when {
            id == null -> VehicleAlertState.Off
            once -> VehicleAlertState.AlertOnce
            else -> VehicleAlertState.AlertPerpetual
        }
}

/*
 * Gson reads a vehicle's id and polyline; polyline cannot be set from outside.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

class VehicleTrail {
    @SerializedName("id")
    lateinit var vehicleId: String

    var polyline: String? = null
        private set
}

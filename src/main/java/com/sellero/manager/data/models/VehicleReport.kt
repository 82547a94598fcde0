/*
 * Gson reads the vehicle id from "vin"; both formatted fields start as null.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

data class VehicleReport(
        @SerializedName("vin") var vehicleId: String? = null,
        var formattedTime: String? = null,
        var formattedDriveDistance: String? = null
)

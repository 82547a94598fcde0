/*
 * Pairs an entity id and a raw type string read from JSON with start and end timestamps.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

data class TripEntity(
    @field:SerializedName("entityType")
    val rawEntityType: String,
    @field:SerializedName("entityID")
    val entityId: String,
    @field:SerializedName("start")
    val startTimestamp: Long,
    @field:SerializedName("end")
    val endTimestamp: Long
) {
    /**
     * Recomputed on each read by exact, case-sensitive matching, so "Driver" or any unknown string
     * yields null instead of throwing.
     */
    val entityType: TripEntity.Type?
        get() {
            return TripEntity.Type.values().firstOrNull { it.rawEntityType == rawEntityType }
        }

    enum class Type(val rawEntityType: String) {
        DRIVER("driver"), VEHICLE("vehicle")
    }
}

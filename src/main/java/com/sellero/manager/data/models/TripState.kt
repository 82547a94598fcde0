/*
 * Holds a trip segment's raw state string with its start and end timestamps as read from JSON.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

data class TripState(
    @field:SerializedName("state") val rawState: String,
    @field:SerializedName("start") val startTimestamp: Long,
    @field:SerializedName("end") val endTimestamp: Long
) {
    enum class State(val rawState: String) {
        MOVING("moving"),
        IDLING("idling"),
        STOPPED("stopped"),
        IDLE_STOP("idleStop"),
        TOWING("towing")
    }

    val state: State?
        get() {
            // Matches the raw string exactly, so "idleStop" maps to IDLE_STOP and unknown values
            // give null.
            return State.values().firstOrNull { it.rawState == rawState }
        }
}

/*
 * Gson-mapped span of device reporting state between start and end timestamps, with the raw state
 * string matched to an enum.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

data class DeviceState(
    @SerializedName("state")
    private val rawState: String,
    @SerializedName("start")
    val startTimestamp: Long,
    @SerializedName("end")
    val endTimestamp: Long
) {
    /**
     * Returns null when rawState matches neither enum value; the match is exact and
     * case-sensitive.
     */
    val state: State?
        get() = State.values().find { it.rawState == rawState }

    enum class State(val rawState: String) {
        REPORTING("reporting"),
        NOT_REPORTING("notReporting")
    }
}

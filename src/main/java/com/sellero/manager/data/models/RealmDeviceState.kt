/*
 * Realm row for a DeviceState: one constructor maps a state into the row and toDeviceState maps it
 * back.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("EqualsOrHashCode")
@RealmClass
open class RealmDeviceState(
        private var state: String = "",
        private var start: Long = 0,
        private var end: Long = 0
) : RealmModel {
    /**
     * A null state is stored as an empty string, so it comes back from toDeviceState as an empty
     * raw state rather than null.
     */
    constructor(deviceState: DeviceState) : this(
            state = deviceState.state?.rawState ?: "",
            start = deviceState.startTimestamp,
            end = deviceState.endTimestamp
    )

    fun toDeviceState(): DeviceState {
        return DeviceState(
                rawState = state,
                startTimestamp = start,
                endTimestamp = end
        )
    }
}

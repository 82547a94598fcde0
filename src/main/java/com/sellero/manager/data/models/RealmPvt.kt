/*
 * Realm row for a Pvt sample: time, latitude, longitude and speed, mapped in by the secondary
 * constructor and out by toPvt.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
@Suppress("EqualsOrHashCode")
open class RealmPvt(
        private var timestamp: Long = 0,
        private var latitude: Double = 0.0,
        private var longitude: Double = 0.0,
        private var speed: Double = 0.0
) : RealmModel {
    constructor(pvt: Pvt) : this(
            timestamp = pvt.timestamp,
            latitude = pvt.lat,
            longitude = pvt.lon,
            speed = pvt.speed
    )

    /**
     * Arguments are positional, so their order must match Pvt's constructor: time, latitude,
     * longitude, speed.
     */
    fun toPvt(): Pvt {
        return Pvt(
                timestamp,
                latitude,
                longitude,
                speed
        )
    }
}

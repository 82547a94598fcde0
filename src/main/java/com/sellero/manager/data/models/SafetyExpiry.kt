/*
 * Realm model for a vehicle's safety expiry: init copies the constructor values into private
 * fields, and expired compares the expiry with the current time on every read.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import java.util.Date

open class SafetyExpiry(
        vehicleId: String = "",
        type: Int = 7,
        expiry: Date = Date()
) : RealmModel {

    private lateinit var vehicleId: String
    private var type: Int = 0
    private lateinit var expiry: Date
    val expired: Boolean
        get() = expiry.time < Date().time

    init {
        this.vehicleId = vehicleId
        this.type = type
        this.expiry = expiry
    }
}

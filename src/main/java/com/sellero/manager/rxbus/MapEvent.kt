/*
 * Wraps a vehicle or landmark in its matching event; the no-argument constructor leaves event
 * null.
 */
package com.sellero.manager.rxbus

import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle

/**
 * Permits union between types of [Event]s.
 */
class MapEvent : Event {

    val event: Event?

    constructor() {
        event = null
    }

    constructor(vehicle: RealmVehicle) {
        // The wrapper keeps only the vehicle's id.
        event = VehicleEvent(vehicle)
    }

    constructor(landmark: Landmark) {
        event = LandmarkEvent(landmark)
    }

}

/*
 * Bus event carrying only a vehicle's id, read at construction.
 */
package com.sellero.manager.rxbus

import com.sellero.manager.data.models.RealmVehicle

class VehicleEvent (vehicle: RealmVehicle): Event {
    val id: String = vehicle.id
}

/*
 * Clears any implicit or explicit trail already drawn for a vehicle, then, if its stored record
 * has a polyline, draws an explicit trail and keeps it by vehicle id.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

suspend fun MapPresenter.drawExplicitTrailTask(vehicle: RealmVehicle) {
    implicitTrails[vehicle.id]?.remove()
    explicitTrails[vehicle.id]?.remove()

    vehicleRepo.with(vehicle.id) { realmVehicle ->
        if (realmVehicle.polyline != null) {
            explicitTrails.put(realmVehicle.id, view()?.showTrail(realmVehicle.getTrail(), realmVehicle, 12f))
        }
    }
}

/*
 * Retrieves trails for this single vehicle; the callback redraws its explicit trail from the
 * repository record looked up by id.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

internal suspend fun MapPresenter.retrieveExplicitTrailTask(vehicle: RealmVehicle) =
    retrieveTrails(listOf(vehicle), 24) { vehicleRepo.with(vehicle.id) { drawExplicitTrail(it) } }

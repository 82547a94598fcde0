package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

internal suspend fun MapPresenter.retrieveExplicitTrail(vehicle: RealmVehicle) =
    retrieveTrails(listOf(vehicle), 24) { vehicleRepo.with(vehicle.id) { drawExplicitTrail(it) } }

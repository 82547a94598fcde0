package com.sellero.manager.main.home.map

internal fun MapPresenter.implicitlyTrailVehiclesTask() {
    // At most 100 vehicles are newly marked per run; vehicles already trailing either way are
    // skipped and don't count toward the 100.
    vehicleRepo {
        val vehicles = getAllVehicles()
        val moving = moving(vehicles)
        // The starred lookup runs, but the moving vehicles are what get filtered below
        if (isStarredFilterEnabled()) {
            starred(moving)
        }

        moving.filter {
            !it.isImplicitlyTrailing && !it.isExplicitlyTrailing
        }.take(100).forEach {
            with(it.id, true) { vehicle ->
                vehicle.isImplicitlyTrailing = true
                vehicle.trailColor = getImplicitTrailColor()
            }
        }
    }
}

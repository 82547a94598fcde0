package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

internal class ImplicitTrailsTask(private val presenter: MapPresenter) {

    suspend fun execute() {
        // Built outside the repo block, which runs in a coroutine of its own; retrieveTrails is
        // called inside it, once the vehicles are gathered.
        val vehicles = mutableListOf<RealmVehicle>()
        presenter.vehicleRepo {
            // Only moving vehicles that trail implicitly; starred narrows this further when
            // enabled.
            var implicitVehicles = moving(getAllVehicles()).filter(RealmVehicle::isImplicitlyTrailing)
            if (presenter.isStarredFilterEnabled()) {
                implicitVehicles = starred(implicitVehicles)
            }

            vehicles.addAll(implicitVehicles)

            // The callback draws an implicit trail for each collected vehicle.
            presenter.retrieveTrails(vehicles, 1) {
                vehicles.forEach {
                    presenter.drawImplicitTrail(it)
                }
            }
        }
    }

}

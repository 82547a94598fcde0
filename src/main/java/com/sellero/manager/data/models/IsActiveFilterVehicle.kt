package com.sellero.manager.data.models

/**
 * Predicate selecting vehicles whose isActiveFilter flag is set.
 */
object IsActiveFilterVehicle : (RealmVehicle) -> Boolean {

    override operator fun invoke(vehicle: RealmVehicle) = vehicle.isActiveFilter

}

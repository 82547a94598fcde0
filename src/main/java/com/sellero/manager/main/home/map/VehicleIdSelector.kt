/*
 * Maps a vehicle to its id, for use as a selector function.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

internal object VehicleIdSelector : (RealmVehicle) -> String {

    override fun invoke(vehicle: RealmVehicle) = vehicle.id

}

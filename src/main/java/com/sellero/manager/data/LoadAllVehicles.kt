package com.sellero.manager.data

import com.sellero.manager.data.models.RealmVehicle
import kotlin.jvm.internal.Ref

/**
 * Fetch all RealmVehicle models from the DAO matching a filter.
 */
internal suspend fun VehicleRepositoryImpl.loadAllVehicles(
    vehicles: Ref.ObjectRef<List<RealmVehicle>>,
    filter: String
) { vehicles.element = dao.allVehicles(filter) }

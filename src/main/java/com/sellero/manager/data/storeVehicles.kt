/*
 * Saves fetched vehicles in a dao block, merging when forced and writing otherwise, then passes
 * the full stored list to onStored and records update times.
 */
package com.sellero.manager.data

import com.sellero.manager.data.models.RealmVehicle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun VehicleRepositoryImpl.storeVehicles(
    scope: CoroutineScope, forced: Boolean, response: List<RealmVehicle>,
    onStored: suspend (List<RealmVehicle>) -> Unit,
) {
    dao {
        if (forced)
            mergeVehicles(response)
        else
            writeVehicles(response)
        // Launched, not awaited, so the preferences below are saved without waiting for onStored.
        scope.launch(Dispatchers.Main) {
            onStored(allVehicles())
        }
        preferences.saveLastVehicleUpdate(System.currentTimeMillis())
        // Only the first vehicle's execTime is saved, and an empty response saves none.
        if (response.isNotEmpty()) {
            preferences.saveVehicleExecTime(response[0].execTime)
        }
    }
}

package com.sellero.manager.data

import com.sellero.manager.data.models.VehicleGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the groups into the database, then hands the stored groups to onStored
 * on the main thread.
 */
internal suspend fun CoroutineScope.mergeGroupsAndStore(
    repository: VehicleRepositoryImpl,
    groups: List<VehicleGroup>,
    onStored: (List<VehicleGroup>) -> Unit
) {
    // Finishes before launch, so the read below sees merged groups.
    repository.dao.mergeGroups(groups)
    // Not awaited; the read and onStored run later on Main.
    launch(Dispatchers.Main) { onStored(repository.dao.groups()) }
}

package com.sellero.manager.data

import com.sellero.manager.data.models.Hierarchy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the hierarchies into the database, then hands the stored hierarchies to
 * onStored on the main thread.
 */
internal suspend fun CoroutineScope.mergeHierarchiesAndStore(
    repository: VehicleRepositoryImpl,
    hierarchies: List<Hierarchy>,
    onStored: (List<Hierarchy>) -> Unit
) {
    // Finishes before launch, so the read below sees the merged hierarchies.
    repository.dao.mergeHierarchies(hierarchies)
    // Not awaited; the read and onStored run later on Main.
    launch(Dispatchers.Main) { onStored(repository.dao.hierarchies()) }
}

/*
 * Wraps a task and its vehicles as a suspend function, so the code that caches trails can hold it
 * and later run it with no arguments.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

/**
 * Runs once the trails of the task's vehicles are cached: draws them, then fetches the implicit
 * trails when the task asks for them.
 */
internal class ExplicitTrailsAction(
        private val task: ExplicitTrailsTask,
        private val vehicles: List<RealmVehicle>
) : suspend () -> Unit {

    override suspend fun invoke() {
        task.presenter.drawExplicitTrails(vehicles, task.retrieveImplicitTrails)
    }

}

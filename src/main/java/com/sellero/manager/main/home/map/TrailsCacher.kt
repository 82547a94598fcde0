/*
 * Caches each fetched trail list through the DAO, then runs the given action in the presenter's
 * coroutine scope.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.VehicleTrail

import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

import timber.log.Timber

internal class TrailsCacher(
        private val presenter: MapPresenter,
        private val action: suspend () -> Unit
) : Consumer<List<VehicleTrail>?> {

    override fun accept(trails: List<VehicleTrail>?) {
        // A null list is dropped, so nothing is cached and the action does not run.
        trails ?: return

        presenter.daoProvider.dao.cacheTrails(trails, {
            presenter.launch {
                // The action is skipped if the view is gone by the time caching succeeds.
                if (presenter.hasView()) {
                    action()
                }
            }
        }, { Timber.e(it) })
    }

}

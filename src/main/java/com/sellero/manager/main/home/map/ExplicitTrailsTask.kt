/*
 * Fetches explicitly trailed vehicles, filtered to starred ones when that filter is on, then
 * requests their trails with a follow-up action.
 */
package com.sellero.manager.main.home.map

internal class ExplicitTrailsTask(
        val presenter: MapPresenter,
        val retrieveImplicitTrails: Boolean
) {

    suspend fun execute() {
        val vehicles = presenter.daoProvider.dao
                .getExplicitlyTrailedVehicles(presenter.isStarredFilterEnabled())

        presenter.retrieveTrails(vehicles, 24,
                ExplicitTrailsAction(this, vehicles))
    }

}

/*
 * Merges each received alert list into stored data for one vehicle id, then passes the same list
 * to the callback.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.Alert

import io.reactivex.functions.Consumer

internal class VehicleAlertsConsumer(
        private val presenter: MapPresenter,
        private val id: String,
        private val function: (List<Alert>) -> Unit
) : Consumer<List<Alert>> {

    override fun accept(alerts: List<Alert>) {
        presenter.daoProvider({
            it.mergeAlertsByVehicle(id, alerts)
        })

        function(alerts)
    }

}

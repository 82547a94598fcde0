/*
 * Stores the reports carried in a closest-vehicles response, then hands the vehicles read back
 * from the DAO for that data to the callback.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.network.responses.ClosestVehiclesResponse
import io.reactivex.functions.Consumer

class LandmarkReportsConsumer(private val presenter: MapPresenter,
                              private val onNearbyVehiclesAcquired: (List<RealmVehicle>) -> Unit) : Consumer<ClosestVehiclesResponse> {

    override fun accept(response: ClosestVehiclesResponse) {
        val data = response.data
        // The read-back runs inside the block given to the update rather than straight after the
        // call.
        presenter.daoProvider.dao.updateVehiclesWithReports(data) {
            onNearbyVehiclesAcquired(presenter.daoProvider.dao.getVehiclesWithReports(data))
        }
    }
}

/*
 * Same flow as the landmark consumer, but for a Retrofit Response: only a successful reply updates
 * the stored vehicles and reaches the callback.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.network.responses.ClosestVehiclesResponse
import io.reactivex.functions.Consumer
import retrofit2.Response

class PinReportsConsumer(private val presenter: MapPresenter,
                         private val onNearbyVehiclesAcquired: (List<RealmVehicle>) -> Unit) : Consumer<Response<ClosestVehiclesResponse>> {

    override fun accept(response: Response<ClosestVehiclesResponse>) {
        // Failed replies, a null body or null data are dropped silently, so the callback never
        // fires for them.
        if (response.isSuccessful) {
            response.body()?.data?.let { data ->
                presenter.daoProvider.dao.updateVehiclesWithReports(data) {
                    onNearbyVehiclesAcquired(presenter.daoProvider.dao.getVehiclesWithReports(data))
                }
            }
        }
    }
}

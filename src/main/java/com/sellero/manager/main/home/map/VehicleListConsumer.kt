package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

internal class VehicleListConsumer(private val presenter: MapPresenter) : Consumer<List<RealmVehicle>> {

    override fun accept(vehicles: List<RealmVehicle>) {
        presenter.launch {
            // Copied so the selected vehicle can be appended without changing the list that was
            // emitted.
            val list = vehicles.toMutableList()
            val id = presenter.vehicleId
            // Keep the selected vehicle on the map even when it is not part of the refreshed list.
            if (id != null && id !in list.map { it.id }) {
                // An unknown id adds nothing, so the map shows only the refreshed list.
                presenter.vehicleRepo.getVehicleById(id)?.let { list.add(it) }
            }
            presenter.view()?.updateVehicles(list)
        }
    }
}

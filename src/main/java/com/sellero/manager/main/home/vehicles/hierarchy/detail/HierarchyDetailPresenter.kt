/*
 * Loads a hierarchy by id and sends its label and its label-sorted vehicles and child nodes to the
 * attached view. Vehicle taps are saved to preferences and broadcast on the bus.
 */
package com.sellero.manager.main.home.vehicles.hierarchy.detail

import com.sellero.manager.Presenter
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus

import kotlinx.coroutines.launch

class HierarchyDetailPresenter(private val rxBus : RxBus,
							   private val preferences : PreferencesWrapper,
							   private val vehicleRepo : VehicleRepository) : Presenter<HierarchyDetailView>() {
	fun takeHierarchy(id : String) {
		launch {
			// If no hierarchy matches the id, the view gets no update. view() is checked on each
			// call because it may already be dropped.
			vehicleRepo.hierarchyById(id)?.let {
				view()?.setTitle(it.label)
				view()?.updateView(it.vehicles.sort("label"), it.nodes.sort("label"))
			}
		}
	}

	fun onVehicleClick(vehicle : RealmVehicle) {
		// The vehicle is saved before the MapEvent is sent.
		preferences.saveVehicle(vehicle)
		rxBus.send(MapEvent(vehicle))
	}
}

/*
 * Links the vehicle groups view to the vehicle repository, the stored preferences and the event
 * bus. On bind it loads all groups in a launched coroutine and passes them to the view with the
 * saved scroll position. Each query change reloads groups filtered by that text and saves the
 * query. Selecting a vehicle saves it and sends a MapEvent, and back sends an AllVehiclesEvent.
 */
package com.sellero.manager.main.home.vehicles.groups

import com.sellero.manager.Presenter
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.VehicleGroup
import com.sellero.manager.rxbus.AllVehiclesEvent
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus

import io.realm.OrderedRealmCollection

import kotlinx.coroutines.launch

class VehicleGroupsPresenter(
        private val rxBus: RxBus,
        private val preferences: PreferencesWrapper,
        private val vehicleRepo: VehicleRepository
) : Presenter<VehicleGroupsView>() {
    override fun onBind() {
        launch {
            view()?.let { v ->
                val groups = vehicleRepo.groups()
                // The repository result is cast to the Realm collection type the view expects, and
                // the scroll position comes from the saved preferences.
                v.initialize(groups as OrderedRealmCollection<VehicleGroup>, preferences.vehicleGroupsScrollPosition)
            }
        }
    }

    fun onVehicleSelected(vehicle: RealmVehicle) {
        // The chosen vehicle is saved first and then sent on the bus wrapped in a MapEvent.
        preferences.saveVehicle(vehicle)
        rxBus.send(MapEvent(vehicle))
    }

    fun onStoppedScrolling(scrolledToPosition: Int) {
        preferences.saveVehicleGroupsScrollPosition(scrolledToPosition)
    }

    fun onSearchViewReady() {
        // Puts back the last saved query, which in turn triggers a filtered reload through the
        // search listener.
        view()?.setQuery(preferences.vehicleGroupsQuery)
    }

    fun onQueryTextChange(filter: String) {
        launch {
            view()?.let { v ->
                val groups = vehicleRepo.groups(filter)
                v.updateData(groups as OrderedRealmCollection<VehicleGroup>)
                // The query is saved whether or not a view is attached; without a view, no groups
                // are loaded.
                preferences.saveVehicleGroupsQuery(filter)
            } ?: preferences.saveVehicleGroupsQuery(filter)
        }
    }

    fun onBackPressed() {
        rxBus.send(AllVehiclesEvent())
    }
}

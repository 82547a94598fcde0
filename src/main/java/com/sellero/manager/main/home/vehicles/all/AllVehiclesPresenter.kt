package com.sellero.manager.main.home.vehicles.all

import com.sellero.manager.Presenter
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus

import io.realm.OrderedRealmCollection

import javax.inject.Inject

import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class AllVehiclesPresenter @Inject constructor(
        private val rxBus: RxBus,
        private val preferences: PreferencesWrapper,
        private val vehicleRepo: VehicleRepository
) : Presenter<AllVehiclesView>() {

    override fun onBind() {
        // Fills the list with the saved filter first, then restores scroll, so the item count
        // check sees the new data. Each load cancels any still running (a fetch from the server
        // while no vehicle is stored yet), so a late list cannot replace the last query's.
        job.cancelChildren()
        launch {
            view()?.let {
                it.updateView(vehicleRepo.getAllVehicles(getSearchQuery()) as OrderedRealmCollection<RealmVehicle>)
            }
            view()?.scrollTo(getScrollPosition())
        }
    }

    /**
     * Remembers the selection, then announces it on the bus.
     */
    fun onVehicleClicked(vehicle: RealmVehicle) {
        preferences.saveVehicle(vehicle)
        rxBus.send(MapEvent(vehicle))
    }

    fun getScrollPosition(): Int {
        return preferences.allVehiclesScrollPosition
    }

    fun onStoppedScrolling(scrollPosition: Int) {
        preferences.saveAllVehiclesScrollPosition(scrollPosition)
    }

    fun getSearchQuery(): String {
        // A query never saved comes back as an empty string.
        return preferences.allVehiclesQuery ?: ""
    }

    // The query is saved even when no view is bound
    fun onQueryTextChange(filter: String) {
        job.cancelChildren()
        launch {
            view()?.let {
                it.updateView(vehicleRepo.getAllVehicles(filter) as OrderedRealmCollection<RealmVehicle>)
                // Saved only after the filtered list is shown.
                preferences.saveAllVehiclesQuery(filter)
            } ?: preferences.saveAllVehiclesQuery(filter)
        }
    }
}

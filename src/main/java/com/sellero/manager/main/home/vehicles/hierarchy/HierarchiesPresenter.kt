/*
 * Supplies the hierarchy list to the view and keeps its search text and scroll position in
 * PreferencesWrapper, so both can be restored later. Realm queries run inside launch, and each
 * call to the view is guarded by view()?.let, so nothing is shown when it returns null.
 */
package com.sellero.manager.main.home.vehicles.hierarchy

import com.sellero.manager.Presenter
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.Hierarchy
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.rxbus.AllVehiclesEvent
import com.sellero.manager.rxbus.RxBus

import io.realm.OrderedRealmCollection

import kotlinx.coroutines.launch

class HierarchiesPresenter(
    private val rxBus: RxBus,
    private val preferences: PreferencesWrapper,
    private val vehicleRepo: VehicleRepository
) : Presenter<HierarchiesView>() {
    override fun onBind() {
        launch {
            view()?.let { view ->
                val hierarchies = vehicleRepo.hierarchies() as OrderedRealmCollection<Hierarchy>

                // Start the hierarchies updates
                view.initialize(hierarchies, preferences.hierarchyScrollPosition)
            }
        }
    }

    fun onStoppedScrolling(position: Int) {
        preferences.saveHierarchyScrollPosition(position)
    }

    fun onSearchViewReady() {
        view()?.setQuery(preferences.hierarchyQuery)
    }

    /**
     * Saves the filter in both branches. With a view attached, it first shows the filtered list.
     * With none, it only stores the text, which onSearchViewReady later puts back into the search
     * field.
     */
    fun onQueryTextChange(filter: String) {
        launch {
            view()?.let { view ->
                (vehicleRepo.hierarchies(filter) as OrderedRealmCollection<Hierarchy>).apply {
                    view.updateData(this)
                    preferences.saveHierarchyQuery(filter)
                }
            } ?: preferences.saveHierarchyQuery(filter)
        }
    }

    /**
     * Back is not handled here; the bus event leaves the reaction to its subscribers.
     */
    fun onBackPressed() {
        rxBus.send(AllVehiclesEvent())
    }
}

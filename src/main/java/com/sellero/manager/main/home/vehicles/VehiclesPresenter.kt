/*
 * Stores the chosen vehicles tab in preferences and tells the view which tab to open when bound. A
 * bus subscription sends the view to tab 0 whenever an AllVehiclesEvent arrives. It is created at
 * construction, disposed on unbind and recreated on the next bind, so events reach the view only
 * while it is bound.
 */
package com.sellero.manager.main.home.vehicles

import com.sellero.manager.Presenter
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.rxbus.AllVehiclesEvent
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus

import io.reactivex.disposables.Disposable

class VehiclesPresenter(private val bus: RxBus, private val preferences: PreferencesWrapper) : Presenter<VehiclesView>() {

    private lateinit var disposable: Disposable

    init {
        disposable = subscribeToAllVehicles()
    }

    /**
     * The empty error handler drops any error from the stream.
     */
    private fun subscribeToAllVehicles(): Disposable {
        return bus.asObservable()
                .filter { it is AllVehiclesEvent }
                .map { it as AllVehiclesEvent }
                .subscribe({
                    view()?.navigate(0)
                }, {})
    }

    override fun onBind() {
        if (disposable.isDisposed) {
            disposable = subscribeToAllVehicles()
        }
        // A stored tab of 0 calls initialize because selecting the already-selected first tab
        // would not show its controller.
        if (preferences.vehiclesTab == 0) {
            view()?.initialize()
        } else {
            view()?.navigate(preferences.vehiclesTab)
        }
    }

    override fun onUnbind() {
        disposable.dispose()
    }

    fun onTabSelected(tab: Int) {
        preferences.saveVehiclesTab(tab)
    }

    fun onBackPressed(handled: Boolean) {
        // Back presses that no child controller handled are passed on as a MapEvent.
        if (!handled) {
            bus.send(MapEvent())
        }
    }

    fun checkForHierarchies(): Boolean {
        return preferences.hasHierarchies
    }

}

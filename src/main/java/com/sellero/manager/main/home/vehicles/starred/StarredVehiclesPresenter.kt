/*
 * Drives the starred-vehicles screen: it keeps the view's clear-stars and clear-filters buttons
 * and filter tabs in step with streams from the dao, and reloads the list when the search query
 * changes. Taps on tabs and clear buttons are not run at once but queued as Runnables on a shared
 * subject, which runs at most one per second. Query and scroll position live in preferences, so
 * onBind can restore both before the first user action.
 */
package com.sellero.manager.main.home.vehicles.starred

import com.sellero.manager.Presenter
import com.sellero.manager.data.models.ActiveFilter
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.main.home.vehicles.starred.tablayout.FilterCommandFactory
import com.sellero.manager.rxbus.AllVehiclesEvent
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject
import io.realm.OrderedRealmCollection
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StarredVehiclesPresenter @Inject constructor(private val rxBus: RxBus,
                                                   private val preferences: PreferencesWrapper, daoProvider: DaoProvider) :
    Presenter<StarredVehiclesView>() {
    private val daoProvider: DaoProvider = daoProvider
    private val filterCommandFactory: FilterCommandFactory
    private val clickSubject: PublishSubject<Runnable>

    /**
     * Each subscription is handed to the Presenter's unary plus operator; the starting data uses
     * the saved query, or an empty string when none is stored.
     */
    override fun onBind() {
        +(
            clickSubject.toFlowable(BackpressureStrategy.DROP).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({ runnable -> runnable.run() }) { throwable -> })
        +(daoProvider.dao.getStarredVehiclesAsStream()
            .map { vehicles -> vehicles.isEmpty() }
            .subscribe({ empty -> this.onStarredVehiclesUpdated(empty) }) { throwable -> Timber.e(throwable) })
        +(daoProvider.dao.getFiltersAsStream()
            .subscribe({ filters -> this.onFiltersUpdated(filters) }) { throwable -> Timber.e(throwable) })
        view()?.updateData(getVehicles(preferences.starredVehiclesQuery ?: ""))
        view()?.setScrollPosition(preferences.starredVehiclesScrollPosition)
    }

    private fun onStarredVehiclesUpdated(isEmpty: Boolean) {
        if (isEmpty) {
            view()?.disableClearStarsButton()
        } else {
            view()?.enableClearStarsButton()
        }
    }

    /**
     * Every filter is pushed to the view whether or not it is enabled; the clear button is enabled
     * if any one is, so an empty list disables it.
     */
    private fun onFiltersUpdated(filters: List<ActiveFilter>) {
        var filtersActive = false
        for (filter in filters) {
            if (filter.enabled) {
                filtersActive = true
            }
            view()?.setFilter(filter)
        }
        if (filtersActive) {
            view()?.enableClearFiltersButton()
        } else {
            view()?.disableClearFiltersButton()
        }
    }

    fun onVehicleClicked(vehicle: RealmVehicle) {
        preferences.saveVehicle(vehicle)
        rxBus.send(MapEvent(vehicle))
    }

    fun onTabClicked(position: Int) {
        clickSubject.onNext(Runnable { filterCommandFactory.executeCommand(position) })
    }

    fun onClearStarsClicked() {
        clickSubject.onNext(Runnable { daoProvider.dao.unstarAll() })
    }

    fun onClearFiltersClicked() {
        clickSubject.onNext(Runnable {
            daoProvider.dao.clearFilters()
            // The button is disabled directly here rather than left to the next emission of the
            // filters stream.
            view()?.disableClearFiltersButton()
        })

    }

    private fun getVehicles(searchQuery: String): OrderedRealmCollection<RealmVehicle>? {
        val filteredVehicles = daoProvider.dao.getFilteredVehicles(searchQuery)
        // The safe cast yields null when the dao result is not an OrderedRealmCollection, and that
        // null is what the view receives.
        return filteredVehicles as? OrderedRealmCollection<RealmVehicle>
    }


    fun onStoppedScrolling(scrollPosition: Int) {
        preferences.saveStarredVehiclesScrollPosition(scrollPosition)
    }

    fun getSearchQuery(): String {
        return preferences.starredVehiclesQuery ?: ""
    }

    fun onQueryTextChange(query: String) {
        // Saved before reloading so getSearchQuery and the next onBind see the same query the list
        // was built from.
        preferences.saveStarredVehiclesQuery(query)
        view()?.updateData(getVehicles(query))
    }

    fun onBackPressed() {
        rxBus.send(AllVehiclesEvent())
    }

    init {
        filterCommandFactory = FilterCommandFactory.init(daoProvider)
        clickSubject = PublishSubject.create<Runnable>()
    }

}

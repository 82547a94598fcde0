/*
 * Shows the starred vehicles list with search, filter tabs and clear buttons, passing every user
 * action to the injected presenter. The presenter pushes data and button states back through the
 * StarredVehiclesView methods. onViewBound builds the toolbar, tabs, divider and button listeners
 * once per view. onAttach creates the adapter, calls takeView and subscribes to clicks, and
 * onDetach undoes these steps. Because the presenter can call back while no view exists, the view
 * methods use safe calls.
 */
package com.sellero.manager.main.home.vehicles.starred

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.OnIdleScrollListener
import com.sellero.manager.R
import com.sellero.manager.data.models.ActiveFilter
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.home.vehicles.VehicleRecyclerAdapter
import com.sellero.manager.main.home.vehicles.starred.tablayout.TabLayout
import io.reactivex.disposables.Disposable
import io.realm.OrderedRealmCollection
import javax.inject.Inject
import kotlinx.android.synthetic.main.controller_starred_vehicles.view.*
import timber.log.Timber

@Layout(R.layout.controller_starred_vehicles)
class StarredVehiclesController : BaseController(), SearchView.OnQueryTextListener, StarredVehiclesView {

    @Inject
    internal lateinit var presenter: StarredVehiclesPresenter

    private var searchView: SearchView? = null

    private var onVehicleClickDisposable: Disposable? = null

    private lateinit var tabLayout: TabLayout

    /**
     * Injection happens at construction, so the presenter exists before any lifecycle callback
     * uses it.
     */
    init {
        Manager.component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onViewBound(view: View) {
        setSupportActionBar(view.vehicleStarredToolbar)
        actionBar?.title = null

        // tabLayout is lateinit, so reading it before onViewBound throws.
        tabLayout = TabLayout(view.starredVehiclesFiltersLayout)

        view.starredVehiclesRecyclerView.apply {
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(ContextCompat.getDrawable(applicationContext!!, R.drawable.divider_horizontal)!!)
            view.starredVehiclesRecyclerView.addItemDecoration(itemDecoration)
        }

        view.starredVehiclesClearStarsButton.setOnClickListener {
            presenter.onClearStarsClicked()
        }

        view.starredVehiclesClearFiltersButton.setOnClickListener {
            presenter.onClearFiltersClicked()
        }
    }

    override fun onAttach(view: View) {
        // A fresh adapter starts with no data on each attach. Rows arrive only when the presenter
        // calls updateData.
        val adapter = VehicleRecyclerAdapter(null)
        view.starredVehiclesRecyclerView.adapter = adapter
        view.starredVehiclesRecyclerView.addOnScrollListener(scrollListener)

        // takeView runs after the adapter is set, so an immediate updateData from the presenter
        // finds a VehicleRecyclerAdapter.
        presenter.takeView(this)

        // Click errors are only logged. The subscription is disposed in onDetach, so clicks stop
        // reaching the presenter while detached.
        onVehicleClickDisposable = adapter.itemClickObservable().subscribe({ vehicle ->
            presenter.onVehicleClicked(vehicle)
        }, { e ->
            Timber.e(e)
        })

        tabLayout.setOnTabClickListener {
            presenter.onTabClicked(it.position)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        // The safe cast leaves searchView null if the menu item or its action view is missing, and
        // the setup below is then skipped.
        searchView = menu.findItem(R.id.action_search)?.actionView as? SearchView
        searchView?.apply {
            queryHint = getString(R.string.search)
            maxWidth = Integer.MAX_VALUE
            setIconifiedByDefault(false)

            setOnQueryTextListener(this@StarredVehiclesController)
            // The presenter's stored query is restored without submitting it.
            setQuery(presenter.getSearchQuery(), false)
        }
    }

    /**
     * One listener instance is created with the controller, so the same object added in onAttach
     * can be removed in onDetach.
     */
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(firstVisiblePosition: Int) {
            presenter.onStoppedScrolling(firstVisiblePosition)
        }
    }

    /**
     * The scroll is applied only when the position is below the item count. For example, with 5
     * items position 5 is skipped and position 4 is scrolled to. Any exception from scrolling is
     * swallowed.
     */
    override fun setScrollPosition(position: Int) {
        view?.starredVehiclesRecyclerView?.apply {
            if (adapter?.itemCount ?: 0 > position) {
                try {
                    scrollToPosition(position)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The listeners, the subscription and the presenter link are released so that no events reach
     * a detached controller.
     */
    override fun onDetach(view: View) {
        tabLayout.setOnTabClickListener(null)

        onVehicleClickDisposable?.dispose()

        view.starredVehiclesRecyclerView.removeOnScrollListener(scrollListener)

        presenter.dropView(this)
    }

    /**
     * Clearing the listener drops the search view's reference to this controller before the view
     * is destroyed.
     */
    override fun onDestroyView(view: View) {
        searchView?.setOnQueryTextListener(null)

        super.onDestroyView(view)
    }

    /**
     * Submit and every text change both go to the same presenter method, and returning true marks
     * the event as handled.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        presenter.onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(filter: String): Boolean {
        presenter.onQueryTextChange(filter)
        return true
    }

    /**
     * Nothing happens if the view is gone or the adapter is of another type.
     */
    override fun updateData(data: OrderedRealmCollection<RealmVehicle>) {
        val adapter = view?.starredVehiclesRecyclerView?.adapter
        if (adapter is VehicleRecyclerAdapter) {
            adapter.updateData(data)
        }
    }

    override fun enableClearStarsButton() {
        view?.starredVehiclesClearStarsButton?.isEnabled = true
        // 0xFFFFFFFF is opaque white. The disable methods use colorPrimaryDark instead, or opaque
        // black when no context is available.
        view?.starredVehiclesClearStarsButton?.setTextColor(0xFFFFFFFF.toInt())
    }

    override fun disableClearStarsButton() {
        view?.starredVehiclesClearStarsButton?.isEnabled = false
        val color = applicationContext?.let { ContextCompat.getColor(it, R.color.colorPrimaryDark) } ?: 0xFF000000.toInt()
        view?.starredVehiclesClearStarsButton?.setTextColor(color)
    }

    override fun enableClearFiltersButton() {
        view?.starredVehiclesClearFiltersButton?.isEnabled = true
        view?.starredVehiclesClearFiltersButton?.setTextColor(0xFFFFFFFF.toInt())
    }

    override fun disableClearFiltersButton() {
        // Disabling the clear-filters button also deselects every tab.
        tabLayout.deselectTabs()
        view?.starredVehiclesClearFiltersButton?.isEnabled = false
        val color = applicationContext?.let { ContextCompat.getColor(it, R.color.colorPrimaryDark) } ?: 0xFF000000.toInt()
        view?.starredVehiclesClearFiltersButton?.setTextColor(color)
    }

    override fun setFilter(filter: ActiveFilter) {
        // The filter's index selects the tab whose enabled state is set.
        tabLayout.setEnabled(filter.index, filter.enabled)
    }

    /**
     * Back is always consumed here, and the presenter decides what happens next.
     */
    override fun handleBack(): Boolean {
        presenter.onBackPressed()
        return true
    }
}

/*
 * Shows the vehicle groups list with a search box in the toolbar and forwards user actions to an
 * injected presenter. onAttach hands this view to the presenter, which calls back with initialize
 * to install the adapter and restore the saved scroll position. Later data arrives through
 * updateData. Search text, idle scroll positions and vehicle taps from the adapter's click stream
 * all go to the presenter. onDetach undoes the attach-time wiring: it removes the scroll listener,
 * disposes the click subscription and drops the view. The back press is always consumed and handed
 * to the presenter.
 */
package com.sellero.manager.main.home.vehicles.groups

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.OnIdleScrollListener
import com.sellero.manager.R
import com.sellero.manager.data.models.VehicleGroup

import io.reactivex.disposables.Disposable
import io.realm.OrderedRealmCollection

import javax.inject.Inject

import timber.log.Timber

@Layout(R.layout.controller_vehicle_groups)
class VehicleGroupsController : BaseController(), VehicleGroupsView,
        androidx.appcompat.widget.SearchView.OnQueryTextListener {
    /**
     * Filled in the init block, so it is ready before any lifecycle callback uses it.
     */
    @Inject internal lateinit var presenter: VehicleGroupsPresenter

    private var searchView: androidx.appcompat.widget.SearchView? = null

    private var onVehicleClickDisposable: Disposable? = null

    /**
     * Reports where scrolling stopped so the presenter can save it as the position to restore.
     */
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(scrolledToPosition: Int) {
            presenter.onStoppedScrolling(scrolledToPosition)
        }
    }

    init {
        Manager.component.inject(this)
        // Needed for onCreateOptionsMenu to be called, which is where the search view is set up.
        setHasOptionsMenu(true)
    }

    override fun onViewBound(view: View) {
        setSupportActionBar(view.findViewById(R.id.vehicleGroupsToolbar))
        actionBar?.setTitle(null)
        val view: RecyclerView = view.findViewById(R.id.vehicleGroupsRecyclerView)
        val context: Context = view.context
        // Draws a line between rows, using the divider_horizontal drawable instead of the default
        // one.
        val divider = DividerItemDecoration(context, RecyclerView.VERTICAL)
        val dividerHorizontalDrawable = ContextCompat.getDrawable(applicationContext!!, R.drawable.divider_horizontal)
        divider.setDrawable(dividerHorizontalDrawable!!)
        view.addItemDecoration(divider)
    }

    override fun onAttach(view: View) {
        presenter.takeView(this)
    }

    /**
     * Called by the presenter after takeView; it builds a new adapter, subscribes to its vehicle
     * clicks and restores the scroll. It does nothing when the view or the list is missing.
     */
    override fun initialize(groups: OrderedRealmCollection<VehicleGroup>, scrollPosition: Int) {
        view?.let {
            it.findViewById<RecyclerView>(R.id.vehicleGroupsRecyclerView)?.let { rv ->
                val adapter = VehicleGroupRecyclerAdapter(groups)
                rv.adapter = adapter
                // The subscription is kept so onDetach can dispose it; an error is logged and ends
                // the stream.
                onVehicleClickDisposable =
                        adapter.vehicleClickObservable()
                                .subscribe(
                                        { presenter.onVehicleSelected(it) },
                                        { Timber.e(it) })
                // Any exception from jumping to the saved position is swallowed, so a bad stored
                // position leaves the list at its default place.
                try {
                    rv.scrollToPosition(scrollPosition)
                } catch (ignored: Exception) {}

                rv.addOnScrollListener(scrollListener)
            }
        }
    }

    /**
     * Replaces the data in the existing adapter; it does nothing when groups is null or initialize
     * has not yet installed an adapter.
     */
    override fun updateData(groups: OrderedRealmCollection<VehicleGroup>?) {
        view?.let {
            it.findViewById<RecyclerView>(R.id.vehicleGroupsRecyclerView)?.let { rv ->
                val adapter = rv.adapter as? VehicleGroupRecyclerAdapter
                if (groups != null && adapter != null) {
                    adapter.updateData(groups)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)

        // If the action view is not this SearchView type, the cast gives null and the search box
        // is neither set up nor given back its saved query.
        searchView = menu.findItem(R.id.action_search)?.actionView as? androidx.appcompat.widget.SearchView
        searchView?.let {
            it.queryHint = getString(R.string.search)
            // Removes the width limit so the search field can fill the toolbar.
            it.maxWidth = Integer.MAX_VALUE
            it.setIconifiedByDefault(false)
            it.setOnQueryTextListener(this)
            // The presenter answers with setQuery carrying the saved query.
            presenter.onSearchViewReady()
        }
    }

    override fun setQuery(query: CharSequence?) {
        // Passing false does not submit, but changing the text still fires onQueryTextChange, so a
        // restored query also reloads the filtered groups.
        searchView?.setQuery(query, false)
    }

    override fun onDetach(view: View) {
        view.findViewById<RecyclerView>(R.id.vehicleGroupsRecyclerView).removeOnScrollListener(scrollListener)
        onVehicleClickDisposable?.dispose()
        presenter.dropView(this)
    }

    override fun onDestroyView(view: View) {
        // Unhooks this controller so the search view no longer calls into it once the view is
        // gone.
        searchView?.setOnQueryTextListener(null)
        super.onDestroyView(view)
    }

    // region SearchView.OnQueryTextListener
    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting is handled the same way as typing, and returning true marks the event as
        // handled.
        presenter.onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        presenter.onQueryTextChange(newText)
        return true
    }
    // endregion

    override fun handleBack(): Boolean {
        // Returning true means the back press never falls through to default handling.
        presenter.onBackPressed()
        return true
    }
}

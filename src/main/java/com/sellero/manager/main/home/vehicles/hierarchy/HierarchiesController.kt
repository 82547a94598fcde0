/*
 * Shows the vehicle hierarchy list with a search field in the toolbar and passes every user action
 * on to HierarchiesPresenter. The presenter receives this view in onAttach and releases it in
 * onDetach. While it holds the view, it calls initialize with the list and the saved scroll
 * position, and calls updateData whenever the search text changes. Tapping a row pushes a
 * HierarchyDetailController for that hierarchy's id. Scroll positions reported when scrolling
 * stops go back to the presenter to be saved.
 */
package com.sellero.manager.main.home.vehicles.hierarchy

import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.bluelinelabs.conductor.RouterTransaction
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.OnIdleScrollListener
import com.sellero.manager.R
import com.sellero.manager.data.models.Hierarchy
import com.sellero.manager.main.home.vehicles.hierarchy.detail.HierarchyDetailController

import io.reactivex.disposables.Disposable
import io.realm.OrderedRealmCollection

import kotlinx.android.synthetic.main.controller_vehicle_hierarchies.view.*

import timber.log.Timber

import javax.inject.Inject

@Layout(R.layout.controller_vehicle_hierarchies)
class HierarchiesController : BaseController(), SearchView.OnQueryTextListener, HierarchiesView {
    @Inject
    internal lateinit var presenter: HierarchiesPresenter
    /**
     * Subscription to the adapter's click stream. It is created in initialize and disposed in
     * onDetach, so clicks on a detached list no longer push controllers.
     */
    private var onHierarchyClickDisposable: Disposable? = null
    private var searchView: SearchView? = null
    /**
     * Passes the position reported once scrolling stops to the presenter. The presenter saves it,
     * and the next initialize call scrolls back to it.
     */
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(position: Int) {
            presenter.onStoppedScrolling(position)
        }
    }

    /**
     * Injection happens at construction, so the presenter is set before any lifecycle callback
     * uses it.
     */
    init {
        Manager.component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onViewBound(view: View) {
        // Setup toolbar
        setSupportActionBar(view.vehicleHierarchiesToolbar)

        actionBar?.title = null

        // Setup recycler view with Hierarchies
        val itemDecorator = DividerItemDecoration(view.vehicleHierarchiesRecyclerView?.context, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(
            ContextCompat.getDrawable(
                applicationContext!!,
                R.drawable.divider_horizontal
            )!!
        )
        view.vehicleHierarchiesRecyclerView.addItemDecoration(itemDecorator)
    }

    override fun onAttach(view: View) {
        presenter.takeView(this)
    }

    /**
     * Builds a new adapter over the presenter's collection on each call. It returns silently if
     * the view or the recycler view is gone.
     */
    override fun initialize(rootHierarchies: OrderedRealmCollection<Hierarchy>, scrollPosition: Int) {
        // Create the adapter.
        view?.let { view ->
            view.vehicleHierarchiesRecyclerView?.let { recyclerView ->
                val adapter = HierarchyRecyclerAdapter(rootHierarchies)
                recyclerView.adapter = adapter

                // Watch for clicks on a Hierarchy
                onHierarchyClickDisposable = adapter.itemClickObservable().subscribe(
                    {
                        // Push detail controller
                        router.pushController(RouterTransaction.with(HierarchyDetailController(it.id)))
                    },
                    { Timber.e(it) }
                )

                // Any exception from scrolling to the saved position is ignored, so the scroll
                // listener below is still added.
                try {
                    recyclerView.scrollToPosition(scrollPosition)
                } catch (e: Exception) {
                }
                recyclerView.addOnScrollListener(scrollListener)
            }
        }
    }

    /**
     * The safe cast drops the update when no HierarchyRecyclerAdapter is set yet, that is, before
     * initialize has run.
     */
    override fun updateData(collection: OrderedRealmCollection<Hierarchy>) {
        view?.let { view ->
            view.vehicleHierarchiesRecyclerView?.let { recyclerView ->
                (recyclerView.adapter as? HierarchyRecyclerAdapter)?.updateData(collection)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the search menu
        inflater.inflate(R.menu.search_menu, menu)

        // Setup search
        val mSearchItem = menu.findItem(R.id.action_search)
        // If the action view is not a SearchView, searchView stays null and search, query
        // restoring and setQuery all do nothing.
        searchView = mSearchItem.actionView as? SearchView
        searchView?.let { searchView ->
            searchView.queryHint = getString(R.string.search)
            // Removes SearchView's default width cap so the field can take the whole toolbar
            // width; with setIconifiedByDefault(false) it is shown expanded rather than as an
            // icon.
            searchView.maxWidth = Int.MAX_VALUE
            searchView.setIconifiedByDefault(false)
            // The listener is registered before the presenter restores the saved query. The
            // restored text therefore reaches onQueryTextChange and filters the list again.
            searchView.setOnQueryTextListener(this)

            // Let the presenter know so query text can be restored
            presenter.onSearchViewReady()
        }
    }

    override fun setQuery(query: CharSequence?) {
        searchView?.setQuery(query, false)
    }

    /**
     * Undoes initialize and onAttach: removes the scroll listener, stops click handling and
     * detaches from the presenter.
     */
    override fun onDetach(view: View) {
        view.vehicleHierarchiesRecyclerView.removeOnScrollListener(scrollListener)
        onHierarchyClickDisposable?.dispose()
        presenter.dropView(this)
    }

    override fun onDestroyView(view: View) {
        searchView?.setOnQueryTextListener(null)
        super.onDestroyView(view)
    }

    /**
     * Submitting takes the same path as typing. Returning true marks the event as handled.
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
     * Always consumes back here; the presenter broadcasts AllVehiclesEvent instead of letting the
     * router pop.
     */
    override fun handleBack(): Boolean {
        presenter.onBackPressed()
        return true
    }
}

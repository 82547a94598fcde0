/*
 * Shows the stored vehicles in a RecyclerView under a toolbar search box and passes each user
 * action to AllVehiclesPresenter. Toolbar, divider and empty view are set up once per bound view.
 * Each attach installs a new adapter, subscribes to its clicks and hands the view to the
 * presenter, which then pushes data through updateView and scrollTo. Query text and idle scroll
 * positions go to the presenter, which saves them. Detach drops the click subscription and the
 * presenter's view, and destroying the view removes the listeners.
 */
package com.sellero.manager.main.home.vehicles.all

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
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.home.vehicles.VehicleRecyclerAdapter

import io.reactivex.disposables.SerialDisposable
import io.realm.OrderedRealmCollection

import javax.inject.Inject

import kotlinx.android.synthetic.main.controller_all_vehicles.view.*

@Layout(R.layout.controller_all_vehicles)
class AllVehiclesController : BaseController(), AllVehiclesView, SearchView.OnQueryTextListener {

    init {
        // Injection runs here so the presenter exists before onCreateOptionsMenu reads its saved
        // query.
        Manager.component.inject(this)
        setHasOptionsMenu(true)
    }

    @Inject lateinit var presenter: AllVehiclesPresenter
    private var searchView: SearchView? = null
    // Holds at most one click subscription, so setting a new one disposes the previous one.
    private var onVehicleClickDisposable = SerialDisposable()

    override fun onViewBound(view: View) {

        setSupportActionBar(view.allVehiclesToolbar)
        actionBar?.title = null

        applicationContext?.let {
            view.allVehiclesRecyclerView.apply {
                addItemDecoration(DividerItemDecoration(view.allVehiclesRecyclerView.context,
                        DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ContextCompat.getDrawable(it, R.drawable.divider_horizontal)!!)
                })
                setEmptyView(view.noVehiclesLoadedTextView)
            }
        }
    }

    override fun onAttach(view: View) {

        // The adapter starts with no data and is filled only when the presenter calls updateView.
        VehicleRecyclerAdapter(null).also { adapter ->
            view.allVehiclesRecyclerView.apply {
                this.adapter = adapter
                addOnScrollListener(scrollListener)
            }
            onVehicleClickDisposable.set(
                    adapter.itemClickObservable()
                            .subscribe({ it:RealmVehicle -> presenter.onVehicleClicked(it) }, LogErrorConsumer))
        }

        // This call comes last so updateView finds the new adapter already installed; otherwise
        // the cast in updateView yields null and the list is dropped.
        presenter.takeView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.apply {
            inflate(R.menu.search_menu, menu)
            searchView = menu.findItem(R.id.action_search)?.actionView as? SearchView
            searchView?.apply {
                queryHint = getString(R.string.search)
                // An unlimited width lets the search field stretch across the whole toolbar.
                maxWidth = Int.MAX_VALUE
                setIconifiedByDefault(false)
                setOnQueryTextListener(this@AllVehiclesController)
                // Restores the saved filter text; false means it is not submitted.
                setQuery(presenter.getSearchQuery(), false)
            }
        }
    }

    override fun onDetach(view: View) {
        // Drop the current subscription but keep the serial disposable usable for the next attach
        onVehicleClickDisposable.set(null)
        presenter.dropView(this)
    }

    override fun onDestroyView(view: View) {
        searchView?.setOnQueryTextListener(null)
        view.allVehiclesRecyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView(view)
    }

    // Submit and text change both reach the same presenter method, so the list filters as the user
    // types.
    override fun onQueryTextSubmit(query: String): Boolean {
        presenter.onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(filter: String): Boolean {
        presenter.onQueryTextChange(filter)
        return true
    }

    override fun scrollTo(position: Int) {
        view?.apply {
            // Scrolls only to a position inside the list: a saved position of 12 with 10 items is
            // skipped, and a missing adapter counts as 0 items.
            if ((allVehiclesRecyclerView.adapter?.itemCount ?: 0) > position) {
                try {
                    allVehiclesRecyclerView.scrollToPosition(position)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    // Does nothing while detached or when the adapter is not a VehicleRecyclerAdapter.
    override fun updateView(vehicles: OrderedRealmCollection<RealmVehicle>?) {
        (view?.allVehiclesRecyclerView?.adapter as? VehicleRecyclerAdapter)?.apply {
            updateData(vehicles)
        }
    }

    // The position reported when scrolling settles is saved by the presenter and restored on the
    // next bind.
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(scrollPosition: Int) {
            presenter.onStoppedScrolling(scrollPosition)
        }
    }
}

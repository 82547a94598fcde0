/*
 * Screen that lists landmark groups and lets the user search them, with the presenter doing the
 * work and this controller wiring views to it. The presenter is injected at construction, takes
 * the view in onAttach and is dropped in onDetach. The query decides which adapter the list shows:
 * an empty query shows the grouped adapter supplied through updateView, whose click stream is
 * subscribed here, and a non-empty query shows a flat LandmarkItemRecyclerAdapter built from the
 * presenter's filtered results. Clicks from either adapter go to presenter.onLandmarkClick.
 */
package com.sellero.manager.main.home.landmarks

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
import com.sellero.manager.data.models.LandmarkGroup
import com.sellero.manager.hide
import com.sellero.manager.show
import io.reactivex.disposables.Disposable
import io.realm.OrderedRealmCollection
import kotlinx.android.synthetic.main.controller_landmarks.view.*
import timber.log.Timber
import javax.inject.Inject

@Layout(R.layout.controller_landmarks)
class LandmarksController : BaseController(), LandmarksView, SearchView.OnQueryTextListener {

    companion object { }

    private var disposable: Disposable? = null
    private lateinit var searchView: SearchView

    private var groupAdapter: LandmarkGroupRecyclerAdapter? = null
    /**
     * Passes the position where scrolling came to rest, as OnIdleScrollListener reports it, to the
     * presenter; it is attached only while the grouped adapter is shown.
     */
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(position: Int) {
            presenter.onStoppedScrolling(position)
        }
    }

    @Inject internal lateinit var presenter: LandmarksPresenter

    init {
        // Injecting here ensures presenter is set before any lifecycle callback uses it.
        Manager.component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onAttach(view: View) {
        setSupportActionBar(view.landmarksToolbar)
        actionBar?.title = null

        view.landmarksRecyclerView.apply {
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL).apply {
                applicationContext?.let {
                    setDrawable(ContextCompat.getDrawable(it, R.drawable.divider_horizontal)!!)
                }
            })
        }

        view.clearLandmarksButton.setOnClickListener {
            presenter.onClearVisibleLandmarksClicked()
        }

        presenter.takeView(this)
    }

    override fun updateView(collection: OrderedRealmCollection<LandmarkGroup>?) {
        // Only stores the adapter; it reaches the list the next time an empty query is applied in
        // onQueryTextChange.
        groupAdapter = LandmarkGroupRecyclerAdapter(collection, "label")
    }

    override fun scrollTo(position: Int) {
        try {
            // Once detached, view is null and the call does nothing; any exception from scrolling
            // is swallowed.
            view?.landmarksRecyclerView?.scrollToPosition(position)
        } catch (e: Exception) {}
    }

    override fun onDetach(view: View) {
        searchView.setOnQueryTextListener(null)
        disposable?.dispose()
        view.landmarksRecyclerView.removeOnScrollListener(scrollListener)
        view.landmarksRecyclerView.adapter = null
        setSupportActionBar(null)
        presenter.dropView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        searchView = menu
                .findItem(R.id.action_search)
                .actionView as SearchView

        searchView.apply {
            queryHint = getString(R.string.search)
            maxWidth = Int.MAX_VALUE
            setIconifiedByDefault(false)
            setOnQueryTextListener(this@LandmarksController)
        }

        // searchView is assigned above before the presenter is told it is ready, since setQuery
        // and onDetach use it.
        presenter.onSearchViewReady()
    }

    override fun setQuery(sequence: CharSequence?) {
        searchView.setQuery(sequence, false)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        onQueryTextChange(query)
        // Returning false leaves the SearchView's default submit handling in place.
        return false
    }

    override fun onQueryTextChange(constraint: String): Boolean {
        view?.let {
            // clear search results
            if (constraint.isEmpty()) {
                // Disposing first keeps a single subscription to the group adapter's clicks even
                // when an empty query is applied repeatedly.
                disposable?.dispose()
                disposable = groupAdapter
                        ?.landmarkObservable()
                        ?.subscribe(
                                { landmark -> presenter.onLandmarkClick(landmark) },
                                { e -> Timber.e(e) }
                        )

                it.landmarksRecyclerView.adapter = groupAdapter
                it.landmarksRecyclerView.addOnScrollListener(scrollListener)
                presenter.onQueryTextChange(constraint)
            }
            // show filtered search results
            else presenter.onQueryTextChange(constraint) { landmarks ->
                it.landmarksRecyclerView.adapter = LandmarkItemRecyclerAdapter(
                        landmarks.toMutableList()
                ) { landmark ->
                    presenter.onLandmarkClick(landmark)
                }
            }
        }

        return false
    }

    override fun disableLandmarksCount() {
        view?.clearLandmarksButton?.hide(false)
        view?.landmarksCount?.setText(R.string.no)
    }

    override fun setLandmarksCount(count: Int) {
        view?.clearLandmarksButton?.show()
        view?.landmarksCount?.text = count.toString()
    }

    override fun handleBack(): Boolean {
        // Always reports the back press as handled; what it does is left to the presenter.
        presenter.onBackPressed()
        return true
    }
}

/*
 * Screen for choosing a driver to assign, driven by a presenter that pushes AssignState values
 * through setState. Each state change runs a matching handler: Init installs the list adapter,
 * Verify asks for confirmation, Loading shows a spinner, Error shows a dialog and
 * SuccessfulAssignment finishes the screen once the presenter calls back. A toolbar search view
 * narrows the list by handing each text change to the current adapter.
 */
package com.sellero.manager.driverassignment

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.data.models.Driver

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_driver.*

import kotlin.properties.Delegates

class DriverActivity : AppCompatActivity(), DriverView, SearchView.OnQueryTextListener {
    @Inject lateinit var presenter: DriverPresenter
    private var searchView: SearchView? = null
    /**
     * The observable delegate runs this block after every assignment, even when the new state
     * equals the old one, but not for the initial Default value.
     */
    private var assignState: AssignState by Delegates.observable<AssignState>(AssignState.Default()) {
        _, old, new ->
        if (old is AssignState.Loading) {
            assignDriverLoadingProgressBar.visibility = View.GONE
        }

        when (new) {
            is AssignState.Default -> onDefault()
            is AssignState.Init -> onInit(new.drivers)
            is AssignState.SuccessfulAssignment -> onSuccessfulAssignment()
            is AssignState.Verify -> onVerify(new.driver)
            is AssignState.Loading -> onLoading()
            is AssignState.Error -> onError(new.message)
        }
    }

    /**
     * The presenter's only way in; every call goes through the delegate above.
     */
    override fun setState(state: AssignState) { assignState = state }

    private fun onDefault() {

    }
    private fun onInit(drivers: List<Driver>) {
        // Each Init builds a fresh adapter, so the list shows only the drivers from the latest
        // Init.
        var adapter = DriverRecyclerAdapter(drivers, presenter)
        assignDriverDriversListRecyclerView.adapter = adapter
    }

    private fun onSuccessfulAssignment() {
        // The activity closes only when the presenter invokes this callback.
        presenter.onAssignmentCompleted() {
            finish()
        }
    }

    private fun onVerify(driver: Driver) {
        AlertDialog.Builder(this)
                .setMessage("Assign ${driver.name}?")
                .setNegativeButton("Cancel") {
                    dialog, _ -> dialog.dismiss()
                }
                .setPositiveButton("Assign") {
                    dialog, _ ->
                    dialog.dismiss()
                    // Only the positive button reaches the presenter; Cancel just dismisses and
                    // sends nothing.
                    presenter.onAssignmentConfirmed(driver)
                }
                .show()

    }

    private fun onLoading() {
        assignDriverLoadingProgressBar.visibility = View.VISIBLE
    }

    private fun onError(error: String) {
        AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton("Ok") {
                    dialog, _ -> dialog.dismiss()
                }
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver)

        // Injection has to come before takeView, since reading the lateinit presenter earlier
        // throws.
        Manager.component.inject(this)
        presenter.takeView(this)

        setSupportActionBar(assignDriverSearchToolbar)

        // Tints the indeterminate spinner: older platforms wrap the drawable to apply a tint,
        // newer ones use an SRC_IN color filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            var wrapDrawable = DrawableCompat.wrap(assignDriverLoadingProgressBar!!.indeterminateDrawable)
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(baseContext, R.color.indefiniteProgressBar))
            assignDriverLoadingProgressBar.indeterminateDrawable = DrawableCompat.unwrap(wrapDrawable)
        } else {
            assignDriverLoadingProgressBar!!.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(baseContext, R.color.indefiniteProgressBar),
                    PorterDuff.Mode.SRC_IN)
        }

        val dividerItemDecoration = DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL)

        val divDrawable = ContextCompat.getDrawable(baseContext, R.drawable.divider_horizontal)
        // Throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(divDrawable!!)
        assignDriverDriversListRecyclerView.addItemDecoration(dividerItemDecoration)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        // let runs even when actionView is null; the safe cast then leaves searchView null and the
        // setup below is skipped.
        menu.findItem(R.id.action_search)?.actionView.let {
            searchView = it as? SearchView
        }

        searchView?.apply {
            queryHint = getString(R.string.search)
            // Lets the search field fill the toolbar and keeps it expanded rather than shown as an
            // icon.
            maxWidth = Integer.MAX_VALUE
            setIconifiedByDefault(false)
            setOnQueryTextListener(this@DriverActivity)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Before any Init there is no adapter, so typing filters nothing; a null query is passed
        // as an empty string.
        var adapter = assignDriverDriversListRecyclerView.adapter as? DriverRecyclerAdapter ?: return true
        adapter.filterDrivers(newText ?: "")
        return true
    }

    /**
     * Returning true consumes submit; filtering already happens on each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }
}

/*
 * Hosts the vehicle tabs and swaps the matching child controller into the container through a
 * ControllerManager. onViewBound injects the presenter and sets up the manager and tab listener,
 * so it must run before onAttach binds the presenter. On binding, the presenter calls initialize
 * or navigate. Each tab selection shows its controller and has the presenter store the position.
 * The manager's state is saved and restored through the view state bundle under one key.
 */
package com.sellero.manager.main.home.vehicles

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bluelinelabs.conductor.Controller
import com.google.android.material.tabs.TabLayout
import com.sellero.manager.BaseController
import com.sellero.manager.ControllerManager
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.main.home.vehicles.all.AllVehiclesController
import com.sellero.manager.main.home.vehicles.groups.VehicleGroupsController
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchiesController
import com.sellero.manager.main.home.vehicles.starred.StarredVehiclesController

import javax.inject.Inject

@Layout(R.layout.controller_vehicles)
class VehiclesController : BaseController(), TabLayout.OnTabSelectedListener, VehiclesView {

    companion object {
        @JvmStatic
        private val CONTROLLER_MANAGER_SAVED_STATE = "VehiclesController.ControllerManagerSavedState"
    }

    private lateinit var controllerManager: ControllerManager
    @Inject lateinit var presenter: VehiclesPresenter

    override fun onViewBound(view: View) {
        // Injection has to come first because onAttach uses the presenter.
        Manager.component.inject(this)
        controllerManager = ControllerManager(this, view.findViewById<FrameLayout>(R.id.container))
        view.findViewById<TabLayout>(R.id.tabVehicleLayout).addOnTabSelectedListener(this)
    }

    override fun onAttach(view: View) {
        presenter.takeView(this)
        // Checked on every attach, so the hierarchy tab is greyed out whenever the preferences
        // report no hierarchies.
        if (!presenter.checkForHierarchies()) {
            disableHierarchyTab()
        }
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        val controllerManagerSavedState = savedViewState.getParcelable<Parcelable>(CONTROLLER_MANAGER_SAVED_STATE)
        controllerManager.restoreState(controllerManagerSavedState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        outState.putParcelable(CONTROLLER_MANAGER_SAVED_STATE, controllerManager.saveState())
    }

    override fun onDetach(view: View) {
        presenter.dropView(this)
    }

    override fun onDestroyView(view: View) {
        view.findViewById<TabLayout>(R.id.tabVehicleLayout).removeOnTabSelectedListener(this)
        setSupportActionBar(null)
        super.onDestroyView(view)
    }

    override fun initialize() {
        // Tab 0 is already selected, and TabLayout reports a repeated selection only to
        // onTabReselected, so the first controller is shown here directly.
        controllerManager.show(getController(0), 0)
    }

    override fun navigate(tab: Int) {
        // Selecting the tab triggers onTabSelected, which shows the controller and stores the
        // position; nothing happens while no view is attached.
        view?.findViewById<TabLayout>(R.id.tabVehicleLayout)?.getTabAt(tab)?.select()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        controllerManager.show(getController(position), position)
        presenter.onTabSelected(position)
    }

    /**
     * Positions follow the tab order; 0 and any unknown position fall back to the all-vehicles
     * list.
     */
    private fun getController(position: Int): Controller {
        return when (position) {
            1 -> VehicleGroupsController()
            2 -> HierarchiesController()
            3 -> StarredVehiclesController()
            else -> AllVehiclesController()
        }
    }

    /**
     * Back is always consumed here; when the child controllers do not handle it, the presenter
     * posts a MapEvent instead.
     */
    override fun handleBack(): Boolean {
        presenter.onBackPressed(controllerManager.handleBack())
        return true
    }

    private fun disableHierarchyTab() {
        view?.let { view ->
            val hierarchyTab = view.findViewById<TabLayout>(R.id.tabVehicleLayout).getChildAt(0) as ViewGroup
            val tab = hierarchyTab.getChildAt(2)
            // Disabling the tab view stops taps, and grey text and icon show that it is
            // unavailable.
            tab.isEnabled = false
            tab.findViewById<TextView>(R.id.vehicleHierarchyTabTextView).setTextColor(ContextCompat.getColor(applicationContext!!, R.color.MediumGray))
            with(tab.findViewById<AppCompatImageView>(R.id.vehicleHierarchyTabImageView)) {
                setColorFilter(ContextCompat.getColor(applicationContext!!, R.color.MediumGray))
            }
        }
    }
}

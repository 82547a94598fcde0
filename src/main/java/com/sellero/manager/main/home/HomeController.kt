/*
 * Shows a bottom navigation bar and swaps one tab controller at a time into a container through a
 * ControllerManager, reporting each chosen tab position to an injected HomePresenter. The
 * presenter is taken on attach and dropped on detach, and it drives the screen back through
 * HomeView calls such as navigate, showConversation, sendToLogin and showNpsDialog. The manager's
 * state and the chosen position are saved with the view state and restored with it, and restoring
 * relies on onViewBound having created the manager first.
 */
package com.sellero.manager.main.home

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellero.manager.BaseController
import com.sellero.manager.Constants
import com.sellero.manager.ControllerManager
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.login.LoginActivity
import com.sellero.manager.main.home.landmarks.LandmarksController
import com.sellero.manager.main.home.map.MapController
import com.sellero.manager.main.home.messaging.MessagingController
import com.sellero.manager.main.home.vehicles.VehiclesController
import com.sellero.manager.nps.NPSScoreDialogActivity
import com.splunk.mint.Mint
import javax.inject.Inject
import kotlinx.android.synthetic.main.controller_home.view.*

@Layout(R.layout.controller_home)
class HomeController : BaseController(), HomeView, BottomNavigationView.OnNavigationItemSelectedListener {
  companion object {
    private val CONTROLLER_MANAGER_SAVED_STATE = "HomeController.ControllerManagerSavedState"
    private val NAV_VIEW_POSITION = "HomeController.NavViewPosition"
  }

  @Inject
  lateinit var presenter: HomePresenter

  init {
    // Injection runs at construction, so the presenter is set before any lifecycle callback uses
    // it.
    Manager.component.inject(this)
  }

  // A new manager is built for each bound view; while it is null, every null-safe call on it below
  // does nothing.
  private var controllerManager: ControllerManager? = null
  // Set by onNavigationItemSelected to 0 map, 1 messaging, 2 vehicles or 3 landmarks, and used as
  // a menu index on restore, so these numbers have to match the menu's item order.
  private var currentPosition: Int = 0

  override fun onViewBound(view: View) {
    controllerManager = ControllerManager(this, view.homeControllerContainerView)
    view.bottom_navigation.setOnNavigationItemSelectedListener(this)
  }

  override fun onRestoreViewState(view: View, savedViewState: Bundle) {
    val managerState: Parcelable? = savedViewState.getParcelable(CONTROLLER_MANAGER_SAVED_STATE)
    controllerManager?.restoreState(managerState)
    currentPosition = savedViewState.getInt(NAV_VIEW_POSITION)
    // Only the checked item is restored here; the tab controller itself comes back through the
    // restored manager state, not through onNavigationItemSelected.
    view.bottom_navigation.menu.getItem(currentPosition).isChecked = true

  }

  override fun onAttach(view: View) {
    presenter.takeView(this)

    // Checked on every attach. The extra is removed from the activity intent once handed on, so a
    // later attach does not select that vehicle again.
    activity?.intent?.extras?.let { currentIntent ->
      currentIntent.getString(Constants.VEHICLE_ID_EXTRA)?.let {
        activity?.intent?.removeExtra(Constants.VEHICLE_ID_EXTRA)
        presenter.onOpenedWithVehicleIntent(it)
      }
    }
  }

  override fun onDetach(view: View) {
    presenter.dropView(this)
  }

  override fun onSaveViewState(view: View, outState: Bundle) {
    // Stores null when no manager exists.
    outState.putParcelable(CONTROLLER_MANAGER_SAVED_STATE, controllerManager?.saveState())
    outState.putInt(NAV_VIEW_POSITION, currentPosition)
  }

  override fun showMap() {
    navigate(0)
  }

  override fun showConversation(phoneNumber: String) {
    val args = Bundle(1)
    args.putString("MessagingController.PHONE_NUMBER", phoneNumber)

    view?.let {
      // Shows the controller directly instead of through onNavigationItemSelected, so the
      // phone-number arguments reach the new MessagingController.
      val messagingNavItem = it.bottom_navigation.menu.findItem(R.id.nav_messaging)
      val messagingController = MessagingController(args)
      controllerManager?.show(messagingController, messagingNavItem.itemId)
      messagingNavItem.isChecked = true
    }
  }

  override fun navigate(i: Int) {

    view?.let { homeView ->
      val maxNavigationPosition = homeView.bottom_navigation.menu.size() - 1

      // Out-of-range positions fall back to the first tab
      val navigable = if (i <= maxNavigationPosition && i >= 0) i else 0
      val navItem = homeView.bottom_navigation.menu.getItem(navigable)
      // The listener is called directly to swap the controller, then the item is marked checked.
      // With four menu items the valid range is 0 to 3, so navigate(7) or navigate(-1) shows the
      // item at index 0.
      onNavigationItemSelected(navItem)
      navItem.isChecked = true
    }
  }

  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    val fragment: Controller
    val position: Int

    // Any item id not listed here takes the last branch and shows the map at position 0.
    when (item.itemId) {
      R.id.nav_landmarks -> {
        fragment = LandmarksController()
        position = 3
      }
      R.id.nav_messaging -> {
        Mint.logEvent("Open Messaging")
        fragment = MessagingController()
        position = 1
      }
      R.id.nav_vehicles -> {
        fragment = VehiclesController()
        position = 2
      }
      else -> {
        fragment = MapController()
        position = 0
      }
    }

    // A new controller instance is built on every selection and handed over with the menu item id.
    controllerManager?.show(fragment, item.itemId)
    currentPosition = position
    presenter.onNavItemSelected(currentPosition)
    // Returning true tells BottomNavigationView to show the item as selected.
    return true
  }

  override fun sendToLogin() {
    startActivity(Intent(applicationContext, LoginActivity::class.java))
    // The activity is finished so that going back from login does not return to this screen.
    activity?.finish()
  }

  override fun handleBack(): Boolean {
    // With no manager this reports false, so the router or the activity handles the press.
    return controllerManager?.handleBack() ?: false
  }

  override fun showNpsDialog() {
    startActivity(Intent(applicationContext, NPSScoreDialogActivity::class.java))
  }
}

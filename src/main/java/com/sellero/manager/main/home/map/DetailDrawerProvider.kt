/*
 * Builds the detail drawer behavior for the map's bottom sheet when invoked. It anchors the
 * location button and zoom controls to the sheet, and waits for the first layout to set the anchor
 * height. The controller's view must exist when this runs.
 */
package com.sellero.manager.main.home.map

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.sellero.manager.R
import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBehavior

internal class DetailDrawerProvider(private val controller: MapController) : () -> DetailDrawerBehavior<LinearLayout> {
  override fun invoke(): DetailDrawerBehavior<LinearLayout> {
    // Throws if the controller has no view yet.
    val view = controller.view!!
    val mapBottomSheet = view.findViewById<LinearLayout>(R.id.mapBottomSheet)
    val behavior = DetailDrawerBehavior.from(mapBottomSheet)
    controller.view?.let { view ->
      behavior.anchorView(view.findViewById<Button>(R.id.centerLocationButton))
      behavior.anchorView(view.findViewById<LinearLayout>(R.id.zoomControls))
      view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          val drawerLayout = view.findViewById<DrawerLayout>(R.id.drawerLayout)
          // Measured height is only known after layout; e.g. a 1600 px drawer layout gives an
          // anchor height of 800.
          behavior.anchorHeight = drawerLayout.measuredHeight / 2
          // Removed on its first call so the anchor height is set once, not on every later layout
          // pass.
          view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
      })
    }
    // Ties the camera to the sheet, so any state change moves the map view.
    behavior.setBottomSheetCallback(object : DetailDrawerBehavior.BottomSheetCallback() {
      override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Re-center the camera whenever the sheet changes state
        controller.presenter.reCenterCamera()
      }

      override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // No-op
      }
    })
    return behavior
  }
}

/*
 * Tells the presenter the map is ready once layout occurs, then unregisters itself.
 */
package com.sellero.manager.main.home.map

import android.view.ViewTreeObserver
import com.google.android.gms.maps.MapView
import com.sellero.manager.R

internal class OnMapReadyLayoutListener(private val mapView: MapView,
                                        private val controller: MapController) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    controller.presenter.onMapReady()
    // Removal goes through a lookup of the mapView id; if that yields null, the listener stays
    // registered and fires again.
    mapView.findViewById<MapView>(R.id.mapView)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
  }
}

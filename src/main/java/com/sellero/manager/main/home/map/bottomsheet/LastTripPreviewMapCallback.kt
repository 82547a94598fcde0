/*
 * Renders one stored trip on a map once the Maps SDK hands the map over.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.drawTrip

internal class LastTripPreviewMapCallback(
  private val view: View,
  private val trip: RawTrip
) : OnMapReadyCallback {
  /**
   * Draws the trip once the map is ready, using the host view's context.
   */
  override fun onMapReady(map: GoogleMap) {
    // Hides the toolbar that would otherwise appear when a marker is tapped.
    map.uiSettings.apply {
      isMapToolbarEnabled = false
    }

    // The host view's context becomes the receiver and is passed as drawTrip's context.
    with(view.context){
      map.drawTrip(this, trip)
    }
  }

}

/*
 * Operations a single-trip map screen implements: title, date range with an export flag, clearing
 * and drawing the path, navigation buttons and camera bounds.
 */
package com.sellero.manager.main.home.map.history.trip;

import com.google.android.gms.maps.model.LatLngBounds;
import com.sellero.manager.data.models.RawTrip;

public interface TripView {

  void setTitle(String registrationNumber);

  /**
   * tripStart and tripEnd are passed as long values alongside the selected list index.
   */
  void setDateView(int listSelectionIndex, long tripStart, long tripEnd, boolean export);

  void clearMap();

  void enablePrevButton(boolean enable);

  void enableNextButton(boolean enable);

  void drawMapPath(RawTrip rawTrip);

  void moveCamera(LatLngBounds newLatLngBounds);
}

/*
 * Google Maps info window adapter that shows a marker's title and snippet in an inflated layout.
 * Returning null from getInfoWindow keeps the map's default window frame, so only the inner
 * contents come from getInfoContents.
 */
package com.sellero.manager.main.home.map.history.trip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sellero.manager.R;

class HistoryPointInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

  private final Context context;

  HistoryPointInfoWindowAdapter(Context context) {
    this.context = context;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    // Null here makes Google Maps fall back to getInfoContents inside its default frame.
    return null;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // A null parent is passed because the map attaches the view itself; a fresh view is inflated
    // for each marker shown.
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(context).inflate(R.layout.info_contents, null);
    ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
    ((TextView) view.findViewById(R.id.desc)).setText(marker.getSnippet());
    return view;
  }
}

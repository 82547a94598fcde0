// Stand-in for Google Maps SDK's OnMapReadyCallback (stubs/, see README "Stand-ins").
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

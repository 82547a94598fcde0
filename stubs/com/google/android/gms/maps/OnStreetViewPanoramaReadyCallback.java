// Stand-in for Google Maps SDK's OnStreetViewPanoramaReadyCallback (stubs/, see README "Stand-ins").
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}

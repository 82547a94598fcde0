// Stand-in for Google Maps SDK's StreetViewPanorama (stubs/, see README "Stand-ins"): keeps the
// position and camera it is given; no imagery is fetched or drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanorama {
    private LatLng position;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);

    StreetViewPanorama() {
    }

    /**
     * Keeps the point exactly as given, whereas the real panorama looks for imagery near it.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Stand-in only: the position last set. */
    public LatLng getPosition() {
        return position;
    }

    /** Stand-in: the camera is set at once, with no animation. */
    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }
}

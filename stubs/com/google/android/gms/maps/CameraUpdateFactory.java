// Stand-in for Google Maps SDK's CameraUpdateFactory (stubs/, see README "Stand-ins").
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(map -> map.cameraAt(map.getCameraPosition().target, map.getCameraPosition().zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(map -> map.cameraAt(map.getCameraPosition().target, map.getCameraPosition().zoom - 1));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> map.cameraAt(latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> map.cameraAt(latLng, zoom));
    }

    /** The map must be laid out (non-zero size), as with the real map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Tilt and bearing carry over from the current camera here, while in the Maps SDK this
        // update sets both to 0.
        return new CameraUpdate(map -> map.cameraFitting(bounds, padding));
    }
}

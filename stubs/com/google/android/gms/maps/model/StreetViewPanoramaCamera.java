// Stand-in for Google Maps SDK's StreetViewPanoramaCamera (stubs/, see README "Stand-ins").
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaCamera {
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder(StreetViewPanoramaCamera camera) {
        return new Builder(camera);
    }

    public static final class Builder {
        public float zoom;
        public float tilt;
        public float bearing;

        public Builder(StreetViewPanoramaCamera camera) {
            zoom = camera.zoom;
            tilt = camera.tilt;
            bearing = camera.bearing;
        }

        /**
         * Only bearing has a setter here; the Maps SDK's builder also sets zoom, tilt and
         * orientation.
         */
        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public StreetViewPanoramaCamera build() {
            return new StreetViewPanoramaCamera(zoom, tilt, bearing);
        }
    }
}

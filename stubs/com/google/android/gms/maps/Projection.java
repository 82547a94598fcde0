// Stand-in for Google Maps SDK's Projection (stubs/, see README "Stand-ins"): Web Mercator between
// the camera's view (the map's size less its padding, camera target at its centre) and the earth;
// the world is 256 dp wide at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double world;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * Reads only target and zoom: tilt and bearing are ignored, so the view is always a flat,
     * north-up rectangle, whereas the real Projection maps through a tilted and rotated camera.
     */
    Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
        world = worldSize(density, camera.zoom);
        left = padding[0];
        top = padding[1];
        right = width - padding[2];
        bottom = height - padding[3];
        centerX = (left + right) / 2.0;
        centerY = (top + bottom) / 2.0;
        targetX = x(camera.target.longitude, world);
        targetY = y(camera.target.latitude, world);
    }

    static double worldSize(float density, float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    static double y(double latitude, double world) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static LatLng latLng(double x, double y, double world) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude, world) - targetX;
        // the nearer copy of the world
        dx -= Math.floor(dx / world + 0.5) * world;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + y(location.latitude, world) - targetY));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(targetX + point.x - centerX, targetY + point.y - centerY, world);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(left, bottom));
        LatLng nearRight = fromScreenLocation(new Point(right, bottom));
        LatLng farLeft = fromScreenLocation(new Point(left, top));
        LatLng farRight = fromScreenLocation(new Point(right, top));
        LatLngBounds bounds = right - left >= world
                ? new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farRight.latitude, 179.999999))
                : new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}

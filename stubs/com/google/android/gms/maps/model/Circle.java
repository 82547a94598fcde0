// Stand-in for Google Maps SDK's Circle (stubs/, see README "Stand-ins"): a circle (radius in metres)
// kept in its map's list of circles until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> circles;
    private final LatLng center;
    /**
     * Centre and radius are fixed at creation, whereas the real Circle can change them through
     * setCenter and setRadius.
     */
    private final double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private boolean clickable;
    private boolean visible = true;
    private Object tag;

    /** Made by the stand-in GoogleMap.addCircle, which passes its list of circles. */
    public Circle(CircleOptions options, List<Circle> circles) {
        if (options.center == null) throw new NullPointerException("center must not be null.");
        this.circles = circles;
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public void remove() {
        circles.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

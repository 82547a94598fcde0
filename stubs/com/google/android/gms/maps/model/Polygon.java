// Stand-in for Google Maps SDK's Polygon (stubs/, see README "Stand-ins"): a shape kept in its map's
// list of polygons until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> polygons;
    /**
     * The outline is fixed at creation, whereas the real Polygon can replace it through setPoints.
     */
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private boolean clickable;
    private boolean visible = true;
    private Object tag;

    /** Made by the stand-in GoogleMap.addPolygon, which passes its list of polygons. */
    public Polygon(PolygonOptions options, List<Polygon> polygons) {
        this.polygons = polygons;
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        clickable = options.clickable;
    }

    public void remove() {
        polygons.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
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

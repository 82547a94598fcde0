/*
 * Immutable holder for a box of four coordinates, filled by Gson from the JSON keys north, south,
 * east and west. It can be turned into a Maps LatLngBounds. Equality and hashing cover all four
 * fields in the same order.
 */
package com.sellero.manager.data.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

/**
 * The model used to map the Bounds object returned from the API.
 * Can be converted to a LatLngBounds object containing all 4 coordinates.
 */

public final class Bounds {

    @SerializedName("north")
    private final double north;
    @SerializedName("south")
    private final double south;
    @SerializedName("east")
    private final double east;
    @SerializedName("west")
    private final double west;

    public Bounds(final double north, final double south, final double east, final double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public final double getNorth() {
        return north;
    }

    public final double getSouth() {
        return south;
    }

    public final double getEast() {
        return east;
    }

    public final double getWest() {
        return west;
    }

    /**
     * Pairs the fields into corners: north=10, south=5, east=20, west=15 gives south-west (5,15)
     * and north-east (10,20).
     */
    public final LatLngBounds toLatLngBounds() {
        LatLng southWest = new LatLng(south, west);
        LatLng northEast = new LatLng(north, east);

        LatLngBounds bounds = new LatLngBounds(southWest, northEast);

        return bounds;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Bounds))
            return false;
        Bounds rhs = (Bounds) other;
        // Double.compare is used instead of == so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Double.hashCode.
        return Double.compare(north, rhs.north) == 0
                && Double.compare(south,rhs.south) == 0
                && Double.compare(east, rhs.east) == 0
                && Double.compare(west, rhs.west) == 0;  }

    @Override
    public int hashCode() {
        // Folds the four hashes with the multiplier 31 in the order north, south, east, west, the
        // same fields equals checks.
        int result = Double.hashCode(north);
        result = result * 31 + Double.hashCode(south);
        result = result * 31 + Double.hashCode(east);
        result = result * 31 + Double.hashCode(west);
        return result;
    }

    @Override
    public String toString() {
        return "Bounds(north=" + north + ", south=" + south + ", east=" + east + ", west=" + west + ")";
    }
}

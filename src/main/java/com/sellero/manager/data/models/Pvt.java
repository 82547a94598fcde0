/*
 * Immutable position-velocity-time sample that Gson fills from the short keys ts, lat, lng and s.
 * It converts to a Maps LatLng and compares by value over all four fields.
 */
package com.sellero.manager.data.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Corresponds to a PVT JSON object
 * s is the speed,
 * lng, lat are longitude and latitude respectively,
 * and ts is the timestamp when the PVT was made
 */
public final class Pvt {

    @SerializedName("ts")
    private final long timestamp;
    @SerializedName("lat")
    private final double lat;
    @SerializedName("lng")
    private final double lon;
    @SerializedName("s")
    private final double speed;

    public Pvt(final long timestamp, final double lat, final double lon, final double speed) {
        this.timestamp = timestamp;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final double getLat() {
        return lat;
    }

    public final double getLon() {
        return lon;
    }

    public final double getSpeed() {
        return speed;
    }

    /**
     * Drops timestamp and speed. LatLng clamps latitude to -90..90 and wraps longitude into
     * -180..180.
     */
    public final LatLng toLatLng() {
        return new LatLng(lat, lon);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Pvt))
            return false;
        Pvt rhs = (Pvt) other;
        // The long timestamp is compared with ==, and the doubles with Double.compare, so a sample
        // containing NaN still equals itself.
        return this.timestamp == rhs.timestamp
                && Double.compare(lat, rhs.lat) == 0
                && Double.compare(lon, rhs.lon) == 0
                && Double.compare(speed, rhs.speed) == 0;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits of the timestamp. Then lat, lon and
        // speed are mixed in with the multiplier 31, in the same order equals uses.
        int result = Long.hashCode(timestamp);
        result = result * 31 + Double.hashCode(lat);
        result = result * 31 + Double.hashCode(lon);
        result = result * 31 + Double.hashCode(speed);
        return result;
    }

    @Override
    public String toString() {
        return "Pvt(timestamp=" + timestamp + ", lat=" + lat + ", lon=" + lon + ", speed=" + speed + ")";
    }
}

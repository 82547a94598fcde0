/*
 * Realm-persisted point on a historic trail. Gson fills time from fix_time_gmt and currentSpeed
 * from inst_speed, and latitude, longitude and heading by field name. The realmGet$ and realmSet$
 * accessors read and write the plain fields of unmanaged instances.
 */
package com.sellero.manager.data.models;

import com.google.gson.annotations.SerializedName;

import io.realm.HistoryPointRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Represent a single point in a Trail (Historic trail)
 */
public class HistoryPoint implements RealmModel, HistoryPointRealmProxyInterface {

    private double latitude, longitude;
    private int heading;
    @SerializedName("fix_time_gmt")
    private Date time;
    @SerializedName("inst_speed")
    private int currentSpeed;

    public HistoryPoint() {
        // Only Realm-generated proxy subclasses pass this check. A plain new HistoryPoint() skips
        // context injection and stays an unmanaged object.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$currentSpeed() {
        return currentSpeed;
    }

    @Override
    public int realmGet$heading() {
        return heading;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public Date realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$currentSpeed(int currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    @Override
    public void realmSet$heading(int heading) {
        this.heading = heading;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$time(Date time) {
        this.time = time;
    }
}

/*
 * Stand-in for Realm's generated io.realm.HistoryPointRealmProxyInterface (Realm Java 4.x): the accessors HistoryPoint
 * implements so that a generated proxy could reach managed storage.
 */
package io.realm;

import java.util.Date;

public interface HistoryPointRealmProxyInterface {
    double realmGet$latitude();

    void realmSet$latitude(double value);

    double realmGet$longitude();

    void realmSet$longitude(double value);

    int realmGet$heading();

    void realmSet$heading(int value);

    Date realmGet$time();

    void realmSet$time(Date value);

    int realmGet$currentSpeed();

    void realmSet$currentSpeed(int value);
}

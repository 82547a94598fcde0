/*
 * Stand-in for Realm's generated io.realm.LandmarkRealmProxyInterface (Realm Java 4.x): the accessors Landmark
 * implements so that a generated proxy could reach managed storage.
 */
package io.realm;

/**
 * Pairs a realmGet$ and realmSet$ accessor for each of thirteen fields; the interface holds no
 * storage itself.
 */
public interface LandmarkRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$hexColor();

    void realmSet$hexColor(String value);

    int realmGet$parsedColor();

    void realmSet$parsedColor(int value);

    String realmGet$label();

    void realmSet$label(String value);

    double realmGet$latitude();

    void realmSet$latitude(double value);

    double realmGet$longitude();

    void realmSet$longitude(double value);

    double realmGet$minLat();

    void realmSet$minLat(double value);

    double realmGet$minLng();

    void realmSet$minLng(double value);

    double realmGet$maxLat();

    void realmSet$maxLat(double value);

    double realmGet$maxLng();

    void realmSet$maxLng(double value);

    long realmGet$radius();

    void realmSet$radius(long value);

    boolean realmGet$starred();

    void realmSet$starred(boolean value);

    String realmGet$points();

    void realmSet$points(String value);
}

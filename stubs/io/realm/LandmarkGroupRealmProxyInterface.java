/*
 * Stand-in for Realm's generated io.realm.LandmarkGroupRealmProxyInterface (Realm Java 4.x): the accessors LandmarkGroup
 * implements so that a generated proxy could reach managed storage.
 */
package io.realm;

public interface LandmarkGroupRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    String realmGet$label();

    void realmSet$label(String value);

    RealmList realmGet$landmarks();

    void realmSet$landmarks(RealmList value);

    boolean realmGet$expanded();

    void realmSet$expanded(boolean value);

    boolean realmGet$visible();

    void realmSet$visible(boolean value);
}

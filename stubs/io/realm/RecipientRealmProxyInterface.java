/*
 * Stand-in for Realm's generated io.realm.RecipientRealmProxyInterface (Realm Java 4.x): the accessors Recipient
 * implements so that a generated proxy could reach managed storage.
 */
package io.realm;

public interface RecipientRealmProxyInterface {
    String realmGet$phoneNumber();

    void realmSet$phoneNumber(String value);

    String realmGet$firstName();

    void realmSet$firstName(String value);

    String realmGet$lastName();

    void realmSet$lastName(String value);

    String realmGet$name();

    void realmSet$name(String value);
}

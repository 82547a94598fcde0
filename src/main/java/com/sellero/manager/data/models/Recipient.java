/*
 * Realm-persisted message recipient. Gson fills phoneNumber, firstName and lastName from
 * phone_number, fname and lname. The constructor and clean() both keep name, firstName and
 * lastName from being null by putting "" in their place. phoneNumber is left unguarded.
 */
package com.sellero.manager.data.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.RecipientRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The model class for a recipient of a message.
 */

public class Recipient implements RealmModel, RecipientRealmProxyInterface {

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("fname")
    private String firstName;
    @SerializedName("lname")
    private String lastName;
    private String name;

    public Recipient() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New instances start with empty strings in the three name fields instead of null.
        realmSet$name("");
        realmSet$firstName("");
        realmSet$lastName("");
    }

    /**
     * Resets any of the three name fields left null by deserialization or a setter back to "".
     * phoneNumber is not touched and can stay null. On a managed object this must run inside a
     * Realm write transaction.
     */
    public final void clean() {
        if (realmGet$name() == null) realmSet$name("");
        if (realmGet$firstName() == null) realmSet$firstName("");
        if (realmGet$lastName() == null) realmSet$lastName("");
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

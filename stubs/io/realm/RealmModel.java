/* Stand-in for io.realm.RealmModel (Realm Java 4.x API): the marker of classes Realm stores. */
package io.realm;

public interface RealmModel {
}

/* Stand-in for the io.realm.kotlin extensions of Realm Java 4.x that the app imports. */
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = where(T::class.java)

inline fun <reified T : RealmModel> Realm.delete() = delete(T::class.java)

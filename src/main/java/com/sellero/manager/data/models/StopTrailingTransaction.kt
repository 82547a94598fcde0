/*
 * Stateless singleton transaction that clears isImplicitlyTrailing on every RealmVehicle where it
 * is set, leaving all other vehicle fields as they were.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.kotlin.where

internal object StopTrailingTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where<RealmVehicle>()
                .equalTo("isImplicitlyTrailing", true)
                .findAll()
                .forEach { vehicle ->
                    vehicle.isImplicitlyTrailing = false
                }
    }
}

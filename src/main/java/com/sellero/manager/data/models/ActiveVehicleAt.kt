/*
 * Maps an index to the RealmVehicle at that position in the given Realm results.
 */
package com.sellero.manager.data.models

import io.realm.RealmResults

class ActiveVehicleAt(private val results: RealmResults<RealmVehicle>) : (Int) -> RealmVehicle? {

    override operator fun invoke(item: Int) = results[item]

}

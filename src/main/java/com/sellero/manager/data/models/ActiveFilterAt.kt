/*
 * Maps an index to the ActiveFilter at that position in the given Realm results.
 */
package com.sellero.manager.data.models

import io.realm.RealmResults

class ActiveFilterAt(private val results: RealmResults<ActiveFilter>) : (Int) -> ActiveFilter? {

    override operator fun invoke(item: Int) = results[item]

}

/*
 * Realm-stored record of a filter string at an index, plus an enabled flag; only enabled can be
 * written from outside the class.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class ActiveFilter(
    index: Int = 0,
    filter: String = ""
) : RealmModel {
    var index: Int = index
        private set
    var filter: String = filter
        private set
    var enabled: Boolean = false
}

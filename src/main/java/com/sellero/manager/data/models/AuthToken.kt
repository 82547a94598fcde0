/*
 * Realm-stored wrapper holding a single auth token string.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class AuthToken : RealmModel {
    lateinit var token: String

    /**
     * Leaves token unset, so reading it before assignment throws.
     */
    constructor()

    constructor(token: String) {
        this.token = token
    }
}

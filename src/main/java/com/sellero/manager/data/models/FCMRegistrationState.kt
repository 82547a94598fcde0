/*
 * Realm-persisted record holding one registration flag, false by default.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class FCMRegistrationState(
        private var isRegistered: Boolean = false

) : RealmModel

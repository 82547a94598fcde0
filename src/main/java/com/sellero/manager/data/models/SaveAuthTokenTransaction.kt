/*
 * Replaces the stored AuthToken. Every existing token row is deleted, and a new one is written
 * only for a non-null token, so passing null just clears it.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class SaveAuthTokenTransaction(private val token: String?) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        realm.delete(AuthToken::class.java)

        if (this.token != null) {
            realm.insertOrUpdate(AuthToken(this.token))
        }
    }
}

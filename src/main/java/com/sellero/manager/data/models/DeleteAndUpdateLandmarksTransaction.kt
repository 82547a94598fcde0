/*
 * Deletes every stored Landmark whose id is not among the given landmarks, so only those landmarks
 * remain.
 */
package com.sellero.manager.data.models

import io.realm.Realm

class DeleteAndUpdateLandmarksTransaction(private val landmarks: List<Landmark>) : Realm.Transaction {

    override fun execute(realm: Realm) {

        realm.where(Landmark::class.java)
            .not().`in`("id", landmarks.map(Landmark::getId).toTypedArray())
            .findAll()
            .deleteAllFromRealm()
    }
}

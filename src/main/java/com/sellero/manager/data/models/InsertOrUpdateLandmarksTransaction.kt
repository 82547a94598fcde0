/*
 * Upserts a batch of landmarks by id while keeping each stored landmark's isStarred value, so
 * incoming objects never overwrite a locally set star.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.kotlin.where

internal class InsertOrUpdateLandmarksTransaction(private val landmarks: List<Landmark>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        this.landmarks.forEach { landmark ->

            val existingLandmark = realm.where<Landmark>()
                    .equalTo("id", landmark.id)
                    .findFirst()

            // When no stored row has this id, the incoming isStarred value is written as it
            // arrived.
            if (existingLandmark != null) {
                landmark.isStarred = existingLandmark.isStarred
            }

            // insertOrUpdate replaces every field of the stored row, which is why isStarred is
            // copied onto the incoming object first.
            realm.insertOrUpdate(landmark)
        }
    }
}

/*
 * Hides every visible LandmarkGroup and unstars every starred Landmark in one Realm transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm

object ClearVisibleLandmarksTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {

        // reversed() builds a separate list before the loop starts, so objects leaving the query
        // as their flag changes do not disturb the iteration.
        realm.where(LandmarkGroup::class.java)
            .equalTo("visible", true)
            .findAll()
            .reversed()
            .forEach { it.isVisible = false }

        realm.where(Landmark::class.java)
            .equalTo("starred", true)
            .findAll()
            .reversed()
            .forEach { it.isStarred = false }
    }
}

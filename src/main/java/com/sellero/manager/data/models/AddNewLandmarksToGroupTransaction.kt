/*
 * Inside a Realm transaction, finds the LandmarkGroup whose id equals the action's groupId and
 * appends the action's landmarks to its child list.
 */
package com.sellero.manager.data.models

import io.realm.Realm

class AddNewLandmarksToGroupTransaction(
    private val retriever: AddNewLandmarksToGroupAction
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(LandmarkGroup::class.java)
            .equalTo("id", retriever.groupId)
            .findFirst()
            ?.also {

                it.childList.addAll(retriever.landmarks)
            }
    }

}

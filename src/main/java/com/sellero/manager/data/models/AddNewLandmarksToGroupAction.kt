/*
 * Runs a synchronous Realm transaction that appends the landmarks to the group with groupId, then
 * calls the completion callback.
 */
package com.sellero.manager.data.models

class AddNewLandmarksToGroupAction(
    private val dao: RealmDAO,
    val groupId: Long,
    val landmarks: List<Landmark>,
    private val completed: () -> Unit
) : () -> Unit {

    override fun invoke() {
        dao.realm.executeTransaction(AddNewLandmarksToGroupTransaction(this))
        // Reached only if executeTransaction returns without throwing.
        completed()
    }

}

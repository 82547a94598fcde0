/*
 * Adds downloaded landmarks to the user's landmark group, then in the completion callback selects
 * landmark id on the map if the database holds it.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.DatabaseAccessObject
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.LandmarkGroup

internal class LandmarkSaveAction(
    private val presenter: MapPresenter,
    private val userLandmarkGroup: LandmarkGroup,
    private val id: Int,
    private val landmarks: List<Landmark>
) : (DatabaseAccessObject) -> Unit
{
    /**
     * Save all landmarks to the local database.
     */
    override operator fun invoke(dao: DatabaseAccessObject)
    {
        dao.addNewLandmarksToGroup(
            userLandmarkGroup.id,
            landmarks
        ) {
            // If no landmark with id is stored after the save, the block is skipped and the
            // selection stays unchanged.
            val landmark = dao.getLandmark(id)
            landmark?.let {
                // Open landmark information in the bottom sheet
                presenter.view()?.bindEntityToBottomSheet(landmarks.first())
                presenter.focusLandmark(id)
                presenter.preferences.lastSelectedLandmarkId = id
                // Vehicle focus and the dropped pin are cleared so only this landmark remains
                // selected.
                presenter.clearVehicleFocus()
                presenter.clearDroppedPin()
            }
        }
    }
}

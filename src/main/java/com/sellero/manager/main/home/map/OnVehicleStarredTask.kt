/*
 * Flips a vehicle's explicit star flag, then rebinds the bottom sheet and refreshes the map.
 */
package com.sellero.manager.main.home.map

internal suspend fun MapPresenter.onVehicleStarredTask(vehicleId: String) {
    vehicleRepo.with(vehicleId, true) { with(it) {
        isExplicitlyStarred = !isExplicitlyStarred
        view()?.bindEntityToBottomSheet(this)
        refreshMap()
    } }
}

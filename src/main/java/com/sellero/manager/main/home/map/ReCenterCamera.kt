/*
 * Animates the camera to the selected vehicle's position; skipped when no view is attached.
 */
package com.sellero.manager.main.home.map

internal suspend fun MapPresenter.reCenterCameraWork() = vehicleRepo.withSelectedVehicle {
    view()?.animateCamera(it.position)
}

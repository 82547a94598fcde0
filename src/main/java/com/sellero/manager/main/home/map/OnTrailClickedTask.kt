/*
 * Toggles a vehicle's explicit trail inside the repository's with block, then rebinds the bottom
 * sheet to it. Turning it on sets a fixed colour and fetches the trail; turning it off takes the
 * polyline out of explicitTrails and either drops it or hands it to implicit trailing.
 */
package com.sellero.manager.main.home.map

import com.google.android.gms.maps.model.Polyline

internal suspend fun MapPresenter.onTrailClickedTask(vehicleId: String) {
    vehicleRepo.with(vehicleId, true) { with(it) {
        if (isExplicitlyTrailing) {
            isExplicitlyTrailing = false
            val polyline: Polyline? = explicitTrails.remove(vehicleId)
            // The polyline stays on the map only when trailing is enabled and the vehicle was
            // already implicitly trailing.
            if (!preferences.isTrailing || !isImplicitlyTrailing) {
                polyline?.remove()
            }
            if (preferences.isTrailing) {
                implicitlyTrailVehicles()
                if (isImplicitlyTrailing) {
                    polyline?.apply {
                        color = trailColor
                        width = 4F
                    }
                    implicitTrails[vehicleId] = polyline
                }
            }
        } else {
            isExplicitlyTrailing = true
            trailColor = 0xCC31AC63.toInt()
            retrieveExplicitTrail(this)
        }
        view()?.bindEntityToBottomSheet(this)
    } }
}

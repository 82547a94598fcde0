/*
 * Draws each vehicle's explicit trail in list order, then requests implicit trails only when the
 * flag is set.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

internal fun MapPresenter.drawExplicitTrails(vehicles: List<RealmVehicle>, withImplicitTrails: Boolean) {
    vehicles.forEach { drawExplicitTrail(it) }
    if (withImplicitTrails) retrieveImplicitTrails()
}

package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.RealmVehicle

/**
 * Shows these vehicles in the drawer; tapping one is handled by the presenter as a pin click.
 */
internal class NearbyVehiclesCallback2(private val controller: MapController) : (List<RealmVehicle>) -> Unit {
  override fun invoke(vehicles: List<RealmVehicle>) {
    controller.detailDrawerBinder.showNearbyVehicles(vehicles) { controller.presenter.onPinClicked(it) }
  }
}

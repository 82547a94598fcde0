package com.sellero.manager.main.home.map.bottomsheet

/**
 * Ignition-off alert callback that ignores the chosen alert state.
 */
internal object DetailDrawerBinderOnIgnitionOffAlertClicked1 :
    Function1<VehicleAlertState, Unit> {
    override fun invoke(it: VehicleAlertState) {
    }
}

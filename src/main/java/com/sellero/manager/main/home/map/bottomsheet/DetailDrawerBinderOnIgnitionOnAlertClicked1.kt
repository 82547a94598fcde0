package com.sellero.manager.main.home.map.bottomsheet

/**
 * Ignition-on alert callback that ignores the chosen alert state.
 */
internal object DetailDrawerBinderOnIgnitionOnAlertClicked1 :
    Function1<VehicleAlertState, Unit> {
    override fun invoke(it: VehicleAlertState) {
    }
}

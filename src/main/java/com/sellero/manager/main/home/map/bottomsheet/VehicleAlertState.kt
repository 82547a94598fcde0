/*
 * Closed set of three alert modes, so when over them needs no else.
 */
package com.sellero.manager.main.home.map.bottomsheet

sealed class VehicleAlertState {
    object Off: VehicleAlertState()
    object AlertOnce: VehicleAlertState()
    object AlertPerpetual: VehicleAlertState()
}

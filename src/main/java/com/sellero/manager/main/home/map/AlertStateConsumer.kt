/*
 * Takes a downloaded list of alerts for one vehicle, hands the presenter a database action that
 * replaces that vehicle's stored alerts, then sets the ignition-on and ignition-off alert buttons
 * from the list.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.Constants
import com.sellero.manager.data.models.Alert
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import io.reactivex.functions.Consumer

internal class AlertStateConsumer(
    private val presenter: MapPresenter,
    private val vehicleId: String
) : Consumer<List<Alert>>
{
    override fun accept(result: List<Alert>)
    {
        // Delete all existing alerts associated with this vehicle after downloading the new list
        // of alerts associated with the vehicle.
        presenter.daoProvider(AlertsUpdateAction(vehicleId, result))

        // Both buttons are reset to Off first, so a type absent from the list, or an empty list,
        // leaves its button Off.
        presenter.view()?.setIgnitionOnAlertButtonState(VehicleAlertState.Off)
        presenter.view()?.setIgnitionOffAlertButtonState(VehicleAlertState.Off)

        // Update the alert buttons with the alert
        result.forEach {
            // Alerts of other types are ignored, and when several share a type the later one sets
            // the final state.
            when (it.type)
            {
                Constants.IGNITION_ON -> presenter.view()?.setIgnitionOnAlertButtonState(
                    when (it.once)
                    {
                        true -> VehicleAlertState.AlertOnce
                        else -> VehicleAlertState.AlertPerpetual
                    }
                )
                Constants.IGNITION_OFF -> presenter.view()?.setIgnitionOffAlertButtonState(
                    when (it.once)
                    {
                        true -> VehicleAlertState.AlertOnce
                        else -> VehicleAlertState.AlertPerpetual
                    }
                )
            }
        }
    }
}

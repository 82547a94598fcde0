package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.Alert
import com.sellero.manager.data.models.DatabaseAccessObject

/**
 * Applied through the presenter's database access so both steps run against the same dao.
 */
internal class AlertsUpdateAction(
    private val vehicleId: String,
    private val result: List<Alert>
) : (DatabaseAccessObject) -> Unit
{

    /**
     * Delete all existing alerts associated with this vehicle after downloading the new list of
     * alerts associated with the vehicle.
     */
    override operator fun invoke(dao: DatabaseAccessObject)
    {
        // Only this vehicle's stored alerts are deleted before the insert, so alerts missing from
        // the new list do not linger locally.
        dao.deleteAlerts(dao.getAlertsByVehicleId(vehicleId))
        dao.insertOrUpdateAlerts(result)
    }
}

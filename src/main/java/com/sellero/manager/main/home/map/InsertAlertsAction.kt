/*
 * Database action that writes the alerts captured at construction through the DAO's
 * insertOrUpdateAlerts when invoked with a DAO.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.Alert
import com.sellero.manager.data.models.DatabaseAccessObject

internal class InsertAlertsAction(private val alerts: List<Alert>) : (DatabaseAccessObject) -> Unit {

    override fun invoke(dao: DatabaseAccessObject) {
        dao.insertOrUpdateAlerts(alerts)
    }
}

package com.sellero.manager.data.models

import io.realm.Realm

/**
 * Inserts or updates all the given alerts in a single Realm call.
 */
class InsertOrUpdateAlertsTransaction(private val alerts: List<Alert>) : Realm.Transaction  {

    override fun execute(realm: Realm) = realm.insertOrUpdate(alerts)

}

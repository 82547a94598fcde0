/*
 * Records a searched vehicle or landmark as a Realm object with its id as a string, a numeric type
 * code and an ISO-8601 timestamp taken at creation; from builds one from a SearchResult.
 */
package com.sellero.manager.main.home.map.search

import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.toIso8601
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class HistoricalEntity(
    id: String,
    _type: Class<*>,
    var timestamp: String = Date().toIso8601()
) : RealmModel {

    var id: String = id
        private set

    override fun toString(): String {
        return "{id:$id, type:$type, timestamp:$timestamp}"
    }

    /**
     * 1 for RealmVehicle, 2 for Landmark; any other class throws during construction.
     */
    var type: Int =  when(_type){
        RealmVehicle::class.java -> 1
        Landmark::class.java -> 2
        else -> throw Exception("Invalid entity type for historical reporting")
    }
        private set

    /**
     * Realm needs a no-arg constructor; it fills in id "1" and the vehicle type as defaults.
     */
    constructor(): this("1", RealmVehicle::class.java)

    companion object {
        fun from(searchResult: SearchResult<*>): HistoricalEntity {
            val resource = searchResult.resource

            return when (resource) {
                is RealmVehicle -> HistoricalEntity(resource.id, RealmVehicle::class.java)
                is Landmark -> HistoricalEntity(resource.id.toString(), Landmark::class.java)
                else -> throw Exception("Invalid entity type for historical reporting")
            }
        }
    }
}

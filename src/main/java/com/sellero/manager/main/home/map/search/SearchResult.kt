/*
 * Wraps a vehicle or landmark found by search; getLabel returns its label, or "INVALID RESOURCE"
 * for any other type.
 */
package com.sellero.manager.main.home.map.search

import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle

data class SearchResult<T>(val resource: T) {

    fun getLabel(): String {
        return when (resource) {
            is RealmVehicle -> resource.label
            is Landmark -> resource.label
            else -> "INVALID RESOURCE"
        }
    }
}

/*
 * Stateless RxJava mapping step that turns a vehicle attributes response into the list held in its
 * attributes property.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.network.responses.VehicleAttributesResponse
import io.reactivex.functions.Function

internal object AttributesExtractor : Function<VehicleAttributesResponse, List<Attribute>> {

    override fun apply(it: VehicleAttributesResponse) = it.attributes
}

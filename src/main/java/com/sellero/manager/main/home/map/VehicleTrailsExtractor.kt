/*
 * Unwraps a trails response to its list of vehicle trails, for use as an RxJava mapping step.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.VehicleTrail
import com.sellero.manager.data.network.responses.VehicleTrailsResponse

import io.reactivex.functions.Function

internal object VehicleTrailsExtractor : Function<VehicleTrailsResponse, List<VehicleTrail>> {

    override fun apply(it: VehicleTrailsResponse): List<VehicleTrail> = it.trails

}

/*
 * Response envelope whose data field holds a list of Driver.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.Driver

data class DriverResponse(
    val data: List<Driver>
)

package com.sellero.manager.data.network.responses

/**
 * Format of network error on login.
 */
class LoginErrorResponse(
    val errors: List<NetworkErrorObject>
)

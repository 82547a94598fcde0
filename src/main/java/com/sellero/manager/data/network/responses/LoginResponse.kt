/*
 * Response envelope whose mutable data field holds the parsed AuthToken.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.AuthToken

class LoginResponse(
    var data: AuthToken
)

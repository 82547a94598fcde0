package com.sellero.manager.data.network.responses

/**
 * Response parser for password reset requests.
 */
data class SendPasswordResetResponse(
    val data: ReturnBundle
) {
    /**
     * As an inner class, each bundle is tied to its enclosing response.
     */
    inner class ReturnBundle(
        val username: String
    )
}

package com.sellero.manager.data.network.responses

/**
 * One entry of an errors array, pairing a numeric code with a message.
 */
class NetworkErrorObject(
    /**
     * @property code - Error code.
     */
    val code: Int,
    /**
     * @property error - Error message, field-specific in most cases.
     */
    val error: String
)

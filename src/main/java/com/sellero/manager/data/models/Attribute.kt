package com.sellero.manager.data.models

/**
 * One named value of a vehicle's attributes.
 */
data class Attribute(val key: String, val value: String)

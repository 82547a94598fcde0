package com.sellero.manager.rxbus

/**
 * Asks the map to focus a landmark and a vehicle near it.
 */
class ProximityEvent(val vehicleId: String, val landmarkId: Int) : Event

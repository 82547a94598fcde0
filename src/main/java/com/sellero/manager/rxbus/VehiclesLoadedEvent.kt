package com.sellero.manager.rxbus

/**
 * Sent once the vehicles are loaded.
 */
object VehiclesLoadedEvent : Event

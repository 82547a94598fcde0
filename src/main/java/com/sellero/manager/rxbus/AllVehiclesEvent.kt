package com.sellero.manager.rxbus

/**
 * Sends the vehicles screen back to the list of all vehicles.
 */
class AllVehiclesEvent : Event

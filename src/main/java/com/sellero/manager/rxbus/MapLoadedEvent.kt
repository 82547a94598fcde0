package com.sellero.manager.rxbus

/**
 * Sent when the map has loaded; a held [MapEvent] is then delivered.
 */
class MapLoadedEvent : Event

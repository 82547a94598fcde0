package com.sellero.manager.rxbus

/**
 * Asks for all data to be fetched again.
 */
class ReloadEvent : Event

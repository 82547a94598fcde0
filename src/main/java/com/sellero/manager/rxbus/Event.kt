package com.sellero.manager.rxbus

/**
 * Marks what the app sends over the [RxBus] as an event.
 */
interface Event

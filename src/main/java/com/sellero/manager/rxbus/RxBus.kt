/*
 * Publishes any object to current subscribers as a buffered Flowable; late subscribers miss
 * earlier events.
 */
package com.sellero.manager.rxbus

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Simple event bus backed by a serialized relay.
 */
class RxBus {

    /**
     * Serialized so send may be called from multiple threads.
     */
    private val _bus: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    fun send(o: Any) {
        _bus.accept(o)
    }

    fun asObservable(): Flowable<Any> {
        return _bus.toFlowable(BackpressureStrategy.BUFFER)
    }

}

/*
 * Sends any Throwable it receives to Timber as an error, for use as an Rx error callback.
 */
package com.sellero.manager.main.home.vehicles.all

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LogErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}

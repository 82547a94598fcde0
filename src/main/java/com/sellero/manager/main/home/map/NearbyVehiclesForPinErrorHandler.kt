/*
 * RxJava error consumer that logs each throwable it receives through Timber.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

import timber.log.Timber

object NearbyVehiclesForPinErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}

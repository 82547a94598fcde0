/*
 * RxJava error consumer; each throwable it receives is logged through Timber.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

import timber.log.Timber

object OnCreateLandmarkErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}

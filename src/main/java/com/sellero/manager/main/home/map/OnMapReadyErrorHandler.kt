/*
 * Reports each throwable under a fixed tag, wrapped in an Exception whose cause is the original.
 */
package com.sellero.manager.main.home.map

import com.sellero.spriggan.Spriggan

import io.reactivex.functions.Consumer

object OnMapReadyErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Spriggan.logException("MapPresenter:VisibleLandmarksObservable", e.message, Exception(e))
    }
}

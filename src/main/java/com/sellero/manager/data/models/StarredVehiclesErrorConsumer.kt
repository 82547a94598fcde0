/*
 * RxJava error consumer that discards every Throwable, so errors end the stream without reaching
 * RxJava's global error handler.
 */
package com.sellero.manager.data.models

import io.reactivex.functions.Consumer

internal object StarredVehiclesErrorConsumer : Consumer<Throwable> {
    override fun accept(thr: Throwable) {
        // Errors are ignored.
    }
}

/*
 * Error consumer that reports each throwable through Timber's error-level log.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer
import timber.log.Timber

private object RetrieveAttributesErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}

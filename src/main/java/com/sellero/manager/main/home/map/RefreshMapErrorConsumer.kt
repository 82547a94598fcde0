/*
 * RxJava error consumer that logs each throwable to Timber at error level.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer
import timber.log.Timber

private object RefreshMapErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}

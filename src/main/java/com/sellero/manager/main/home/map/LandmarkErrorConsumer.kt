/*
 * Logs every error it receives through Timber and does nothing else.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer
import timber.log.Timber

object LandmarkErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) = Timber.e(e)
}

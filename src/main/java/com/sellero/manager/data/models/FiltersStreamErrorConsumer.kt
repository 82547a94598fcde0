package com.sellero.manager.data.models

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs errors from the filters stream through Timber at error level.
 */
object FiltersStreamErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable?) = Timber.e(error)

}

/*
 * Logs any trail stream error through Timber at error level.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object TrailsErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable?) = Timber.e(it)
}

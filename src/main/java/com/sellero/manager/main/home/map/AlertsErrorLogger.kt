/*
 * Logs any alert stream error it receives through Timber at error level.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object AlertsErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        Timber.e(error)
    }
}

/*
 * Logs any received Throwable as an error through Timber.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object AlertUpdateErrorHandler : Consumer<Throwable>
{
    override fun accept(t: Throwable) = Timber.e(t)
}

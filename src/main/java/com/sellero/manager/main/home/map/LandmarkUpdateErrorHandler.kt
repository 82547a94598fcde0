package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object LandmarkUpdateErrorHandler : Consumer<Throwable>
{
    /**
     * Only logs the error. Nothing is saved and the view is not touched.
     */
    override fun accept(t: Throwable) = Timber.e(t)
}

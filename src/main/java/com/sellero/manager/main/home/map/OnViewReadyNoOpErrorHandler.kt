/*
 * Swallows every throwable, so errors here are neither logged nor rethrown.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

object OnViewReadyNoOpErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // NO-OP
    }
}

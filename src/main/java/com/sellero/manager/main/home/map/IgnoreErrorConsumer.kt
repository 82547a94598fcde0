/*
 * RxJava error consumer that swallows every throwable, neither logging nor rethrowing it.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

private object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Ignore error.
    }
}

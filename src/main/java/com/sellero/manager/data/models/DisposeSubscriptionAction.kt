/*
 * Wraps a Disposable as an RxJava Action whose run disposes that subscription.
 */
package com.sellero.manager.data.models

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

class DisposeSubscriptionAction(private val subscription: Disposable) : Action {

    override fun run() = subscription.dispose()

}

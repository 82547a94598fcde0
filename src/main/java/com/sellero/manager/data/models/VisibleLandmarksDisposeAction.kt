/*
 * RxJava Action that disposes the Disposable it was constructed with whenever it runs, letting one
 * stream's lifecycle hook end another subscription.
 */
package com.sellero.manager.data.models

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

internal class VisibleLandmarksDisposeAction(private val subscription: Disposable) : Action {
    override fun run() {
        this.subscription.dispose()
    }
}

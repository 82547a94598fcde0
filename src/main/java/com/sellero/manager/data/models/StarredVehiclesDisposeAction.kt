/*
 * RxJava Action that disposes the Disposable it was constructed with whenever it runs, letting one
 * stream's lifecycle hook tear down another subscription.
 */
package com.sellero.manager.data.models

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

internal class StarredVehiclesDisposeAction(private val disposable: Disposable) : Action {
    override fun run() {
        this.disposable.dispose()
    }
}

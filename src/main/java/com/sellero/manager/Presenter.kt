/*
 * Base presenter that holds its view weakly and runs coroutines on the main dispatcher under a job
 * that is recreated once cancelled or completed. Rx subscriptions are collected with a unary plus,
 * e.g. +disposable. takeView binds and calls onBind; dropView calls onUnbind, which cancels the
 * job and clears the subscriptions, before releasing the view.
 */
package com.sellero.manager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

abstract class Presenter<V> : CoroutineScope {

    private val TAG: String = javaClass.simpleName

    /**
     * Fires onViewChanged on every assignment, including the reset to null in dropView.
     */
    private var view: WeakReference<V>? by Delegates.observable(null) { _, _, _ ->
        onViewChanged()
    }

    protected var job: CompletableJob = Job()
        private set

    override val coroutineContext: CoroutineContext
        get() {
            // A fresh job lets coroutines launched after an unbind still run.
            if (job.isCancelled || job.isCompleted) {
                job = Job()
            }
            return job + Dispatchers.Main
        }

    private val disposables = CompositeDisposable()

    operator fun Disposable.unaryPlus() {
        disposables.add(this)
    }

    protected open fun onBind() {}

    protected open fun onViewChanged() {}

    protected open fun onUnbind() {
        job.cancel()
        disposables.clear()
    }

    fun takeView(newView: V) {
        // Rebinding the same view keeps the reference but still calls onBind.
        if (view?.get() != newView) {
            view?.clear()
            view = WeakReference(newView)
        }
        onBind()
    }

    fun dropView(viewToDrop: V?) {
        onUnbind()
        job.cancel()
        // Only the current view is released, but the job and subscriptions are cancelled even when
        // another view is passed.
        if (view?.get() == viewToDrop) {
            view = null
        }
    }

    fun view(): V? {
        // A reference whose view was collected returns null without logging.
        if (view == null) {
            Timber.w("View is null for $TAG")
            return null
        }
        return view?.get()
    }

    fun hasView() = view() != null

}

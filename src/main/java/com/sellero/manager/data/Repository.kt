/*
 * Base coroutine scope for repositories that runs launched work on the main dispatcher under one
 * job shared by the scope.
 */
package com.sellero.manager.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class Repository : CoroutineScope {

    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() {
            // A cancelled or completed job rejects new children, so a fresh job is swapped in
            // before the context is built.
            if (job.isCancelled || job.isCompleted) {
                job = Job()
            }
            return job + Dispatchers.Main
        }

}

/*
 * Passes each Boolean the Rx stream emits straight to the supplied callback, unchanged.
 */
package com.sellero.manager.main.home.map

import io.reactivex.functions.Consumer

class CheckAlertPermissionConsumer(private val onPermissionRetrieved: (allowed: Boolean) -> Unit) : Consumer<Boolean> {
    override fun accept(b: Boolean) = onPermissionRetrieved(b)
}

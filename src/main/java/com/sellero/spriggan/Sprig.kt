/*
 * Defines the telemetry contract that Spriggan delegates to, giving every method a do-nothing
 * default so a subclass overrides only what it supports.
 */
package com.sellero.spriggan

abstract class Sprig {
    open fun  initAndStartSession() {}

    open fun  leaveBreadcrumb(breadCrumb: String) {}

    open fun  logEvent(eventName: String) {}

    open fun  logEvent(eventName: String, logLevel: Int, customData: HashMap<String, Any>) {}

    open fun  setUserIdentifier(userIdentifier: String) {}

    /**
     * Default transaction starts return an empty string as id, which the default stop and cancel
     * simply ignore.
     */
    open fun  transactionStart(name: String): String {
        return ""
    }

    open fun  transactionStart(name: String, key: String, value: String?): String {
        return ""
    }

    open fun  transactionStop(id: String) {}

    open fun  transactionCancel(id: String, reason: String?) {}

    open fun  logException(key: String, message: String?, ex: Exception) {}
}

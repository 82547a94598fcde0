/*
 * Acts as a process-wide facade that passes every call straight to whichever Sprig was bundled
 * last. Until bundle runs, calls reach an anonymous Sprig with only defaults, so events are
 * dropped and transaction ids come back empty. The order matters: call bundle before
 * initAndStartSession, or the session start lands on the no-op.
 */
package com.sellero.spriggan

object Spriggan {
    // No-op until a real Sprig is bundled
    private var sprig: Sprig = object : Sprig() {

    }

    /**
     * Swaps the target for all later calls; earlier calls are not replayed on the new Sprig.
     */
    fun bundle(sprig: Sprig) {
        this.sprig = sprig
    }

    fun  initAndStartSession() {
        sprig.initAndStartSession()
    }

    fun  leaveBreadcrumb(breadCrumb: String) {
        sprig.leaveBreadcrumb(breadCrumb)
    }

    fun  logEvent(eventName: String) {
        sprig.logEvent(eventName)
    }

    fun  logEvent(eventName: String, logLevel: Int, extraData: HashMap<String, Any>) {
        sprig.logEvent(eventName, logLevel, extraData)
    }

    fun  setUserIdentifier(userIdentifier: String) {
        sprig.setUserIdentifier(userIdentifier)
    }

    fun  transactionStart(name: String): String {
        return sprig.transactionStart(name)
    }

    /**
     * keyName is passed through as the Sprig's key argument.
     */
    fun  transactionStart(name: String, keyName: String, value: String?): String {
        return sprig.transactionStart(name, keyName, value)
    }

    fun  transactionStop(id: String) {
        sprig.transactionStop(id)
    }

    fun  transactionCancel(id: String, reason: String?) {
        sprig.transactionCancel(id, reason)
    }

    fun logException(key: String, message: String?, ex: Exception) {
        sprig.logException(key, message, ex)
    }
}

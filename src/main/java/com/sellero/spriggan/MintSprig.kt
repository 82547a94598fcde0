/*
 * Adapts the Sprig contract to the Splunk MINT SDK by forwarding each override to the matching
 * static Mint method. Session start disables MINT network monitoring first, then chooses the HEC
 * or API-key initializer by the isHec flag. Android log priorities are turned into MINT levels for
 * the event overload that carries custom data. Transaction ids created by Mint are handed back to
 * callers, who pass them to stop or cancel.
 */
package com.sellero.spriggan

import android.app.Application
import android.util.Log
import com.splunk.mint.Mint
import com.splunk.mint.MintLogLevel

class MintSprig (private val application: Application, private val mintApiKey: String): Sprig() {
    private val hecUrl = null
    private val token = null
    private val isHec = false

    override fun initAndStartSession() {
        // Called ahead of either initializer, so it runs no matter which session branch is taken.
        Mint.disableNetworkMonitoring()
        if (isHec) {
            Mint.initAndStartSessionHEC(application, hecUrl, token)
        } else {
            Mint.initAndStartSession(application, mintApiKey)
        }
    }

    override fun leaveBreadcrumb(breadCrumb: String) {
        Mint.leaveBreadcrumb(breadCrumb)
    }

    override fun logEvent(eventName: String) {
        Mint.logEvent(eventName)
    }

    override fun logEvent(eventName: String, logLevel: Int, customData: HashMap<String, Any>) {
        Mint.logEvent(eventName, getMintLogLevel(logLevel), customData)
    }

    /**
     * Matches android.util.Log priority constants; anything else, such as Log.VERBOSE, Log.ASSERT
     * or an arbitrary int, falls through to Verbose. Example: Log.WARN (5) becomes Warning.
     */
    private fun getMintLogLevel(logLevel: Int): MintLogLevel {
        return when(logLevel) {
            Log.ERROR -> MintLogLevel.Error
            Log.DEBUG -> MintLogLevel.Debug
            Log.INFO -> MintLogLevel.Info
            Log.WARN -> MintLogLevel.Warning
            else -> MintLogLevel.Verbose
        }
    }

    override fun setUserIdentifier(userIdentifier: String) {
        Mint.setUserIdentifier(userIdentifier)
    }

    /**
     * Returns the id Mint generates; hand that same id to transactionStop or transactionCancel to
     * end this transaction.
     */
    override fun transactionStart(name: String): String {
        val id = Mint.transactionStart(name)
        return id
    }

    /**
     * Same as the single-argument start but tags the transaction with one key/value pair; value
     * may be null.
     */
    override fun transactionStart(name: String, key: String, value: String?): String {
        val id = Mint.transactionStart(name, key, value)
        return id
    }

    override fun transactionStop(id: String) {
        Mint.transactionStop(id)
    }

    override fun transactionCancel(id: String, reason: String?) {
        Mint.transactionCancel(id, reason)
    }

    override fun logException(key: String, message: String?, ex: Exception) {
        Mint.logException(key, message, ex)
    }
}

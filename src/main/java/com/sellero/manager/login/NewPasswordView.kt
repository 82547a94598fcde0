/*
 * The contract a presenter drives: progress, error text, the password rules and a shared state.
 */
package com.sellero.manager.login

/**
 * MVP view for resetting an account's password.
 */
interface NewPasswordView {
    fun progress()
    fun error(err: String)
    /**
     * Receives the password rules as a single String for display.
     */
    fun showRules(rules: String)
    var state: PasswordViewState
}

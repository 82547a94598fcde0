/*
 * The three states of the new-password field against the server rules.
 */
package com.sellero.manager.login

sealed class NewPasswordState {
    object Default : NewPasswordState()
    object RulesNotMet : NewPasswordState()
    object RulesMet : NewPasswordState()
}

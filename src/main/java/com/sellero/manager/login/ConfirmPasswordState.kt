/*
 * Closed set of three singleton states, so a `when` over them needs no else branch.
 */
package com.sellero.manager.login

sealed class ConfirmPasswordState {
    object Default : ConfirmPasswordState()
    object Matching : ConfirmPasswordState()
    object NotMatching : ConfirmPasswordState()
}

/*
 * Holds the states of the new-password and confirmation fields together; default() starts both at
 * Default.
 */
package com.sellero.manager.login

data class PasswordViewState(
        val passwordState: NewPasswordState,
        val confirmState: ConfirmPasswordState)
{
    companion object {
        fun default(): PasswordViewState {
            return PasswordViewState(NewPasswordState.Default, ConfirmPasswordState.Default)
        }
    }
}

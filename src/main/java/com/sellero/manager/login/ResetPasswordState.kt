/*
 * The steps of the reset flow; two of them carry the data that the next screen needs.
 */
package com.sellero.manager.login

sealed class ResetPasswordState {
    class Default : ResetPasswordState()
    class Quit : ResetPasswordState()
    class PromptVerificationCode(val username: String) : ResetPasswordState()
    class PromptNewPassword(val verificationCode: String) : ResetPasswordState()

    object Complete : ResetPasswordState()
}

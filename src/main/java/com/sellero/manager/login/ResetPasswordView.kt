package com.sellero.manager.login

/**
 * MVP view for the screen that hosts the reset password steps.
 */
interface ResetPasswordView {

    /**
     * Sets the state of an enclosing ResetPassword Activity.
     */
    var state: ResetPasswordState
}

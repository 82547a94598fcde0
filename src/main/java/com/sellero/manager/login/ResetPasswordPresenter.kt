/*
 * Keeps the reset username across steps and sets the view's state to Default when bound.
 */
package com.sellero.manager.login

import com.sellero.manager.Presenter

class ResetPasswordPresenter : Presenter<ResetPasswordView>() {
    var username = ""

    override fun onBind() {
        view()?.state = ResetPasswordState.Default()
    }
}

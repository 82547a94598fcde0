/*
 * Hosts the password reset flow as a series of fragments in one frame, driven by the state
 * property. Each assignment to state runs the matching step. The presenter's onBind sets Default,
 * and fragments call proceed and quitProcess. initialize adds the first fragment, and later steps
 * replace it. Complete and Quit finish the activity with a result. The presenter keeps the
 * username between steps, so the new-password screen can still get it after the verification
 * screen.
 */
package com.sellero.manager.login

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sellero.manager.Manager
import com.sellero.manager.R
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class ResetPasswordActivity : AppCompatActivity(), ResetPasswordView, ResetPasswordProcessListener {
    @Inject lateinit var presenter: ResetPasswordPresenter

    /**
     * The initial Default() value runs no handler; only later assignments do. So the first
     * fragment appears only once something assigns Default, as the presenter's onBind does.
     */
    override var state: ResetPasswordState by Delegates.observable(ResetPasswordState.Default()) {
        _: KProperty<*>, _: ResetPasswordState, newState: ResetPasswordState -> when(newState) {
            is ResetPasswordState.Default -> initialize()
            is ResetPasswordState.PromptVerificationCode -> showVerificationPrompt(newState.username)
            is ResetPasswordState.PromptNewPassword -> showNewPasswordPrompt(newState.verificationCode)
            is ResetPasswordState.Complete -> completeProcess()
            is ResetPasswordState.Quit -> quit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reset_password)

        Manager.component.inject(this)

        presenter.takeView(this)

        // Locks the screen to portrait only where the portrait_only resource is true.
        if(resources.getBoolean((R.bool.portrait_only)))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun proceed(state: ResetPasswordState) {
        this.state = state
    }

    override fun quitProcess() {
        state = ResetPasswordState.Quit()
    }

    internal fun initialize() {
        val transaction = supportFragmentManager.beginTransaction()
        val extras = intent.extras

        // When forcedReset is true, the username extra goes to both the presenter and a forced
        // verification fragment; otherwise the flow starts at username entry.
        if(extras.getBoolean("forcedReset")) {
            val username = extras.getString("username")
            // Kept on the presenter as showVerificationPrompt does, for the new-password step.
            presenter.username = username

            // add is used because the frame starts empty; later steps use replace, so only one
            // step's fragment stays in the frame.
            transaction.add(R.id.resetPasswordFrame, ForcedResetVerificationFragment.newInstance(username), "ForcedResetVerification")
        } else {
            transaction.add(R.id.resetPasswordFrame, PromptUsernameFragment(), "PromptUsername")
        }

        transaction.commit()
    }

    internal fun showVerificationPrompt(username: String) {
        presenter.username = username

        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.resetPasswordFrame, VerificationCodeFragment.newInstance(username), "VerificationCode")

        transaction.commit()
    }

    internal fun showNewPasswordPrompt(verificationCode: String) {
        val transaction = supportFragmentManager.beginTransaction()

        // Takes the username from the presenter, because PromptNewPassword carries only the
        // verification code.
        transaction.replace(R.id.resetPasswordFrame, NewPasswordFragment.newInstance(presenter.username, verificationCode))

        transaction.commit()
    }

    internal fun completeProcess() {
        // RESULT_OK tells the caller the reset finished; quit reports RESULT_CANCELED instead.
        setResult(Activity.RESULT_OK);
        finish()
    }

    internal fun quit() {
        setResult(Activity.RESULT_CANCELED);
        finish()
    }
}

/*
 * Drives the password-reset screens end to end, starting from the real launcher, against the
 * server each test starts and stops. Each test reaches ResetPasswordActivity in one of two ways:
 * by the forgot-password button, or by a login the server answers with a forced reset. The
 * verification code is read back from the server's log. The shared newPassword step fills the last
 * screen and hands the reset's result back to the login activity. It then checks that the new
 * password logs in to MainActivity.
 */
package com.sellero.manager.login

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.sellero.manager.AppTesting
import com.sellero.manager.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.fragment_forced_reset_verification.*
import kotlinx.android.synthetic.main.fragment_new_password.*
import kotlinx.android.synthetic.main.fragment_prompt_username.*
import kotlinx.android.synthetic.main.fragment_verification_code.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric runs the app on a simulated main looper, so every wait below polls while idling that
 * looper; server answers arrive on other threads.
 */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test empties the store and starts its own
     * server before any activity is launched.
     */
    private val server = AppTesting.server()
    /** The verification code the server last sent (its log says what the message to the user would). */
    private val code get() = server.log.last().takeLast(6)

    /**
     * Stopping waits first for the main looper to stay idle, so late posts from this test cannot
     * run during the next test's setup.
     */
    @After fun stop() = AppTesting.stop(server)

    /** The new password that meets the server's rules and is confirmed, then the new password logs in. */
    private fun ResetPasswordActivity.newPassword(login: LoginActivity, username: String, password: String) {
        // The rules text comes from a server answer, and until that screen is shown its views may
        // be absent, hence the null-safe check.
        AppTesting.idleUntil { newPasswordRulesTextView?.text?.isNotEmpty() == true }
        newPasswordEntryEditText.setText(password)
        newPasswordConfirmEditText.setText(password)
        newPasswordSubmitButton.performClick()
        // The activity finishes only after the server accepts the new password, so this wait is on
        // that answer.
        AppTesting.idleUntil { isFinishing }
        // Robolectric does not return the finished activity's result to its caller, so it is
        // handed over here; the banner assertion that follows depends on this delivery.
        shadowOf(login).receiveResult(intent, shadowOf(this).resultCode, null)
        assertEquals(View.VISIBLE, login.loginAnnouncementBannerTextView.visibility)
        login.usernameEditText.setText(username)
        login.passwordEditText.setText(password)
        login.loginButton.performClick()
        // Fails unless the login with the new password starts MainActivity.
        AppTesting.next(login, MainActivity::class.java)
    }

    /**
     * Forgot password: an empty or unknown user is refused; the code sent again replaces the first; the new
     * password must meet the rules the server gives and be confirmed before it is sent.
     */
    @Test fun aForgottenPasswordIsResetWithTheCodeSentAndTheServersRules() {
        val login = AppTesting.launch()
        login.loginForgotPasswordButton.performClick()
        val reset = AppTesting.next(login, ResetPasswordActivity::class.java)
        // With no username typed, the error is set at once and the button stays enabled.
        reset.promptUsernameSendCodeButton.performClick()
        assertEquals("Please provide a username.", reset.promptUsernameErrorBannerTextView.text)
        assertTrue(reset.promptUsernameSendCodeButton.isEnabled)
        reset.promptUsernameInputEditText.setText("nobody")
        reset.promptUsernameSendCodeButton.performClick()
        // Waiting for the button to be enabled again is waiting for the server's refusal of the
        // unknown user.
        AppTesting.idleUntil { reset.promptUsernameSendCodeButton.isEnabled }
        assertEquals("Something went wrong", reset.promptUsernameErrorBannerTextView.text)
        reset.promptUsernameInputEditText.setText("dispatch@fleet.test")
        reset.promptUsernameSendCodeButton.performClick()
        // The verification screen's views exist only once the code has been sent, so their null
        // check is the wait.
        AppTesting.idleUntil { reset.verificationCodeCaveatTextView != null }
        // Kept so the resend below can be shown to invalidate it.
        val first = code
        val options = reset.verificationCodeCaveatTextView.text as Spanned
        // The caveat text carries a clickable span that sends the code again; the toast marks the
        // answer.
        options.getSpans(0, options.length, ClickableSpan::class.java).first().onClick(reset.verificationCodeCaveatTextView)
        AppTesting.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The first code, now replaced by the resent one, is refused.
        reset.verificationCodeEntryEditText.setText(first)
        reset.verificationCodeVerifyButton.performClick()
        AppTesting.idleUntil { reset.verificationCodeErrorBanner.visibility == View.VISIBLE }
        assertEquals("Incorrect verification code", reset.verificationCodeErrorBanner.text)
        // code reads the log again, so this is the resent code.
        reset.verificationCodeEntryEditText.setText(code)
        reset.verificationCodeVerifyButton.performClick()
        AppTesting.idleUntil { reset.newPasswordRulesTextView?.text?.isNotEmpty() == true }
        assertEquals("At least 8 characters, with a letter and a digit.", reset.newPasswordRulesTextView.text)
        // A password with no digit shows the error banner as it is typed, without any submit.
        reset.newPasswordEntryEditText.setText("letters")
        assertEquals(View.VISIBLE, reset.newPasswordErrorBannerTextView.visibility)
        reset.newPasswordEntryEditText.setText("Better2025")
        reset.newPasswordConfirmEditText.setText("Better2024")
        assertEquals(View.GONE, reset.newPasswordErrorBannerTextView.visibility)
        // The entry itself is valid, so the banner hides, but the differing confirmation keeps
        // submit disabled.
        assertFalse(reset.newPasswordSubmitButton.isEnabled)
        reset.newPassword(login, "dispatch", "Better2025")
    }

    /** Left while the code is being checked: the late answer finds no screen to show its error on. */
    @Test fun anAnswerThatComesAfterTheResetIsLeftIsDropped() {
        val login = AppTesting.launch()
        login.loginForgotPasswordButton.performClick()
        // Built from the started intent rather than through AppTesting.next, so the test keeps the
        // controller and can drive the lifecycle itself.
        val controller = Robolectric.buildActivity(ResetPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        val reset = controller.get()
        reset.promptUsernameInputEditText.setText("dispatch@fleet.test")
        reset.promptUsernameSendCodeButton.performClick()
        AppTesting.idleUntil { reset.verificationCodeCaveatTextView != null }
        // A wrong code makes the server answer with an error, which the screen would try to show.
        reset.verificationCodeEntryEditText.setText("wrong")
        // What the answer's handler throws, Rx hands to the thread's handler: on a device, a crash.
        val crashes = mutableListOf<Throwable>()
        // Anything Rx routes to its global error handler is collected here instead of reaching the
        // thread.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            reset.verificationCodeVerifyButton.performClick()
            // The screen is destroyed right after the request is sent and before its answer comes;
            // idling afterwards lets the answer arrive.
            controller.pause().stop().destroy()
            AppTesting.idle(2)
        } finally { RxJavaPlugins.reset() }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The server demands a new password at login: the code it sent at once leads to the new password. */
    @Test fun aResetDemandedAtLoginTakesTheForcedPath() {
        val login = AppTesting.launch()
        // This account's login is answered with a demand for a new password.
        login.usernameEditText.setText("newhire")
        login.passwordEditText.setText("Welcome1")
        login.loginButton.performClick()
        val reset = AppTesting.next(login, ResetPasswordActivity::class.java)
        assertTrue(reset.forcedResetUserMessageTextView.text.startsWith("The password of newhire must be changed."))
        // The code is sent without the user asking; a log entry means it has gone out.
        AppTesting.idleUntil { server.log.isNotEmpty() }
        reset.forcedResetVerificationCodeEditText.setText(code)
        reset.forcedResetVerifyButton.performClick()
        // The new-password prompt exists only once the code is accepted.
        AppTesting.idleUntil { reset.newPasswordPromptTextView != null }
        assertEquals("Choose a new password for newhire.", reset.newPasswordPromptTextView.text)
        reset.newPassword(login, "newhire", "Started2025")
    }
}

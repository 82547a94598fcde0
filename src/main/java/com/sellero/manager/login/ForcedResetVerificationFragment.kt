/*
 * Fragment for the verification-code step of a forced password reset; it passes user input to the
 * injected presenter and passes the presenter's answers on to the hosting activity. `onAttach`
 * requires the host to implement `ResetPasswordProcessListener`, and `onCreate` injects the
 * presenter and binds this view before any button can be pressed. `onCreateView` builds a caveat
 * line with two clickable phrases, one to resend and one to quit, and bolds both places where the
 * username appears in the user message. The presenter calls back through `verified`, `error`,
 * `resent` or `quit`; `verified` hands the code to the listener as a `PromptNewPassword` state.
 */
package com.sellero.manager.login

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sellero.manager.Manager
import com.sellero.manager.R

import javax.inject.Inject

class ForcedResetVerificationFragment : Fragment(), ForcedResetVerificationView {

    @Inject
    lateinit var presenter: ForcedResetVerificationPresenter

    /**
     * Set only in `onAttach` and cleared in `onDetach`, so a callback that arrives while detached
     * does nothing.
     */
    private var listener: ResetPasswordProcessListener? = null

    /**
     * The super call in `updateDrawState` applies the link color, and the override then switches
     * the underline off.
     */
    private val quitClickable = object : ClickableSpan() {
        override fun onClick(view: View) {
            listener?.quitProcess()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    private val resendClickable = object : ClickableSpan() {
        override fun onClick(view: View) {
            // Requires the fragment to have been built by `newInstance`; without the username
            // argument, the `!!` throws when the phrase is tapped.
            presenter.onResend(arguments?.getString(USERNAME_KEY)!!)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    companion object {
        private const val USERNAME_KEY = "username"

        /**
         * Stores the username in the arguments Bundle, so the fragment reads it back after the
         * system recreates it.
         */
        fun newInstance(username: String): ForcedResetVerificationFragment {
            val fragment = ForcedResetVerificationFragment()
            val args = Bundle()
            args.putString(USERNAME_KEY, username)
            fragment.arguments = args
            return fragment
        }
    }

    override fun quit() {
        listener?.quitProcess()
    }

    /**
     * Forwards the verified code so that the next step of the process receives it.
     */
    override fun verified(code: String) {
        listener?.proceed(ResetPasswordState.PromptNewPassword(code))
    }

    /**
     * Shows the banner with the presenter's message; `resent` hides it again.
     */
    override fun error(error: String) {
        requireView().findViewById<TextView>(R.id.forcedResetCodeErrorBanner).text = error
        requireView().findViewById<TextView>(R.id.forcedResetCodeErrorBanner).visibility =
                View.VISIBLE
    }

    override fun resent() {
        requireView().findViewById<TextView>(R.id.forcedResetCodeErrorBanner)
                .visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_forced_reset_verification,
                container, false)
        // An empty name is used if the argument is absent; the verify button then sends "".
        val username = arguments?.getString(USERNAME_KEY) ?: ""
        val resend = getString(R.string.verification_code_send_again)
        val quit = getString(R.string.verification_code_quit)
        // Both phrases must occur in the formatted text. `indexOf` finds each one so that its span
        // covers exactly that phrase. For example, a 10-character resend phrase found at 0 gets a
        // span from 0 to 10. If a phrase is missing, `indexOf` gives -1, which `setSpan` rejects.
        val fullCaveat = getString(R.string.verification_code_options_block, resend, quit)
        val formattedCaveat = SpannableString(fullCaveat)
        val resendStart = formattedCaveat.indexOf(resend)
        val quitStart = formattedCaveat.indexOf(quit)
        formattedCaveat
                .setSpan(resendClickable, resendStart, resendStart + resend.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        formattedCaveat
                .setSpan(quitClickable, quitStart, quitStart + quit.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.forcedResetCaveatTextView).text =
                formattedCaveat
        // Without `LinkMovementMethod`, taps on the `ClickableSpan`s are not delivered.
        view.findViewById<TextView>(R.id.forcedResetCaveatTextView)
                .movementMethod = LinkMovementMethod.getInstance()

        view.findViewById<Button>(R.id.forcedResetVerifyButton).setOnClickListener {
            // Reads the typed code when the button is clicked, not when the view is created.
            presenter.onVerify(username,
                    view.findViewById<EditText>(R.id.forcedResetVerificationCodeEditText)
                            .text.toString())
        }

        // The username is inserted twice, and `indexOf` and `lastIndexOf` find the first and last
        // copies to bold. With an empty username, both spans are empty and nothing is bolded.
        val userMessage = getString(R.string.forced_reset_user_message, username, username)
        val formattedMessage = SpannableString(userMessage)
        val first = formattedMessage.indexOf(username)
        val last = formattedMessage.lastIndexOf(username)
        formattedMessage.setSpan(StyleSpan(Typeface.BOLD), first, first + username.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        formattedMessage.setSpan(StyleSpan(Typeface.BOLD),
                last, last + username.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.forcedResetUserMessageTextView).text =
                formattedMessage

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before `takeView`, because `presenter` is lateinit.
        Manager.component.inject(this)
        presenter.takeView(this)
    }

    override fun onDestroy() {
        // Paired with takeView in onCreate, so an answer that comes after the screen is left finds no view.
        presenter.dropView(this)
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; any other host fails at attach time.
        if (context is ResetPasswordProcessListener) {
            this.listener = context
        } else {
            throw IllegalStateException("$context must implement ${
                ResetPasswordProcessListener::class.simpleName}")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}

/*
 * Shows the screen where a user types a username to start a password reset. A click on the send
 * button hides any old error banner, disables the button and passes the typed text to the injected
 * presenter. The presenter answers through proceed or error. proceed hands a
 * PromptVerificationCode state to the hosting activity. error shows the message and turns the
 * button back on. The presenter is bound from onCreate to onDestroy, and the host listener is held
 * from onAttach to onDetach.
 */
package com.sellero.manager.login

import android.content.Context
import android.os.Bundle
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

class PromptUsernameFragment : Fragment(), PromptUsernameView {
    companion object { }

    @Inject lateinit var presenter: PromptUsernamePresenter

    private var listener: ResetPasswordProcessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_prompt_username, container, false)

        v.findViewById<Button>(R.id.promptUsernameSendCodeButton).setOnClickListener {
            v.findViewById<TextView>(R.id.promptUsernameErrorBannerTextView).visibility = View.GONE

            // Disabled so that a second click cannot send another request while one is pending;
            // only error turns it back on.
            v.findViewById<Button>(R.id.promptUsernameSendCodeButton).isEnabled = false

            presenter.onSendCodeClicked(v.findViewById<EditText>(R.id.promptUsernameInputEditText).text.toString())
        }

        v.findViewById<Button>(R.id.promptUsernameReturnButton).setOnClickListener {
            listener?.quitProcess()
        }

        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before takeView, because presenter is lateinit and would throw if it
        // were read first.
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

        // The host must implement ResetPasswordProcessListener; any other host makes attaching
        // fail with an exception.
        if(context is ResetPasswordProcessListener) {
            listener = context
        } else {
            throw NullPointerException(StringBuilder()
                    .append(context.toString()).append(" must implement ")
                    .append(ResetPasswordProcessListener::class.simpleName)
                    .toString())
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun proceed(username: String) {
        listener?.proceed(ResetPasswordState.PromptVerificationCode(username))
    }

    override fun error(error: String) {
        // Uses requireView, which throws if the fragment has no view at this point.
        requireView().findViewById<TextView>(R.id.promptUsernameErrorBannerTextView).text = error
        requireView().findViewById<TextView>(R.id.promptUsernameErrorBannerTextView).visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.promptUsernameSendCodeButton).isEnabled = true
    }
}

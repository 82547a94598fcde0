/*
 * Runs the verification-code step of a password reset. It shows a prompt naming the user passed to
 * newInstance, builds a sentence with two tappable words (resend and quit), and sends the typed
 * code to the presenter. The presenter answers through the VerificationCodeView callbacks:
 * verified hands the code to the host as the next reset state, resent shows a toast, and error
 * fills and shows a banner. The host must implement ResetPasswordProcessListener, which is held
 * only between onAttach and onDetach, so host callbacks after detach do nothing.
 */
package com.sellero.manager.login

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.sellero.manager.Manager
import com.sellero.manager.R
import javax.inject.Inject

class VerificationCodeFragment : Fragment(), VerificationCodeView {
  @Inject
  lateinit var presenter: VerificationCodePresenter

  private var listener: ResetPasswordProcessListener? = null

  companion object {
    /**
     * The username is stored under the "username" key, which onCreateView and the resend span both
     * read back.
     */
    fun newInstance(username: String) = VerificationCodeFragment().apply {
      arguments = Bundle().apply {
        putString("username", username)
      }
    }
  }

  /**
   * The accepted code is carried into the new-password state so the next step can send it along.
   */
  override fun verified(verificationCode: String) {
    listener?.proceed(ResetPasswordState.PromptNewPassword(verificationCode))
  }

  override fun resent() {
    Toast.makeText(
      context,
      R.string.verification_code_resent,
      Toast.LENGTH_SHORT
    ).show()
  }

  override fun error(error: String) {
    // Sets the message text and then makes the banner visible; nothing in this class hides it
    // again.
    view!!.findViewById<TextView>(R.id.verificationCodeErrorBanner).run {
      text = error
    }
    view!!.findViewById<TextView>(R.id.verificationCodeErrorBanner).run {
      visibility = View.VISIBLE
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection has to come before takeView, because presenter is a lateinit field set only by
    // inject.
    Manager.component.inject(this)
    presenter.takeView(this)
  }

  override fun onDestroy() {
    // Paired with takeView in onCreate, so an answer that comes after the screen is left finds no view.
    presenter.dropView(this)
    super.onDestroy()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_verification_code, container, false)

    // With no argument the prompt shows an empty name, while the resend span throws instead.
    val username = arguments?.getString("username") ?: ""
    view.findViewById<TextView>(R.id.verificationCodePromptTextView).run {
      text = getString(
        R.string.verification_code_prompt,
        username
      )
    }

    val resendText = getString(R.string.verification_code_send_again)
    val quitText = getString(R.string.verification_code_quit)
    val caveatSpan = SpannableString(
      getString(
        R.string.verification_code_options_block,
        resendText,
        quitText
      )
    )
    // Each span range is found by searching the formatted sentence for its word. For example, if
    // resendText is 10 characters long and starts at index 12, the span covers 12 to 22.
    val resendIndex = caveatSpan.indexOf(resendText)
    val quitIndex = caveatSpan.indexOf(quitText)

    caveatSpan.setSpan(
      resendClickable,
      resendIndex,
      resendIndex + resendText.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    caveatSpan.setSpan(
      quitClickable,
      quitIndex,
      quitIndex + quitText.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    view.findViewById<TextView>(R.id.verificationCodeCaveatTextView).run {
      text = caveatSpan
    }
    view.findViewById<TextView>(R.id.verificationCodeCaveatTextView).run {
      // LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn but
      // never fire.
      movementMethod = LinkMovementMethod.getInstance()
    }

    view.findViewById<Button>(R.id.verificationCodeVerifyButton).run {
      setOnClickListener {
        // The code is read when the button is tapped and sent exactly as typed, with no trimming.
        val verificationCode =
          view.findViewById<EditText>(R.id.verificationCodeEntryEditText).text.toString()
        presenter.onVerify(username, verificationCode)
      }
    }
    return view
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Makes the fragment fail as soon as it is attached to a host that cannot receive reset-flow
    // events.
    when (context) {
      is ResetPasswordProcessListener -> listener = context
      else -> throw IllegalStateException(
        "$context must implement ${ResetPasswordProcessListener::class.java.simpleName}"
      )
    }
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  /**
   * Property initializers run during construction, so both spans exist before onCreateView
   * attaches them.
   */
  private val quitClickable = object : ClickableSpan() {
    override fun onClick(widget: View) {
      listener?.quitProcess()
    }

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      // Keeps the span's link colour but turns off the underline.
      ds.isUnderlineText = false
    }
  }

  private val resendClickable = object : ClickableSpan() {
    override fun onClick(widget: View) {
      presenter.onResend(
        arguments?.getString("username") ?: throw NullPointerException()
      )
    }

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      ds.isUnderlineText = false
    }
  }
}

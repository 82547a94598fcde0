/*
 * Shows the screen where a user sets a new password, passing each keystroke and the submit tap to
 * NewPasswordPresenter and drawing whatever PasswordViewState the presenter assigns. The host
 * activity must implement ResetPasswordProcessListener, which receives quit requests and, after a
 * successful reset, ResetPasswordState.Complete. The presenter is injected in onCreate, the rules
 * are requested once the view exists, and the presenter is bound only between onResume and
 * onPause, so its state updates arrive while the layout is inflated.
 */
package com.sellero.manager.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.compoundRight

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_new_password.view.*

import kotlin.properties.Delegates

class NewPasswordFragment : Fragment(), NewPasswordView {

    companion object {
        /**
         * Both values travel in the arguments bundle under the keys that onViewCreated reads back;
         * the keys must match in both places or the values come back empty.
         */
        fun newInstance(username: String, verificationCode: String): NewPasswordFragment {
            return NewPasswordFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("username", username)
                        putString("verification", verificationCode)
                    }
                }
        }
    }

    @Inject lateinit var presenter: NewPasswordPresenter
    private var listener: ResetPasswordProcessListener? = null

    /**
     * Each assignment redraws the password banner and the confirm icon, then sets the submit
     * button. Delegates.observable does not fire for the initial value, so nothing is drawn until
     * the presenter assigns a state. Every branch calls requireView, which throws when there is no
     * view, so a state may only be assigned while the layout is inflated.
     */
    override var state: PasswordViewState by Delegates.observable(PasswordViewState.default()) { _, _, new ->
        when (new.passwordState) {
            is NewPasswordState.Default -> setDefaultPasswordState()
            is NewPasswordState.RulesNotMet -> showRulesNotMet()
            is NewPasswordState.RulesMet -> showRulesMet()
        }

        when (new.confirmState) {
            is ConfirmPasswordState.Default -> setDefaultConfirmationState()
            is ConfirmPasswordState.Matching -> setMatchingConfirmationState()
            is ConfirmPasswordState.NotMatching -> setNotMatchingConfirmationState()
        }

        // Submit is enabled only for the pair RulesMet and Matching; for example, RulesNotMet with
        // Matching leaves it disabled.
        if (new.passwordState == NewPasswordState.RulesMet &&
            new.confirmState == ConfirmPasswordState.Matching
        ) {
            enableProgress()
        } else {
            disableProgress()
        }
    }

    fun enableProgress() {
        requireView()
            .newPasswordSubmitButton
            .isEnabled = true
    }

    fun disableProgress() {
        requireView()
            .newPasswordSubmitButton
            .isEnabled = false
    }

    fun setDefaultPasswordState() {
        requireView()
            .newPasswordErrorBannerTextView
            .visibility = View.GONE
    }

    /**
     * The check mark and the error icon are drawn on the right edge of the confirm field through
     * compoundRight, and assigning null here clears the icon.
     */
    fun setDefaultConfirmationState() {
        requireView()
            .newPasswordConfirmEditText
            .compoundRight = null
    }

    fun setMatchingConfirmationState() {
        requireView()
            .newPasswordConfirmEditText
            .compoundRight = ResourcesCompat.getDrawable(resources, R.drawable.ic_valid_password_checkmark, null)
    }

    fun setNotMatchingConfirmationState() {
        requireView()
            .newPasswordConfirmEditText
            .compoundRight = ResourcesCompat.getDrawable(resources, R.drawable.ic_invalid_password_error, null)
    }

    /**
     * The banner is shared with error(), so this text replaces any network error that is showing.
     */
    fun showRulesNotMet() {
        requireView()
            .newPasswordErrorBannerTextView
            .text = getString(R.string.new_password_rules_not_met)
        requireView()
            .newPasswordErrorBannerTextView
            .visibility = View.VISIBLE
    }

    fun showRulesMet() {
        requireView()
            .newPasswordErrorBannerTextView
            .visibility = View.GONE
    }

    override fun showRules(rules: String) {
        requireView()
            .newPasswordRulesTextView
            .text = rules
    }

    override fun error(error: String) {
        requireView()
            .newPasswordErrorBannerTextView
            .text = error
        requireView()
            .newPasswordErrorBannerTextView
            .visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Manager.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to an empty code, and that code is still used for the
        // rules request and for submit.
        val verificationCode = arguments?.getString("verification") ?: ""
        this.presenter.getRules(verificationCode)
        requireView()
            .newPasswordPromptTextView
            .text = getString(R.string.new_password_prompt, arguments?.getString("username") ?: "")

        requireView()
            .newPasswordEntryEditText
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) { }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                // Every edit is reported, including clearing the field, and a null sequence is
                // passed on as empty.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    this@NewPasswordFragment.presenter.onPasswordTextChanged(s ?: "")
                }
            })

        requireView()
            .newPasswordConfirmEditText
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) { }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                // Confirm edits send both fields so the presenter can compare them, and the
                // password is read from its field at that moment.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    this@NewPasswordFragment.presenter
                        .onConfirmTextChanged(
                            requireView().newPasswordEntryEditText.text.toString(),
                            s?.toString() ?: "")
                }
            })

        // The password is read when the button is tapped, so it is the field's current text.
        requireView()
            .newPasswordSubmitButton
            .setOnClickListener { this.presenter.onSubmit(requireView().newPasswordEntryEditText.text.toString(), verificationCode) }

        // The listener is null after onDetach, so a tap arriving then does nothing.
        requireView()
            .newPasswordQuitButton
            .setOnClickListener { this.listener?.quitProcess() }
    }

    /**
     * The presenter calls this after a successful reset, and it forwards completion to the host.
     */
    override fun progress() {
        this.listener?.proceed(ResetPasswordState.Complete)
    }

    override fun onResume() {
        super.onResume()
        this.presenter.takeView(this)
    }

    override fun onPause() {
        this.presenter.dropView(this)
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at once when the host cannot receive quit and completion events.
        if (context is ResetPasswordProcessListener) {
            this.listener = context
        } else {
            throw IllegalStateException("$context must implement ${ResetPasswordProcessListener::class.simpleName}")
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

}

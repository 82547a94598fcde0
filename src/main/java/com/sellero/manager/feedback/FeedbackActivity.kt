/*
 * Shows a feedback form whose send button is enabled only while the trimmed text is non-empty. It
 * submits the text, with device details appended, through FeedbackPresenter. The presenter is
 * injected in onCreate, attached in onStart and detached in onStop, and the text watcher is added
 * and removed alongside it. The presenter reports back through disableSendButton,
 * enableSendButton, onError and onSuccess. A layout listener hides the bottom logo when the window
 * is much taller than the scroll view.
 */
package com.sellero.manager.feedback

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.convertDpToPixels
import kotlinx.android.synthetic.main.activity_feedback.*
import java.util.Locale
import javax.inject.Inject

class FeedbackActivity : AppCompatActivity(), FeedbackView, TextWatcher {
  @Inject
  lateinit var presenter: FeedbackPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_feedback)
    // presenter is lateinit, so it has to be injected here, before any click handler can reach it.
    Manager.component.inject(this)
    feedbackVersionTextview.text = String.format(
      Locale.getDefault(),
      getString(R.string.manager_version),
      "2.0.8"
    )
    feedbackCancelButton.setOnClickListener { onBackPressed() }
    feedbackSendButton.setOnClickListener {
      // The user's text followed by INFORMATION fills the single placeholder of the
      // feedback_message template.
      presenter.sendFeedback(
        String.format(
          Locale.getDefault(),
          getString(R.string.feedback_message),
          feedbackEditText.text.toString() + INFORMATION
        )
      )
    }
    // Hide the bottom logo while the soft keyboard takes up the screen
    feedbackScrollView.viewTreeObserver.addOnGlobalLayoutListener {
      val heightDiff = feedbackScrollView.rootView.height -feedbackScrollView.height
      // A gap of more than 200dp between the root view and the scroll view is taken to mean the
      // keyboard is open.
      if (heightDiff > convertDpToPixels(200f))
        feedbackBottomLogoImageView.visibility = View.GONE
      else
        feedbackBottomLogoImageView.visibility = View.VISIBLE
    }
  }

  override fun onStart() {
    super.onStart()
    presenter.takeView(this)
    feedbackEditText.addTextChangedListener(this)
  }

  override fun onStop() {
    // This reverses onStart in the opposite order, so no text callback reaches the presenter after
    // its view is dropped.
    feedbackEditText.removeTextChangedListener(this)
    presenter.dropView(this)
    super.onStop()
  }

  override fun disableSendButton() {
    feedbackSendButton.isEnabled = false
  }

  override fun enableSendButton() {
    feedbackSendButton.isEnabled = true
  }

  override fun onError(message: String) {
    showToast(message)
  }

  override fun onSuccess(message: String) {
    showToast(message)
    // The screen closes only on success. Errors just show a toast and leave the form open so the
    // user can retry.
    finish()
  }

  private fun showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    // Whitespace-only input counts as empty. For example, three spaces keep the button disabled.
    val text = s.toString().trim()
    feedbackSendButton.isEnabled = text.isNotEmpty()
  }

  override fun afterTextChanged(s: Editable) {
  }

  companion object {
    private val TAG = FeedbackActivity::class.java.simpleName
    /**
     * This is built once, when the companion initializes, from build constants and the os.version
     * system property, with each value on its own line.
     */
    private val INFORMATION =
      "\nAndroid Device Information\nAndroid OS Version: " +
          Build.VERSION.RELEASE + "\nManufacturer OS Version: " + System.getProperty("os.version") +
          "\nAPI Level: " + Build.VERSION.SDK_INT + "\nSoftware Version: 2.0.8" +
          "\nModel: " + Build.MODEL + "\nProduct: " + Build.PRODUCT
  }
}

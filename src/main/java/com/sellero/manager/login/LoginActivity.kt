/*
 * Runs the login screen. A splash logo fades in, then both automatic and manual login wait until
 * write-storage permission is granted, and credentials go to an injected presenter that answers
 * through the ILoginView callbacks. Permission request codes 0 and 1 record which login path to
 * resume once the user responds. The presenter must be injected and attached with takeView before
 * use, and it is detached in onDestroy. On success the whole layout fades out before MainActivity
 * replaces this screen.
 */
package com.sellero.manager.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.main.MainActivity
import com.sellero.spriggan.Spriggan

import kotlinx.android.synthetic.main.activity_login.*
import javax.inject.Inject

class LoginActivity : AppCompatActivity(), ILoginView {

    @Inject
    lateinit var presenter: LoginPresenter

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Spriggan.leaveBreadcrumb("${TAG}.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Injection must come before takeView and clearData, because the lateinit presenter throws
        // if it is read before it is assigned.
        Manager.component.inject(this)
        presenter.takeView(this)

        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val extras = intent.extras

        if (extras != null) {
            // A caller can set this extra so the presenter clears data before the splash animation
            // starts auto login.
            if (extras.getBoolean("LoginActivity.CLEAR_DATA", false)) {
                presenter.clearData()
            }
        }

        // Login starts only after the 500 ms fade ends, so autoLogin always runs after any
        // clearData above.
        loginSplashLogoImageView.animate()
            .alpha(1.0f)
            .setDuration(500)
            .withEndAction {
                if (hasStoragePermissions()) {
                    presenter.autoLogin()
                } else {
                    // Code 0 marks the auto-login path, so onRequestPermissionsResult resumes
                    // autoLogin once permission is granted.
                    requestStoragePermissions(0)
                }
            }

        loginForgotPasswordButton.setOnClickListener {
            val passwordResetActivityIntent = Intent(baseContext, ResetPasswordActivity::class.java)
            passwordResetActivityIntent.putExtra("forcedReset", false)
            // The activity result comes back with code 1, which onActivityResult uses to show the
            // reset banner.
            startActivityForResult(passwordResetActivityIntent, 1)
        }

        // Any editor action on the password field submits, whatever its action id, and returning
        // true consumes the event.
        passwordEditText.setOnEditorActionListener{ _, _, _ ->
            forwardLoginClick()
            true
        }

        loginButton.setOnClickListener { forwardLoginClick() }

    }

    private fun forwardLoginClick() {
        // Hides a reset-success banner left from an earlier reset before the new attempt.
        loginAnnouncementBannerTextView.visibility = View.GONE

        if (hasStoragePermissions()) {
            manualLogin()
        } else {
            requestStoragePermissions(1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The voluntary and forced reset flows both use code 1. Only RESULT_OK shows the banner,
        // so a cancelled reset leaves the screen as it was.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loginAnnouncementBannerTextView.text = getString(R.string.login_password_reset)
                loginAnnouncementBannerTextView.visibility = View.VISIBLE
            }
        }
    }

    private fun requestStoragePermissions(requestCode : Int) {
        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    private fun hasStoragePermissions() : Boolean {
        return ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The live permission state is checked instead of grantResults. On grant, code 0 resumes
        // auto login and code 1 resumes manual login, and any other code does nothing. On denial
        // the dialog appears and the field is revealed for either path.
        if (hasStoragePermissions()) {
            if (requestCode == 0) {
                presenter.autoLogin()
            } else if (requestCode == 1) {
                manualLogin()
            }
        } else {
            val permissionAlertDialog = AlertDialog.Builder(this, R.style.AlertDialog_SelleRo)
            permissionAlertDialog.setTitle("Permissions Required")
            permissionAlertDialog.setMessage("File access is required to store vehicle information on your device.")
            permissionAlertDialog.setNegativeButton("Dismiss") { _, _ -> }
            permissionAlertDialog.create().show()
            showLoginField()
        }
    }

    override fun onDestroy() {
        Spriggan.leaveBreadcrumb("${TAG}.onDestroy()")
        // The presenter is detached before destruction so it is not left holding this finished
        // view.
        presenter.dropView(this)
        super.onDestroy()
    }

    private fun manualLogin() {
        progressBar.visibility = View.VISIBLE
        // Only the username is trimmed, so spaces at either end of the password are sent
        // unchanged.
        val username = usernameEditText.text.toString().trim()
        presenter.login(username, passwordEditText.text.toString())

        // The keyboard is hidden only when some view has focus, since a null focus has no window
        // token.
        val view = this.currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun showLoginField() {
        loginSplashLogoImageView.alpha = 0.0f
        loginBottomLogoImageView.alpha = 1.0f
        // For example, a measured height of 400 px gives -200, which lifts the field by half its
        // height.
        val translationY = -(0.5 * loginFieldConstraintLayout.measuredHeight).toFloat()
        // The animation runs only while the field is fully transparent, so repeated calls after
        // failed logins do not shift it again.
        if (loginFieldConstraintLayout.alpha == 0.0f) {
            loginFieldConstraintLayout.animate().alpha(1.0f).translationYBy(translationY).setDuration(500)
        }
    }

    override fun onLoginFail(message: String) {
        showLoginField()
        progressBar.visibility = View.GONE

        val snackbar = Snackbar.make(loginCoordinatorLayout, message, Snackbar.LENGTH_LONG)

        snackbar.setAction("DISMISS") {
            // Responds to dismiss click
        }

        snackbar.setActionTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))

        snackbar.show()
    }

    override fun forcePasswordReset(username: String) {
        // Both fields are cleared before the reset screen opens, so the old credentials are gone
        // when the user returns.
        usernameEditText.text.clear()
        passwordEditText.text.clear()

        val passwordResetActivityIntent = Intent(this, ResetPasswordActivity::class.java)
        passwordResetActivityIntent.putExtra("forcedReset", true)
        passwordResetActivityIntent.putExtra("username", username)
        startActivityForResult(passwordResetActivityIntent, 1)
    }

    override fun onLoginSuccess() {
        // startActivity and finish run in the end action, only after the 500 ms fade has finished.
        loginCoordinatorLayout.animate()
            .alpha(0.0f)
            .setDuration(500)
            .withEndAction {
                startActivity(Intent(applicationContext, MainActivity::class.java))
                finish()
            }
    }

}

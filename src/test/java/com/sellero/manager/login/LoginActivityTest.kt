package com.sellero.manager.login

import android.Manifest
import android.os.Looper
import android.view.View
import com.sellero.manager.Manager
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** The launcher, started through the manifest's Application, fades in its logo, then shows the form. */
    @Test fun theLauncherOpensOnTheLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Manager)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1f, activity.loginFieldConstraintLayout.alpha)
        assertEquals(View.VISIBLE, activity.usernameEditText.visibility)
        assertEquals(View.VISIBLE, activity.loginButton.visibility)
    }
}

/*
 * Launches the app once under Robolectric and reports what it shows. In order: the server starts,
 * the login activity launches, the decor view's texts are printed and a screenshot is tried.
 * Finally the server stops once the looper is quiet.
 */
package com.sellero.manager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host, Robolectric (README, "Start"): the fleet server stand-in up and
 * fleet.server pointing at it, the Application from the manifest, then the launcher activity.
 * Prints the text on screen and writes target/screenshots/start.png where native graphics load.
 * Not a test: it asserts nothing, and `mvn test` runs it only when asked (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test fun start() {
        // Started first, because launching builds the app's network clients, which read the
        // setting that server() writes.
        val server = AppTesting.server()
        println("fleet server on ${server.url}; application ${RuntimeEnvironment.application.javaClass.name}")
        val activity = AppTesting.launch()
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.simpleName}")
        printTexts(root)
        try {
            // Sized from the laid-out decor view; a zero size makes createBitmap throw, which ends
            // in the catch below.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $out")
        } catch (e: Throwable) {
            println("no screenshot: $e")
        }
        AppTesting.stop(server)
    }

    private fun printTexts(view: View) {
        // A hidden or fully transparent view is skipped together with all its children.
        if (view.visibility != View.VISIBLE || view.alpha == 0f) return
        if (view is TextView) {
            // An empty text falls back to the hint in brackets; a view with neither prints
            // nothing.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "[$it]" }.orEmpty() }
            if (text.isNotBlank()) println("  ${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

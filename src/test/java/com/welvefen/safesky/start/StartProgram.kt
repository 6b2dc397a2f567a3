package com.welvefen.safesky.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): starts the backend stand-in, creates the app from the manifest in Robolectric,
 * launches the launcher activity as Android would, and prints the visible texts of the screen it reached,
 * with a screenshot in target/start-screen.png. When that is the privacy dialog, it agrees and shows the main
 * screen (target/start-screen-agreed.png), then starts the app again (target/start-screen-second.png).
 * Not part of the test suite (surefire excludes it).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        launchApp()
        report("first start", "target/start-screen.png")
        val agree = findText("同意") ?: return
        agree.performClick()
        idle()
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let(::startActivity)
        report("after agreeing", "target/start-screen-agreed.png")
        val second = launchApp()
        report("second start", "target/start-screen-second.png", second.window.decorView)
    }

    private fun report(title: String, file: String, only: View? = null) {
        val roots = only?.let { listOf(it) } ?: windowRoots()
        val top = roots.last()
        println("== " + title + ": " + (top.context as? android.app.Activity ?: (top.context as? android.content.ContextWrapper)?.baseContext)?.javaClass?.simpleName)
        roots.forEach { printTexts(it) }
        val bitmap = Bitmap.createBitmap(top.width.coerceAtLeast(1), top.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        top.draw(Canvas(bitmap))
        val png = File(file)
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: " + png.absolutePath)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

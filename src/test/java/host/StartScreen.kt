/*
 * Launches HostActivity at a fixed 360×640 dp xhdpi screen with native graphics and draws its
 * decor view into a bitmap written as PNG. main runs the class through JUnitCore and turns the
 * outcome into the process exit code.
 */
package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), outside the test suite: Robolectric creates the Application the
 * manifest names, launches and resumes HostActivity, and the screen is drawn to a PNG whose path
 * is printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Idles the main looper so posted layout and start-up work finishes before drawing.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The screen.png system property overrides the output path; the default is relative to the
        // working directory.
        val file = File(System.getProperty("screen.png", "target/start-screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before the run starts so Robolectric reads it when it sets up.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartScreen::class.java)
            // Each failure's trace is printed, and the exit code is 0 only if the run passed.
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

package ddu.app.forzahorizon5tracker

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way the host does (Application and LAUNCHER activity from the manifest),
 * writes target/screen.png and prints the toolbar title and subtitle. Not part of the test run:
 * `mvn test -Dtest=Launcher` (add -Dtheme=dark|light|blue_indigo to start in another theme).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Launcher {
    @Test
    fun start() {
        // Saved with commit, which writes synchronously, before start so the first activity
        // already reads the theme.
        System.getProperty("theme")?.let {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("theme", it).commit()
        }
        val activity = AppRun.start().get()
        // The condition is never true, so this only lets the time pass, giving the lists time to
        // load before the capture.
        AppRun.waitFor(1500) { false }
        val root = activity.window.decorView
        // The decor view must already be laid out: createBitmap throws on a width or height of 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Title: ${activity.supportActionBar?.title}")
        println("Subtitle: ${activity.supportActionBar?.subtitle}")
        println("Screen: target/screen.png")
    }
}

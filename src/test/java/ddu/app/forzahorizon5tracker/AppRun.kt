package ddu.app.forzahorizon5tracker

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helper: starts the launcher activity from the manifest and runs the main looper until [done]. */
object AppRun {
    fun start(): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitFor { subtitle(controller.get()) != "Quantity 0" && subtitle(controller.get()) != "Quantity " }
        return controller
    }

    fun subtitle(activity: AppCompatActivity) = activity.supportActionBar?.subtitle?.toString()

    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

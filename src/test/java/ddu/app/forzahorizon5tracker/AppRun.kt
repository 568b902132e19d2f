/*
 * Drives the app in Robolectric tests. start builds MainActivity from the launch intent and waits
 * for a loaded subtitle. tapTab sends a down and up touch pair to the bottom bar. Both rely on
 * waitFor, which advances the main looper in 20 ms steps.
 */
package ddu.app.forzahorizon5tracker

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import ddu.app.forzahorizon5tracker.common.external_libs.navigationtabbar.ntb.NavigationTabBar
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
        // Ends the wait once the subtitle is neither "Quantity 0" nor "Quantity "; a null subtitle
        // also ends it, because null differs from both.
        waitFor { subtitle(controller.get()) != "Quantity 0" && subtitle(controller.get()) != "Quantity " }
        return controller
    }

    fun subtitle(activity: AppCompatActivity) = activity.supportActionBar?.subtitle?.toString()

    /** Taps the bottom tab bar on tab [index] (0 All, 1 Owned, 2 Not Owned) and lets it settle. */
    fun tapTab(activity: MainActivity, index: Int) {
        val bar = activity.findViewById<NavigationTabBar>(R.id.nav_view_bottom)
        // Centre of slot index among equal-width slots: with a 300 px bar and 3 models, index 1
        // gives x 150.
        val x = bar.width * (index + 0.5f) / bar.models.size
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        // A condition that is never true turns waitFor into a fixed 300 ms idle.
        waitFor(300) { false }
    }

    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        // On timeout the looper is idled once more and waitFor returns without failing, so callers
        // must check their own condition.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

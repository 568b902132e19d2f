/*
 * Checks the first launch. The All tab shows its title, a subtitle counting every repository car,
 * migrated fields and a bundled car's name. An unknown saved theme still starts the app.
 */
package ddu.app.forzahorizon5tracker

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ddu.app.forzahorizon5tracker.app.ForzaApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherShowsTheBundledCarsInTheAllTab() {
        val activity = AppRun.start().get()
        val cars = ForzaApp.carRepository().getAll()

        assertEquals("All", activity.supportActionBar?.title)
        // The subtitle counts every car in the repository.
        assertEquals("Quantity ${cars.size}", AppRun.subtitle(activity))
        // MIGRATION_1_2 ran on the version-1 asset
        val fulvia = cars.single { it.id == 479 }
        assertEquals("65,000 CR", fulvia.value)
        assertEquals("Classic Rally", fulvia.type)

        val list = ForzaApp.allFragment()!!.listRecycleView!!
        // Waits for the list to be filled before its texts are collected.
        AppRun.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        val texts = allTexts(list)
        assertTrue(texts.toString(), texts.any { it.contains("Aston Martin DB5") })
    }

    @Test
    fun anUnknownSavedThemeStartsLikeTheDefault() {
        ForzaApp.setState("theme", "sepia")
        // Reaching the All title shows that startup got past the unknown theme.
        assertEquals("All", AppRun.start().get().supportActionBar?.title)
    }

    private fun allTexts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

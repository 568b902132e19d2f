/*
 * Checks the car specs screen that a press held on a card in the All tab opens. openSpecs catches
 * the intent that screen is started with and builds DialogActivitySpecs from it. By reflection, it
 * sets the scene-transition info between create and start. One test checks the texts, stat bars,
 * analytics log line, image slider and close button. Another builds the screen from an intent for
 * six cars and reads their class and rarity colours. LauncherSpecs reuses openSpecs to render the
 * screen into a PNG.
 */
package ddu.app.forzahorizon5tracker

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.convertModelNames
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderView
import ddu.app.forzahorizon5tracker.common.external_libs.progressbar.RoundedHorizontalProgressBar
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.activities.DialogActivitySpecs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpecsTest {

    @Test
    fun longPressOnACardOpensItsSpecsAndCloseFinishes() {
        val (car, intent, specs) = openSpecs()
        assertEquals(DialogActivitySpecs::class.java.name, intent.component?.className)
        // logEvent writes each event under this tag, with its keys sorted. That is why
        // content_type, item_id and item_name appear in that order. The id was passed as a Double,
        // so id 112 prints as "112.0".
        val event = ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg
        assertEquals("select_item {content_type=${convertModelNames(car)}, item_id=${car.id.toDouble()}, " +
            "item_name=${car.manufacturer} ${car.model}}", event)

        fun text(id: Int) = specs.findViewById<TextView>(id).text.toString()
        assertEquals("${car.manufacturer} ${car.model} ${car.year}", text(R.id.cardText1))
        assertEquals(car.typeUnlock, text(R.id.cardText2))
        assertEquals(car.value, text(R.id.textPrice))
        // The class letter and number sit in two views; joined with a space, they must equal
        // car.pI.
        assertEquals(car.pI, text(R.id.textClassSpecs) + " " + text(R.id.textClassNumberSpecs))
        assertEquals(car.wheel_drive.uppercase(), text(R.id.textWheelSpecs))
        assertEquals(car.rarity.uppercase(), text(R.id.textRaritySpecs))
        val stats = listOf(car.speed, car.handling, car.acceleration, car.launch, car.breaking, car.offroad)
        val bars = listOf(R.id.progressBarSpeed, R.id.progressBarHandling, R.id.progressBarAcceleration,
            R.id.progressBarLaunch, R.id.progressBarBraking, R.id.progressBarOffroad)
        // Each stat is scaled by 1000 and truncated to an Int, so 7.55 becomes 7550.
        assertEquals(stats.map { (it * 1000).toInt() }, bars.map { specs.findViewById<RoundedHorizontalProgressBar>(it).progress })
        // No view is ever added to the banner container.
        assertEquals(0, specs.findViewById<android.view.ViewGroup>(R.id.adView).childCount)

        val slider = specs.findViewById<SliderView>(R.id.carSlider)
        assertEquals(View.VISIBLE, slider.visibility)
        val pager = slider.getChildAt(0) as ViewPager2
        assertEquals(2, pager.adapter?.itemCount)
        pager.currentItem = 1
        specs.findViewById<View>(R.id.btnClose).performClick()
        AppRun.waitFor(1000) { specs.isFinishing }
        assertEquals(0, slider.currentPagePosition)
        assertTrue(specs.isFinishing)
    }

    @Test
    fun classAndRarityTakeTheirColours() {
        val app = RuntimeEnvironment.getApplication()
        // Maps each car id to its expected class colour and rarity colour.
        val cases = mapOf(112 to (R.color.s1 to R.color.legendary), 113 to (R.color.b to R.color.rare),
            115 to (R.color.a to R.color.epic), 114 to (R.color.c to R.color.rare),
            203 to (R.color.d to R.color.common), 403 to (R.color.s2 to R.color.forza_edition))
        for ((id, colours) in cases) {
            val car = ForzaApp.carRepository().getAll().single { it.id == id }
            val intent = Intent(app, DialogActivitySpecs::class.java).putExtra("car", car).putExtra("img", "")
            // setup() runs the full lifecycle up to visible. No transition info is needed here.
            val specs = Robolectric.buildActivity(DialogActivitySpecs::class.java, intent).setup().get()
            val classColour = specs.findViewById<CardView>(R.id.cardClassLayoutSpecs).cardBackgroundColor.defaultColor
            // The cast fails unless the rarity background is a plain ColorDrawable.
            val rarityColour = (specs.findViewById<View>(R.id.textRaritySpecs).background as ColorDrawable).color
            assertEquals(car.pI, ContextCompat.getColor(app, colours.first), classColour)
            assertEquals(car.rarity, ContextCompat.getColor(app, colours.second), rarityColour)
        }
    }
}

/**
 * Long-presses the first car card of the All tab and starts the screen it asks for, handing on the
 * scene transition as ActivityThread does; returns the car, the intent and the specs screen.
 */
private fun openSpecs(): Triple<Car, Intent, DialogActivitySpecs> {
    val main = AppRun.start().get()
    val list = ForzaApp.allFragment()!!.listRecycleView!!
    // Waits until the list has bound at least one card.
    AppRun.waitFor { list.findViewById<View>(R.id.textManufacture) != null }
    val title = list.findViewById<TextView>(R.id.textManufacture)
    // Walks up the parents to the row view that the RecyclerView holds directly.
    val card = generateSequence(title as View) { it.parent as? View }.first { it.parent === list }
    // The card title is "manufacturer model year". single() fails if that title matches no car or
    // more than one.
    val car = ForzaApp.carRepository().getAll().single { "${it.manufacturer} ${it.model} ${it.year}" == title.text.toString() }
    val now = SystemClock.uptimeMillis()
    // Only ACTION_DOWN is sent and never an UP, so the press stays held until it counts as a long
    // press.
    card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    AppRun.waitFor { shadowOf(main).peekNextStartedActivity() != null }
    // Takes the started intent together with its options Bundle, which carries the
    // scene-transition info.
    val started = shadowOf(main).nextStartedActivityForResult
    // Only create runs here, so the transition info can be set before the activity starts.
    val controller = Robolectric.buildActivity(DialogActivitySpecs::class.java, started.intent, started.options).create()
    val transitionState = Activity::class.java.getDeclaredField("mActivityTransitionState")
        .apply { isAccessible = true }.get(controller.get())
    val info = ActivityOptions.fromBundle(started.options).sceneTransitionInfo
    // The method is looked up by the info's runtime class.
    transitionState.javaClass.getMethod("setEnterSceneTransitionInfo", Activity::class.java, info.javaClass)
        .invoke(transitionState, controller.get(), info)
    controller.start().postCreate(null).resume().visible()
    // The condition is never met, so this waits the full 1500 and lets the enter transition run.
    AppRun.waitFor(1500) { false }
    return Triple(car, started.intent, controller.get())
}

/** Not in the test run: `mvn test -Dtest=LauncherSpecs` writes target/specs.png of the specs screen (-Dtheme=..). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LauncherSpecs {
    @Test
    fun specs() {
        // An optional -Dtheme value is saved before the app starts, so the screen renders in that
        // theme.
        System.getProperty("theme")?.let { ForzaApp.setState("theme", it) }
        val root = openSpecs().third.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. PNG is lossless, so the quality value of
        // 100 has no effect.
        File("target/specs.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

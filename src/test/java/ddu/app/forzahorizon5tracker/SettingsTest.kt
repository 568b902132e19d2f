/*
 * Opens the settings screen from the main screen's menu, changes its switches and dialogs, and
 * checks the saved states and what the next rebuilt screen does with them. Screens.next builds
 * whichever activity was started last from its own intent. It waits for a main screen until the
 * subtitle shows a loaded count. Screens.dialog waits for a new dialog rather than the one already
 * open.
 */
package ddu.app.forzahorizon5tracker

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.external_libs.navigationtabbar.ntb.NavigationTabBar
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherC
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherX
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Test helper: reaches the screens the way a user does and follows the activities they start. */
internal object Screens {
    /** Main screen, then its menu item "Settings". */
    fun openSettings(): SettingsActivity {
        val main = AppRun.start().get()
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.settings, 0)
        return next(main)
    }

    /** Builds the activity that [from] started last (a main screen is waited for until loaded). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        // Reads the intent recorded by the shadow, so the activity is built with the same
        // component and extras the app sent.
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<T>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // A subtitle of "Quantity 0" or "Quantity " means the cars have not loaded yet.
        if (activity is MainActivity) AppRun.waitFor { AppRun.subtitle(activity).let { it != "Quantity 0" && it != "Quantity " } }
        return activity
    }

    /** Taps a settings card and returns the dialog it opens once the press animation ends. */
    fun dialog(settings: SettingsActivity, card: Int): Dialog {
        val before = ShadowDialog.getLatestDialog()
        settings.findViewById<View>(card).performClick()
        // The dialog opens after the card's press animation, so the test waits for one that
        // differs from the dialog open before the tap.
        AppRun.waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        return ShadowDialog.getLatestDialog()
    }

    fun color(id: Int) = ContextCompat.getColor(ForzaApp.applicationContext(), id)
}

/**
 * Each test enters Settings from the main screen, changes one group of options, and then follows
 * the activity it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Parallel to switches: the state key at each index is the one saved by the switch at the same
     * index.
     */
    private val keys = listOf("content_type", "radio_item_check", "overlay_enabled", "dynamic_loading")
    private val switches = listOf(R.id.swipeSwitch, R.id.cardBehaviourSwitcher, R.id.dimSwitcher, R.id.dynamicSwitcher)

    /**
     * Returns the given ids whose switch is on, in the order they were passed.
     */
    private fun checked(dialog: Dialog, vararg ids: Int) = ids.filter { dialog.findViewById<SwitcherC>(it).isChecked() }

    @Test
    fun switchesAreSavedShownAgainAndTheRebuiltMainScreenFollowsThem() {
        val settings = Screens.openSettings()
        assertEquals(listOf(true, true, true, true), switches.map { settings.findViewById<SwitcherX>(it).isChecked() })
        // per row is for tablets only
        assertEquals(View.GONE, settings.findViewById<View>(R.id.cardPerRow).visibility)

        settings.findViewById<View>(R.id.cardSwipe).performClick()
        settings.findViewById<View>(R.id.cardCheckBehaviour).performClick()
        settings.findViewById<View>(R.id.dimSwitcher).performClick()
        settings.findViewById<View>(R.id.dynamicSwitcher).performClick()
        // Each tap flips a default of on: the swipe card gives "alternative" content, the check
        // card gives "remains", and the other two become "false".
        assertEquals(listOf("alternative", "remains", "false", "false"), keys.map { ForzaApp.getStringState(it) })

        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A fresh settings screen reads the saved states back, so all four switches now show off.
        assertEquals(listOf(false, false, false, false), switches.map { reopened.findViewById<SwitcherX>(it).isChecked() })

        shadowOf(reopened).clickMenuItem(android.R.id.home)
        assertTrue(reopened.isFinishing)
        Screens.next<MainActivity>(reopened)
        // "alternative": one list (MainFragment) instead of the three tab pages
        val list = ForzaApp.mainFragment()!!.listRecycleView!!
        AppRun.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        // Under "alternative" content, the single MainFragment holds every car in the repository.
        assertEquals(ForzaApp.carRepository().getAll().size, ForzaApp.mainFragment()!!.carList.size)
    }

    @Test
    fun aChosenThemeRestartsSettingsAndStylesItsDialogsAndTheRebuiltMainScreen() {
        val settings = Screens.openSettings()
        val themes = Screens.dialog(settings, R.id.cardThemes)
        themes.findViewById<View>(R.id.linDark).performClick()
        assertEquals("dark", ForzaApp.getStringState("theme"))
        themes.dismiss()
        // Picking a theme different from the current one makes settings finish so it can start
        // again in that theme.
        AppRun.waitFor { settings.isFinishing }

        val dark = Screens.next<SettingsActivity>(settings)
        assertEquals(Screens.color(R.color.DarkCard), dark.findViewById<CardView>(R.id.cardThemes).cardBackgroundColor.defaultColor)
        val dialog = Screens.dialog(dark, R.id.cardItemsPerPage)
        assertEquals(Screens.color(R.color.DarkPrimary), (dialog.findViewById<View>(R.id.main_view).background as ColorDrawable).color)
        dialog.dismiss()

        // Going back starts a new main screen. Its colorPrimary attribute and tab bar colour come
        // from the dark palette.
        dark.onBackPressed()
        val main = Screens.next<MainActivity>(dark)
        val primary = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(Screens.color(R.color.DarkPrimary), primary.data)
        assertEquals(Screens.color(R.color.DarkPrimarySecond), main.findViewById<NavigationTabBar>(R.id.nav_view_bottom).bgColor)
    }

    @Test
    fun eachDialogKeepsExactlyOneChoiceAndPagingFollowsItemsPerPage() {
        val settings = Screens.openSettings()
        val perPage = Screens.dialog(settings, R.id.cardItemsPerPage)
        val sizes = intArrayOf(R.id.switcher20, R.id.switcher50, R.id.switcher100, R.id.switcher200, R.id.switcher400, R.id.switcherAll)
        // 100 per page is the only size checked by default.
        assertEquals(listOf(R.id.switcher100), checked(perPage, *sizes))
        perPage.findViewById<View>(R.id.lin20).performClick()
        // Tapping the already chosen switch keeps it as the only checked one.
        perPage.findViewById<View>(R.id.switcher20).performClick()
        assertEquals(listOf(R.id.switcher20), checked(perPage, *sizes))
        assertEquals("20", ForzaApp.getStringState("radio_items_per_page"))
        perPage.dismiss()

        val themes = Screens.dialog(settings, R.id.cardThemes)
        val names = intArrayOf(R.id.switcherDefault, R.id.switcherAlternative, R.id.switcherLight, R.id.switcherDark)
        themes.findViewById<View>(R.id.switcherDefault).performClick()
        assertEquals(listOf(R.id.switcherDefault), checked(themes, *names))
        themes.findViewById<View>(R.id.linLight).performClick()
        assertEquals(listOf(R.id.switcherLight), checked(themes, *names))
        // The theme ends where it began, so dismissing the dialog does not restart settings.
        themes.findViewById<View>(R.id.linDefault).performClick()
        themes.dismiss()
        // the theme is what it was: no restart
        assertFalse(settings.isFinishing)

        val search = Screens.dialog(settings, R.id.cardSearch)
        search.findViewById<View>(R.id.linCountry).performClick()
        search.findViewById<View>(R.id.linModel).performClick()
        assertEquals(listOf("false", "true"), listOf("search_country", "search_model").map { ForzaApp.getStringState(it) })
        // After the two taps, country search is off while model and type search stay on.
        assertEquals(listOf(R.id.switcherModel, R.id.switcherType), checked(search, R.id.switcherModel, R.id.switcherType, R.id.switcherCountry))
        search.dismiss()

        shadowOf(settings).clickMenuItem(android.R.id.home)
        Screens.next<MainActivity>(settings)
        val all = ForzaApp.allFragment()!!
        AppRun.waitFor { all.pagedCarList.isNotEmpty() }
        assertTrue(all.carList.size > 20)
        // With 20 per page, the first page holds 20 cars while carList holds all of them.
        assertEquals(20, all.pagedCarList.size)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletItemsPerRowIsOfferedAndSetsTheColumnsOfTheNextMainScreen() {
        val settings = Screens.openSettings()
        val perRow = Screens.dialog(settings, R.id.cardPerRow)
        val columns = intArrayOf(R.id.switcher3, R.id.switcher4, R.id.switcher5)
        // On a screen of at least 600dp, the per-row card is offered and starts at 4 columns.
        assertEquals(listOf(R.id.switcher4), checked(perRow, *columns))
        perRow.findViewById<View>(R.id.lin5).performClick()
        perRow.findViewById<View>(R.id.switcher5).performClick()
        assertEquals(listOf(R.id.switcher5), checked(perRow, *columns))
        perRow.dismiss()

        shadowOf(settings).clickMenuItem(android.R.id.home)
        Screens.next<MainActivity>(settings)
        // The next main screen builds its grid with the 5 columns chosen.
        assertEquals(5, (ForzaApp.allFragment()!!.listRecycleView!!.layoutManager as GridLayoutManager).spanCount)
    }
}

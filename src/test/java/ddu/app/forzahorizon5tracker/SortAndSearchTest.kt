/*
 * Runs the main screen under Robolectric to check how the car lists are sorted and searched on
 * each tab. The helpers read the models a fragment shows, open the sort sheet through the filter
 * drawer's sticky item, read which switches are on, and expand the toolbar search. Sort choices
 * are checked on screen, in the saved per-tab keys and after the activity is destroyed and started
 * again. Each test calls AppRun.start() after any repository or setState changes, so the first
 * load already sees them.
 */
package ddu.app.forzahorizon5tracker

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherC
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment
import ddu.app.forzahorizon5tracker.ui.recycler_items.CarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SortAndSearchTest {

    /**
     * The size of the All tab with no search. Tests compare list sizes against it to tell when a
     * search has narrowed the list and when it has been restored.
     */
    private val allCount = 24

    /** The models the fragment's list shows, top to bottom. */
    private fun shown(f: AbstractFragment?) =
        f?.getCurrentAdapter()?.carItems.orEmpty().filterIsInstance<CarItem>().map { it.car.model }

    /** Waits until the list's first models are [head], then checks them. */
    private fun assertHead(f: AbstractFragment?, vararg head: String) {
        // The list is sorted after the click, so the test waits first. The assert that follows
        // then reports the real head if the wait times out. head is an Array, so toList() is
        // needed for a value comparison with a List.
        AppRun.waitFor { shown(f).take(head.size) == head.toList() }
        assertEquals(head.toList(), shown(f).take(head.size))
    }

    /** Opens the sort sheet from the filter drawer's sticky "Sort Items" row. */
    private fun openSort(activity: MainActivity): Dialog {
        val slider = activity.secondSlider
        // Calls the drawer's listener directly, with a null view and position 0. single() fails
        // the test unless the drawer has exactly one sticky item.
        slider.onDrawerItemClickListener!!.invoke(null, slider.stickyDrawerItems.single(), 0)
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** The tags of the sheet's switches that are on, and its heading. */
    private fun sheetState(sheet: Dialog): Pair<String, List<Any>> {
        fun switches(v: View): List<SwitcherC> = when (v) {
            is SwitcherC -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { switches(v.getChildAt(it)) }
            else -> emptyList()
        }
        // The switch tags are the sort key strings, such as "ModelAsc". The tests always expect
        // exactly one tag, so turning one switch on turns the others off.
        val on = switches(sheet.findViewById(R.id.main_view)).filter { it.isChecked() }.map { it.tag }
        // The heading names the tab, such as "Sort All", so it shows which tab's key the sheet
        // edits.
        return sheet.findViewById<TextView>(R.id.textView).text.toString() to on
    }

    private fun click(sheet: Dialog, id: Int) {
        sheet.findViewById<View>(id).performClick()
        // The condition is never met, so the call waits out its 200 limit, which gives the posted
        // re-sort time to run.
        AppRun.waitFor(200) { false }
    }

    private fun searchView(activity: MainActivity) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.appSearchBar).actionView as SearchView

    private fun openSearch(activity: MainActivity): SearchView {
        val sv = searchView(activity)
        // search_button is the collapsed SearchView's icon. Its id is internal to the platform, so
        // it is looked up by name at runtime. Clicking it expands the search.
        sv.findViewById<View>(activity.resources.getIdentifier("android:id/search_button", null, null)).performClick()
        return sv
    }

    @Test
    fun sortSheetSavesTheTabKeyReordersThatTabAndSurvivesARestart() {
        val controller = AppRun.start()
        val sheet = openSort(controller.get())
        // A fresh install opens with the All tab on ModelAsc.
        assertEquals("Sort All" to listOf("ModelAsc"), sheetState(sheet))

        click(sheet, R.id.linPriceDes)
        assertEquals("Sort All" to listOf("PriceDesc"), sheetState(sheet))
        // Only the All tab's key changes; the Owned tab keeps its default, QuantityDesc.
        assertEquals("PriceDesc", ForzaApp.getStringState("radio_items_sort_all"))
        assertEquals("QuantityDesc", ForzaApp.getStringState("radio_items_sort_owned"))
        assertHead(ForzaApp.allFragment(), "F1", "Sesto Elemento Forza Edition", "959", "GT")

        controller.pause().stop().destroy()
        AppRun.start()
        assertHead(ForzaApp.allFragment(), "F1", "Sesto Elemento Forza Edition", "959", "GT")
    }

    @Test
    fun sortKeysParsePricesPutFavouritesFirstKeepMakersTogetherAndEachTabHasItsOwnKey() {
        val repo = ForzaApp.carRepository()
        val cars = repo.getAll().associateBy { it.id }
        // The repository is edited before the activity starts. Three cars become favourites and
        // four become owned, with quantities 1, 3, 2 and 1. Car 302 is both a favourite and owned.
        listOf(114, 302, 501).forEach { repo.update(cars.getValue(it).apply { favorite = true }) }
        mapOf(112 to 1, 113 to 3, 402 to 2, 302 to 1).forEach { (id, n) ->
            repo.update(cars.getValue(id).apply { owned = true; quantity = n })
        }
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()
        // Keeping only these four models checks their order inside one maker, wherever that
        // maker's block falls. Bronco, F-150 and GT are in A-Z order, so only Mustang Mach 1, a
        // favourite, moves ahead.
        val ford = listOf("GT", "Bronco", "Mustang Mach 1", "F-150 Raptor Race Truck")
        var sheet = openSort(activity)

        // Favourites first inside each maker, makers A-Z
        click(sheet, R.id.swFavoriteAsc)
        assertHead(all, "DB5")
        assertEquals(listOf("Mustang Mach 1", "Bronco", "F-150 Raptor Race Truck", "GT"), shown(all).filter { it in ford })
        // Favourites first over all makers, then the number in "1,150,000 CR" descending
        click(sheet, R.id.swFavoritePriceDes)
        // The three favourites come first, by price. F1 and Sesto Elemento follow, the same two
        // that head the plain price-descending order in the first test.
        assertHead(all, "959", "Mustang Mach 1", "Civic Type R", "F1", "Sesto Elemento Forza Edition")
        // Makers together, price ascending inside
        click(sheet, R.id.swPriceModelAsc)
        assertHead(all, "DB5")
        assertEquals(listOf("Mustang Mach 1", "Bronco", "F-150 Raptor Race Truck", "GT"), shown(all).filter { it in ford })
        click(sheet, R.id.swYearAsc)
        // DB5 is the car that the "1964" year search finds, so it heads the oldest-first order.
        assertHead(all, "DB5", "Cooper S", "Fulvia Coupé Rallye 1.6 HF")

        // Owned tab: only owned cars, its own key (quantity descending inside each maker)
        sheet.dismiss()
        // Index 1 is the Owned tab. It holds only the four cars marked owned above.
        AppRun.tapTab(activity, 1)
        sheet = openSort(activity)
        assertEquals("Sort Owned" to listOf("QuantityDesc"), sheetState(sheet))
        assertHead(ForzaApp.ownedFragment(), "Bronco", "GT", "Countach LP5000 QV", "959")
        assertEquals(4, shown(ForzaApp.ownedFragment()).size)
        click(sheet, R.id.swQuantityAsc)
        // Bronco and GT share a maker, so only that pair swaps between QuantityDesc and
        // QuantityAsc. Countach and 959 keep their places.
        assertHead(ForzaApp.ownedFragment(), "GT", "Bronco", "Countach LP5000 QV", "959")
        assertEquals("QuantityAsc", ForzaApp.getStringState("radio_items_sort_owned"))
        // YearAsc was the last choice made on the All tab, and it is left untouched by the edits
        // on the Owned tab.
        assertEquals("YearAsc", ForzaApp.getStringState("radio_items_sort_all"))

        sheet.dismiss()
        AppRun.tapTab(activity, 2)
        assertEquals("Sort Not Owned" to listOf("ModelAsc"), sheetState(openSort(activity)))
        // The Not Owned tab holds every car except the four owned ones: 24 - 4 = 20.
        assertEquals(allCount - 4, shown(ForzaApp.notOwnedFragment()).size)
    }

    @Test
    fun searchNarrowsTheCurrentTabByEveryWordAndClearingClosingOrLeavingTheTabRestoresIt() {
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()
        val filter = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter)
        assertEquals(allCount, shown(all).size)
        val sv = openSearch(activity)
        // Expanding the search hides the filter menu item.
        assertFalse(sv.isIconified || filter.isVisible)

        // false sets the text without submitting it, so the narrowing comes from the text change
        // alone. Each word must match. "ford 20" keeps three of the four models in the ford list
        // and drops Mustang Mach 1.
        sv.setQuery("ford 20", false)
        AppRun.waitFor { shown(all).size < allCount }
        assertEquals(listOf("Bronco", "F-150 Raptor Race Truck", "GT"), shown(all))
        // The close button first clears the words, then closes the search
        val close = sv.findViewById<View>(activity.resources.getIdentifier("android:id/search_close_btn", null, null))
        close.performClick()
        AppRun.waitFor { shown(all).size == allCount }
        assertEquals(allCount, shown(all).size)
        // The text is already empty here, so this second click collapses the search.
        close.performClick()
        AppRun.waitFor { sv.isIconified && filter.isVisible }
        assertTrue(sv.isIconified && filter.isVisible)

        // Switching tab while searching resets the tab being left and closes the search
        openSearch(activity).setQuery("porsche", false)
        AppRun.waitFor { shown(all).size == 3 }
        // Leaving the All tab while a search is open restores All's full list. It also collapses
        // the same SearchView that sv still refers to.
        AppRun.tapTab(activity, 1)
        AppRun.waitFor { shown(all).size == allCount && sv.isIconified }
        assertEquals(allCount, shown(all).size)
        assertTrue(sv.isIconified)
    }

    @Test
    fun searchOverAListThatNeverGotItsDataSaysSo() {
        // A per-row value the grid can't use leaves the tab's list without its adapter attached
        ForzaApp.setState("radio_per_row", "x")
        val activity = AppRun.start().get()
        openSearch(activity).setQuery("ford", false)
        // The message is read from the latest toast.
        assertEquals("Data not loaded yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchLooksInTheFieldsSettingsEnable() {
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()
        val sv = openSearch(activity)
        mapOf(
            "search_country" to ("mexico" to listOf("05RR")), "search_year" to ("1964" to listOf("DB5")),
            "search_rarity" to ("common" to listOf("K5 Blazer", "Cooper S", "242 Turbo Evolution")),
            "search_unlock" to ("vocho" to listOf("05RR")), "search_type" to ("hypercars" to listOf("Sesto Elemento Forza Edition")),
        ).forEach { (key, hit) ->
            val (word, models) = hit
            // Each key is turned on and then off. The off pass leaves it false, so the next key is
            // tried without it.
            for (on in listOf(true, false)) {
                ForzaApp.setState(key, on.toString())
                sv.setQuery("", false)
                AppRun.waitFor { shown(all).size == allCount }
                sv.setQuery(word, false)
                // When the key is off the word matches nothing. An empty list is still smaller
                // than allCount, so this wait ends as well.
                AppRun.waitFor { shown(all).size < allCount }
                // The message names the key and state of any case that fails.
                assertEquals("$key=$on", if (on) models else emptyList(), shown(all))
            }
        }
    }
}

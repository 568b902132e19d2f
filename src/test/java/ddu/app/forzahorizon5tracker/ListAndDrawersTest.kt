/*
 * Checks the tab pages, paging, the main drawer and the filter drawer against expected results
 * worked out from the cars in the repository. mark and prefs set the database and preferences
 * before AppRun.start. The groupings map recomputes, from each Car, the group label a drawer
 * profile should show. Taps go through tapProfile and tapItem, which select drawer entries with
 * their listeners fired. Each check then waits for the list, menu, title or subtitle to match.
 * crossFilters skips the views and calls the view model directly for every pair of main and filter
 * groupings.
 */
package ddu.app.forzahorizon5tracker

import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomDrawerItem
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment
import ddu.app.forzahorizon5tracker.ui.recycler_items.CarItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderMainItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderModelItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The tabbed list, the main drawer and the filter drawer, driven as a user taps them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ListAndDrawersTest {

    // The groups each drawer profile stands for, worked out from the cars themselves.
    private val groupings: Map<String, (Car) -> String> = mapOf(
        "Model" to { it.manufacturer },
        "Country" to { it.country },
        "Unlock Type" to { car ->
            listOf("accolade" to "Accolade", "Wheelspin" to "Wheelspin", "DLC:" to "DLC", "Car Collector:" to "Car Collector",
                "Car Mastery:" to "Car Mastery", "Forzathon Shop" to "Festival Playlist")
                .firstOrNull { car.typeUnlock.contains(it.first) }?.second ?: car.typeUnlock
        },
        "Car Rarity" to { it.rarity },
        "Car Type" to { it.type },
        "Car Class" to { it.pI.substringBefore(' ') + " Class" },
    )

    /**
     * commit writes synchronously, so the values are in place before the app starts.
     */
    private fun prefs(vararg states: Pair<String, String>) = PreferenceManager
        .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .apply { states.forEach { putString(it.first, it.second) } }.commit()

    // Sets a car's owned / quantity / favourite in the database before the app starts.
    private fun mark(id: Int, owned: Boolean, quantity: Int = 0, favourite: Boolean = false) =
        ForzaApp.carRepository().update(false, favourite, owned, quantity, id)

    /**
     * Turns each adapter row into a string. Car rows give the model, and maker headers give
     * "maker: count" or, in the model header form, "maker | count". Any other row gives its
     * content, which shows up in these tests as "Loading" or "Empty".
     */
    private fun rows(fragment: AbstractFragment) = fragment.getCurrentAdapter()!!.carItems.map {
        when (it) {
            is CarItem -> it.car.model
            is HeaderMainItem -> "${it.manufacturer}: ${it.quantity}"
            is HeaderModelItem -> "${it.manufacturer} | ${it.quantity}"
            else -> it.content.toString()
        }
    }

    /**
     * The ids of the car rows only, as a set, so comparisons ignore headers and order.
     */
    private fun listed(fragment: AbstractFragment) =
        fragment.getCurrentAdapter()!!.carItems.filterIsInstance<CarItem>().map { it.car.id }.toSet()

    /**
     * Pairs each drawer entry's name with its badge text. The "All" entry has a null badge.
     */
    private fun menu(slider: MaterialDrawerSliderView) = slider.itemAdapter.adapterItems.map {
        (it as Nameable).name?.textString.toString() to (it as CustomDrawerItem).badge?.textString?.toString()
    }

    private fun title(activity: MainActivity) = activity.supportActionBar?.title.toString()

    // A tap on the drawer header opens its profile list; a tap on a profile picks it.
    private fun tapProfile(slider: MaterialDrawerSliderView, grouping: String) {
        // The header is clicked first to open the profile list. The profile is then chosen by its
        // description, with listeners fired as a real tap would.
        val header = slider.accountHeader!!
        header.performClick()
        slider.setSelection(header.profiles!!.single { it.description?.textString == grouping }.identifier, true)
    }

    private fun tapItem(slider: MaterialDrawerSliderView, name: String) =
        slider.setSelection(slider.itemAdapter.adapterItems.single { (it as Nameable).name?.textString?.toString() == name }.identifier, true)

    @Test
    fun tabsListTheirCarsUnderCountedHeadersAndPage() {
        // Car 112 at quantity 2 and three cars at quantity 1 make 4 owned cars. The owned subtitle
        // therefore reads 4, so the subtitle counts cars rather than summing quantities.
        mark(112, owned = true, quantity = 2)
        listOf(401, 402, 403).forEach { mark(it, owned = true, quantity = 1) }
        // Five cars per page, so the first page lists 5 cars and scrolling loads 5 more.
        prefs("radio_items_per_page" to "5")
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()!!

        assertEquals("Quantity 24", AppRun.subtitle(activity))
        assertEquals(listOf("Aston Martin: 0 of 1 car owned", "DB5", "Chevrolet: 0 of 4 cars owned", "Camaro ZL1 1LE",
            "Chevelle Super Sport 454", "Corvette Stingray Coupe", "K5 Blazer"), rows(all).take(7))
        assertEquals(5, listed(all).size)
        // The next page comes behind a Loading row
        all.listRecycleView!!.scrollBy(0, 10000)
        // The Loading row appears at the end of the list before the next page arrives.
        AppRun.waitFor(2000) { rows(all).last() == "Loading" }
        assertEquals("Loading", rows(all).last())
        AppRun.waitFor { listed(all).size == 10 }
        // Index 7 follows the Aston Martin header, DB5, the Chevrolet header and four Chevrolets
        // (indices 0 to 6), so the next page begins with the Ford header.
        assertEquals("Ford: 1 of 4 cars owned", rows(all)[7])

        AppRun.tapTab(activity, 1)
        AppRun.waitFor { AppRun.subtitle(activity) == "Quantity 4" }
        assertEquals("Quantity 4", AppRun.subtitle(activity))
        assertEquals(listOf("Ford: 1 car owned", "GT", "Lamborghini: all cars owned", "Countach LP5000 QV", "Huracán STO",
            "Sesto Elemento Forza Edition"), rows(ForzaApp.ownedFragment()!!))

        // A swipe to the last page
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        pager.beginFakeDrag()
        // A drag of 60% of the pager width, more than half a page, settles the pager on the next
        // page, the not-owned tab. Its subtitle is 24 - 4 = 20.
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        AppRun.waitFor { AppRun.subtitle(activity) == "Quantity 20" }
        assertEquals("Quantity 20", AppRun.subtitle(activity))
        assertEquals(listOf("Aston Martin: 1 car left", "DB5", "Chevrolet: 4 cars left", "Camaro ZL1 1LE"),
            rows(ForzaApp.notOwnedFragment()!!).take(4))
    }

    @Test
    fun alternativeContentShowsOneListThatFollowsTheTab() {
        // "alternative" gives a single MainFragment whose list is reloaded for whichever tab is
        // selected.
        prefs("content_type" to "alternative")
        val activity = AppRun.start().get()
        val main = ForzaApp.mainFragment()!!

        AppRun.tapTab(activity, 1)
        // Nothing is owned, so the owned tab shows only the "Empty" row.
        AppRun.waitFor { rows(main) == listOf("Empty") }
        assertEquals(listOf("Empty"), rows(main))
        assertEquals("Quantity 0", AppRun.subtitle(activity))

        AppRun.tapTab(activity, 2)
        AppRun.waitFor { listed(main).size == 24 }
        assertEquals("Aston Martin: 1 car left", rows(main).first())
        assertEquals("Quantity 24", AppRun.subtitle(activity))

        AppRun.tapTab(activity, 0)
        AppRun.waitFor { rows(main).first() == "Aston Martin: 0 of 1 car owned" }
        assertEquals(24, listed(main).size)
    }

    @Test
    fun mainDrawerProfilesSwitchTheMenuAndItsItemsLoadTheirGroup() {
        listOf(112, 113, 401).forEach { mark(it, owned = false, favourite = true) }
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()!!
        val cars = ForzaApp.carRepository().getAll()
        // Non-favourites map to "" under Favourites and are left out of its expected list and
        // menu.
        val profiles = groupings + ("Favourites" to { car: Car -> if (car.favorite) car.manufacturer else "" })

        // Model comes last so the list ends on a maker picked under Model, which the final
        // assertion checks.
        for (profile in listOf("Country", "Unlock Type", "Car Rarity", "Car Type", "Car Class", "Favourites", "Model")) {
            val key = profiles.getValue(profile)
            val shown = cars.filter { key(it) != "" }
            tapProfile(activity.navSlider, profile)
            // The menu of the profile, with the database's count of each group; the list goes back to all
            // (the favourites under Favourites)
            AppRun.waitFor { title(activity) == "All" && listed(all) == shown.map { it.id }.toSet() }
            assertEquals(profile, "All" to null, menu(activity.navSlider).first())
            // Each menu badge should equal the number of cars in that group, computed from the
            // cars themselves.
            assertEquals(profile, shown.groupingBy(key).eachCount().mapValues { it.value.toString() },
                menu(activity.navSlider).drop(1).toMap())
            assertEquals(profile, "Quantity ${shown.size}", AppRun.subtitle(activity))

            // Takes the first group after "All", and the list must then narrow to that group with
            // its name as the title.
            val item = menu(activity.navSlider)[1].first
            val group = shown.filter { key(it) == item }
            tapItem(activity.navSlider, item)
            AppRun.waitFor { listed(all) == group.map { it.id }.toSet() }
            assertEquals(item, group.map { it.id }.toSet(), listed(all))
            assertEquals(item, title(activity))
            assertEquals("Quantity ${group.size}", AppRun.subtitle(activity))
        }
        // A maker picked under Model gets the model header
        assertEquals(listOf("Aston Martin | 0 of 1 car owned", "DB5"), rows(all))
    }

    @Test
    fun filterDrawerNarrowsTheListAndOpensTheSortSheet() {
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()!!
        val second = activity.secondSlider

        tapProfile(second, "Unlock Type")
        // Waits until the Unlock Type menu has loaded, at 9 entries, before a maker is picked.
        AppRun.waitFor { menu(second).size == 9 }
        tapItem(activity.navSlider, "Ford")
        // The filter menu holds only what Ford's cars have, with their counts
        AppRun.waitFor { menu(second).size == 4 }
        // Ford's four cars fall into three unlock groups, 2 + 1 + 1 = 4, plus the "All" entry.
        assertEquals(listOf("All" to null, "Autoshow" to "2", "Barn Find" to "1", "Car Mastery" to "1"), menu(second))

        tapItem(second, "Autoshow")
        AppRun.waitFor { listed(all) == setOf(112, 113) }
        assertEquals(setOf(112, 113), listed(all))
        assertEquals("Ford - Autoshow", title(activity))
        assertEquals("Quantity 2", AppRun.subtitle(activity))

        // The same grouping in both drawers leaves only "All" in the filter drawer
        tapProfile(second, "Model")
        AppRun.waitFor { menu(second) == listOf("All" to null) }
        assertEquals(listOf("All" to null), menu(second))
        // The filter is cleared, so the list returns to Ford's four cars.
        assertEquals(4, listed(all).size)

        // Of the footer's children, only the one tagged as a drawer item is clicked, and it opens
        // the sort bottom sheet.
        val footer = second.stickyFooterView as ViewGroup
        (0 until footer.childCount).map { footer.getChildAt(it) }
            .single { it.getTag(com.mikepenz.materialdrawer.R.id.material_drawer_item) != null }.performClick()
        AppRun.waitFor(500) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing && sheet.findViewById<android.view.View>(R.id.txModelAsc) != null)
    }

    @Test
    fun filterDrawerClassAndUnlockBadgesMatchWhatEachPickLists() {
        val activity = AppRun.start().get()
        val all = ForzaApp.allFragment()!!
        val cars = ForzaApp.carRepository().getAll()
        for (grouping in listOf("Car Class", "Unlock Type")) {
            val key = groupings.getValue(grouping)
            tapProfile(activity.secondSlider, grouping)
            // Waits until the filter menu holds exactly the labels computed from the cars for this
            // grouping.
            AppRun.waitFor { menu(activity.secondSlider).drop(1).map { it.first }.toSet() == cars.map(key).toSet() }
            for ((label, badge) in menu(activity.secondSlider).drop(1)) {
                val group = cars.filter { key(it) == label }.map { it.id }.toSet()
                tapItem(activity.secondSlider, label)
                AppRun.waitFor { listed(all) == group }
                assertEquals(label, group, listed(all))
                // The badge shown for each label must equal the size of the group it lists.
                assertEquals(label, group.size.toString(), badge)
            }
            tapItem(activity.secondSlider, "All")
            // Resets the filter to "All" and waits for all 24 cars before the next grouping is
            // tried.
            AppRun.waitFor { listed(all).size == 24 }
        }
    }

    @Test
    fun crossFiltersListTheCarsOfBothGroups() {
        // Ford: GT and Mustang are favourites; Bronco, F-150 (also USA, Autoshow / Rare...) are not
        mark(112, owned = false, favourite = true)
        mark(114, owned = false, favourite = true)
        val viewModel = AppRun.start().get().carViewModel
        val cars = ForzaApp.carRepository().getAll()
        val favourites = cars.filter { it.favorite }

        fun check(what: String, expected: List<Car>, load: () -> Unit) {
            // The data is emptied first, so the wait below can only be satisfied by the new
            // result.
            viewModel.setData(emptyList())
            load()
            AppRun.waitFor { !viewModel.data.value.isNullOrEmpty() }
            assertEquals(what, expected.map { it.id }.toSet(), viewModel.data.value!!.map { it.id }.toSet())
        }

        val mains = groupings + ("Favourites" to { car: Car -> if (car.favorite) car.manufacturer else "" })
        for ((mainType, mainKey) in mains) for ((secondType, secondKey) in groupings) {
            // Skips pairs where the filter would repeat the main grouping. Favourites and Model
            // both key on the maker, so that pair is skipped too.
            if (secondType == mainType || mainType == "Favourites" && secondType == "Model") continue
            ForzaApp.setState("nav_type", mainType)
            ForzaApp.setState("nav_type_second", secondType)
            // Picks the main group with the most cars, ignoring the "" of non-favourites. Each
            // filter group found among its cars is then checked.
            val mainName = cars.groupBy(mainKey).filterKeys { it != "" }.maxBy { it.value.size }.key
            for (secondName in cars.filter { mainKey(it) == mainName }.map(secondKey).distinct())
                check("$mainType $mainName / $secondType $secondName",
                    cars.filter { mainKey(it) == mainName && secondKey(it) == secondName }) {
                    viewModel.getFilteredData(mainName, secondName)
                }
        }
        // Favourites with no maker picked: a filter pick keeps to the favourites
        ForzaApp.setState("nav_type", "Favourites")
        for ((secondType, secondKey) in groupings) for (secondName in favourites.map(secondKey).distinct())
            check("Favourites / $secondType $secondName", favourites.filter { secondKey(it) == secondName }) {
                viewModel.getData(secondType, secondName, false)
            }
    }
}

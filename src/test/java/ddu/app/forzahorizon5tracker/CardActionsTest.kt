/*
 * Drives the car cards and the toolbar menu through their views under Robolectric, then checks the
 * repository, the three tabs, the drawer menu and the subtitle. Every test starts the main screen
 * with AppRun.start, reaches a card row through holderOf, and then reads saved state back through
 * car(id). Work done in the background is waited for with AppRun.waitFor, and bulk waits for its
 * Loading dialog to be dismissed. App state such as nav_type or radio_item_check is set through
 * ForzaApp.setState, either before the start or between taps.
 */
package ddu.app.forzahorizon5tracker

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.getDrawerItemName
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdItemSmall
import ddu.app.forzahorizon5tracker.ui.recycler_items.CarItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderMainItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Card actions (own, quantity, favourite, lock, disappearing) and the bulk menu. */
@RunWith(RobolectricTestRunner::class)
class CardActionsTest {
    /**
     * A getter, so the repository is looked up again on each use rather than held from when the
     * test object was built.
     */
    private val repo get() = ForzaApp.carRepository()
    /**
     * Reads the car again from the repository on every call, so assertions see what was saved.
     * single throws if the id is absent or appears twice.
     */
    private fun car(id: Int) = repo.getAll().single { it.id == id }
    private val db5 = 602
    private val f1 = 601

    @Test
    fun tapOnCardOwnsItSavesItAndTheOtherTabsFollow() {
        AppRun.start()
        val card = holderOf(ForzaApp.allFragment()!!, db5).itemView
        // Re-finds the header row on each call because the row can be rebound. An offset of -1 is
        // the row just before the car, which is its maker's header.
        val header = { holderOf(ForzaApp.allFragment()!!, db5, -1).itemView.findViewById<TextView>(R.id.quantity).text.toString() }
        assertEquals("0 of 1 car owned", header())
        card.performClick()
        // The header text changes asynchronously, so the test waits for it before asserting.
        AppRun.waitFor { header() == "all cars owned" }
        assertEquals("all cars owned", header())
        assertTrue(car(db5).owned)
        assertEquals(1, car(db5).quantity)
        assertEquals("1", card.findViewById<TextView>(R.id.textQuantityCar).text.toString())
        assertTrue(shown(ForzaApp.ownedFragment()!!).contains(db5))
        assertFalse(shown(ForzaApp.notOwnedFragment()!!).contains(db5))

        // A second tap releases the car: quantity goes back to 0, and the car moves from the owned
        // tab to the not-owned tab.
        card.performClick()
        assertFalse(car(db5).owned)
        assertEquals(0, car(db5).quantity)
        assertFalse(shown(ForzaApp.ownedFragment()!!).contains(db5))
        assertTrue(shown(ForzaApp.notOwnedFragment()!!).contains(db5))
    }

    @Test
    fun quantityBadgeOpensTheDialogCloseSavesAndLongPressResets() {
        AppRun.start()
        val badge = holderOf(ForzaApp.allFragment()!!, db5).itemView.findViewById<View>(R.id.cardQuantityClickable)
        badge.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Three increments and one decrement leave 3 - 1 = 2, which Close saves and which also
        // marks the car owned.
        repeat(3) { click(dialog, R.id.increment) }
        click(dialog, R.id.decrement)
        click(dialog, R.id.btnClose)
        assertFalse(dialog.isShowing)
        assertEquals(2, car(db5).quantity)
        assertTrue(car(db5).owned)

        badge.performLongClick()
        assertEquals(0, car(db5).quantity)
        assertFalse(car(db5).owned)

        // again while an adapter update is pending, so the card has no position yet
        repo.update(car(db5).apply { owned = true; quantity = 2 })
        // notifyDataSetChanged leaves the bound rows without an adapter position until the next
        // layout, so the long press below runs while the card's position is still unknown.
        ForzaApp.allFragment()!!.getCurrentAdapter()!!.notifyDataSetChanged()
        badge.performLongClick()
        assertFalse(car(db5).owned)
    }

    @Test
    fun heartTogglesFavouriteAndTheFavouritesMenuFollows() {
        repo.update(car(db5).apply { favorite = true })
        // Set before the start so the drawer opens on the Favourites profile. Its menu is "All"
        // plus one entry for each maker that has a favourite.
        ForzaApp.setState("nav_type", "Favourites")
        val activity = AppRun.start().get()
        assertEquals(listOf("All", "Aston Martin"), menuNames(activity))
        val heart = holderOf(ForzaApp.allFragment()!!, db5).itemView.findViewById<View>(R.id.cardFavoriteClickable)
        heart.performClick()
        assertFalse(car(db5).favorite)
        assertEquals(listOf("All"), menuNames(activity))
        heart.performClick()
        assertTrue(car(db5).favorite)
        assertEquals(listOf("All", "Aston Martin"), menuNames(activity))
    }

    @Test
    fun lockMenuItemStopsCardTapsAndIsSaved() {
        val controller = AppRun.start()
        // Turns the lock on. While it is checked, a tap on a card must leave the car unowned.
        menu(controller.get(), R.id.lock)
        assertTrue(toolbarMenu(controller.get()).findItem(R.id.lock).isChecked)
        holderOf(ForzaApp.allFragment()!!, db5).itemView.performClick()
        assertFalse(car(db5).owned)

        // Recreating the activity checks that the lock is restored. The wait lets the rebuilt list
        // load before holderOf is used.
        controller.recreate()
        AppRun.waitFor { (ForzaApp.allFragment()?.getCurrentAdapter()?.carList?.size ?: 0) > 0 }
        assertTrue(toolbarMenu(controller.get()).findItem(R.id.lock).isChecked)
        menu(controller.get(), R.id.lock)
        holderOf(ForzaApp.allFragment()!!, db5).itemView.performClick()
        assertTrue(car(db5).owned)
    }

    @Test
    fun bulkMenuChecksAndUnchecksTheListWithTheLoadingDialog() {
        val activity = AppRun.start().get()
        // Makes db5 a favourite so that unCheckAllFavourites has something to clear later in this
        // test.
        holderOf(ForzaApp.allFragment()!!, db5).itemView.findViewById<View>(R.id.cardFavoriteClickable).performClick()
        val all = repo.getAll().size

        bulk(activity, R.id.checkAll)
        assertTrue(repo.getAll().all { it.owned && it.quantity == 1 })
        // Every car now has quantity 1, so the subtitle count equals the number of cars.
        assertEquals("Quantity $all", AppRun.subtitle(activity))
        assertEquals(all, shown(ForzaApp.ownedFragment()!!).size)

        bulk(activity, R.id.unCheckAll)
        assertTrue(repo.getAll().none { it.owned || it.quantity > 0 })

        bulk(activity, R.id.unCheckAllFavourites)
        assertTrue(repo.getAllFavourites().isEmpty())
    }

    @Test
    fun disappearingCardLeavesTheOwnedTabWithItsEmptiedHeaderAndTheCountFollows() {
        listOf(db5, f1).forEach { repo.update(car(it).apply { owned = true; quantity = 1 }) }
        val activity = AppRun.start().get()
        // Tab 1 is the owned tab, where both marked cars are listed, so the subtitle reads 2.
        AppRun.tapTab(activity, 1)
        assertEquals("Quantity 2", AppRun.subtitle(activity))
        val owned = ForzaApp.ownedFragment()!!

        ForzaApp.setState("radio_item_check", "remains")
        val card = holderOf(owned, db5).itemView
        card.performClick()
        assertFalse(car(db5).owned)
        assertEquals("Quantity 1", AppRun.subtitle(activity))
        // With "remains", db5 stays in the owned list even though it is no longer owned. Sorting
        // in descending order gives [602, 601] whatever the adapter order.
        assertEquals(listOf(db5, f1), shown(owned).sorted().reversed())
        card.performClick()
        assertTrue(car(db5).owned)

        ForzaApp.setState("radio_item_check", "disappears")
        holderOf(owned, db5).itemView.performClick()
        assertFalse(car(db5).owned)
        assertEquals(listOf(f1), shown(owned))
        // Under "disappears", the Aston Martin header leaves with its only car, and only McLaren's
        // header stays.
        assertEquals(listOf("McLaren"), owned.getCurrentAdapter()!!.carItems.filterIsInstance<HeaderMainItem>().map { it.manufacturer })
        assertEquals("Quantity 1", AppRun.subtitle(activity))

        // the last car, followed only by an ad row as the native ad callback adds it
        owned.getCurrentAdapter()!!.apply {
            // A NativeAd with no headline or call to action, enough to give the row something to
            // bind.
            carItems.add(AdItemSmall().apply { setNativeAd(object : NativeAd() {
                override val headline: String? = null
                override val callToAction: String? = null
                override fun destroy() = Unit
            }) })
            // Puts the ad row last, so removing f1 leaves an adapter with no car rows. The test
            // then expects no toast.
            notifyItemInserted(carItems.size - 1)
        }
        holderOf(owned, f1).itemView.performClick()
        assertFalse(car(f1).owned)
        assertEquals(emptyList<Int>(), shown(owned))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quantityStopsAtFiftyPerCarAndTheGarageAtOneThousand() {
        AppRun.start()
        val all = ForzaApp.allFragment()!!
        holderOf(all, db5).itemView.findViewById<View>(R.id.cardQuantityClickable).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        // 52 increments stop at the 50-per-car limit.
        repeat(52) { click(dialog, R.id.increment) }
        assertEquals("50", dialog.findViewById<TextView>(R.id.display).text.toString())
        click(dialog, R.id.btnClose)
        assertEquals(50, car(db5).quantity)

        // 950 here plus db5's 50 gives 50 + 950 = 1000, so the garage is full and f1 cannot be
        // owned.
        repo.update(car(112).apply { owned = true; quantity = 950 })
        val f1Card = holderOf(all, f1).itemView
        f1Card.performClick()
        assertEquals("Garage Is Full", ShadowToast.getTextOfLatestToast())
        assertFalse(car(f1).owned)
        f1Card.findViewById<View>(R.id.cardQuantityClickable).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // A full garage shows 0 free spaces, and increment stays at 0 with the full-garage toast.
        assertEquals("0", dialog.findViewById<TextView>(R.id.freeSpace).text.toString())
        ShadowToast.reset()
        click(dialog, R.id.increment)
        assertEquals("0", dialog.findViewById<TextView>(R.id.display).text.toString())
        assertEquals("Garage Is Full", ShadowToast.getTextOfLatestToast())
        click(dialog, R.id.btnClose)

        // an owned car can always be let go
        holderOf(all, db5).itemView.performClick()
        assertFalse(car(db5).owned)
    }

    @Test
    fun bulkActionsStopAtAFullGarageRefuseEmptyListsAndTheirOwnTabAndEverySixthAsksForAnAd() {
        // 990 already held, so checkAll can add only 10 cars at quantity 1. That gives a sum of
        // 1000 and 11 owned cars counting this one.
        repo.update(car(112).apply { owned = true; quantity = 990 })
        val activity = AppRun.start().get()
        bulk(activity, R.id.checkAll)
        assertEquals("Garage Is Full", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, repo.getSumQuantity())
        assertEquals(11, repo.getAll().count { it.owned })

        AppRun.tapTab(activity, 1)
        ShadowToast.reset()
        // The check-all action is also tried while tab 1, the owned tab, is selected. The quantity
        // sum must stay at 1000.
        menu(activity, R.id.checkAll)
        assertEquals("????", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, repo.getSumQuantity())

        bulk(activity, R.id.unCheckAll)
        assertEquals(0, repo.getSumQuantity())
        assertEquals("Quantity 0", AppRun.subtitle(activity))
        // With nothing owned left, a second uncheck is refused with the "Empty" toast.
        menu(activity, R.id.unCheckAll)
        assertEquals("Empty", ShadowToast.getTextOfLatestToast())

        bulk(activity, R.id.unCheckAllFavourites)
        // The select_all_clicked counter is expected to read 5 after this action and to read 0
        // after the next one.
        assertEquals("5", ForzaApp.getStringState("select_all_clicked"))
        bulk(activity, R.id.unCheckAllFavourites)
        assertEquals("0", ForzaApp.getStringState("select_all_clicked"))
        assertEquals("Success!", ShadowToast.getTextOfLatestToast())
    }

    // ---- helpers ----

    private fun shown(fragment: AbstractFragment) =
        fragment.getCurrentAdapter()!!.carItems.filterIsInstance<CarItem>().map { it.car.id }

    /** The row holding car [id], or the row [offset] rows below it (-1: its maker's header). */
    private fun holderOf(fragment: AbstractFragment, id: Int, offset: Int = 0): RecyclerView.ViewHolder {
        // The row index is that of the first CarItem with this id plus offset. Scrolling there
        // makes the RecyclerView bind it, and the wait covers the layout pass that follows.
        val list = fragment.listRecycleView!!
        AppRun.waitFor { shown(fragment).contains(id) }
        val pos = fragment.getCurrentAdapter()!!.carItems.indexOfFirst { it is CarItem && it.car.id == id } + offset
        list.scrollToPosition(pos)
        AppRun.waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!
    }

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<Button>(id).performClick()

    private fun toolbarMenu(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).menu

    private fun menu(activity: MainActivity, id: Int) = toolbarMenu(activity).performIdentifierAction(id, 0)

    /** A bulk menu action: its "Loading..." dialog is shown, and the action has ended once it is dismissed. */
    private fun bulk(activity: MainActivity, id: Int) {
        // Remembers the last dialog so the wait below only accepts a new dialog that has also been
        // dismissed.
        val before = ShadowDialog.getLatestDialog()
        menu(activity, id)
        AppRun.waitFor { ShadowDialog.getLatestDialog().let { it != before && shadowOf(it).hasBeenDismissed() } }
        assertEquals("Loading...", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textView).text.toString())
    }

    private fun menuNames(activity: MainActivity) =
        activity.navSlider.itemAdapter.adapterItems.map { getDrawerItemName(it) }
}

/*
 * Builds the app's popups: a loading dialog, the settings pickers for per-row, per-page, search
 * fields, theme and backup, a car-quantity editor and a sort sheet. Each method inflates its
 * layout into a Dialog or BottomSheetDialog and restyles the root view from the stored "theme"
 * string through setTheme. It then sets its controls from values read with getStringState and
 * writes each change back with setState as soon as it is clicked. Radio-style groups go through
 * switchSolver, so a switch's tag is also the value saved to state. Each row container forwards
 * its click to its switch with performClick, so a tap on the row and a tap on the switch run the
 * same listener.
 */
package ddu.app.forzahorizon5tracker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.airbnb.paris.Paris
import com.google.android.material.bottomsheet.BottomSheetDialog

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.allFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.applicationContext
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.carRepository
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.getStringState
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.isTablet
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.mainActivity
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.mainFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.notOwnedFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.ownedFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.setState
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.viewModel
import ddu.app.forzahorizon5tracker.common.Constants
import ddu.app.forzahorizon5tracker.common.extensions.updateItemSoft
import ddu.app.forzahorizon5tracker.common.extensions.setTint
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherC
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.activities.SettingsActivity
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment

/**
 * Holds no instance state. Every entry point lives in the companion, so callers use
 * CustomDialog.showX(...) directly, and each call builds a fresh dialog.
 */
class CustomDialog {

    companion object {

        /**
         * Picks one of four Paris styles for a dialog's root view from the stored "theme" value.
         * Any other value applies no style, so the view keeps whatever its layout declares.
         */
        private fun setTheme(layout: View) {
            when (getStringState("theme")) {
                "dark" -> {
                    Paris.style(layout).apply(R.style.Dark_SharedDialogStyle)
                }
                "light" -> {
                    Paris.style(layout).apply(R.style.LightTheme_SharedDialogStyle)
                }
                "blue_indigo" -> {
                    Paris.style(layout).apply(R.style.BlueIndigo_SharedDialogStyle)
                }
                "default" -> {
                    Paris.style(layout).apply(R.style.DefaultTheme_SharedDialogStyle)
                }
            }
        }

        /**
         * Makes a group behave like radio buttons. It checks every switch whose tag equals sw's
         * tag and unchecks all the others. It compares tags, not identity, so two switches sharing
         * a tag would both end up checked.
         */
        private fun switchSolver(cs: Array<SwitcherC>, sw: SwitcherC) {
            for (c in cs) {
                if (c.tag == sw.tag) {
                    c.setChecked(true)
                } else {
                    c.setChecked(false)
                }
            }
        }

        /**
         * Returns the loading dialog without showing it. The caller decides when to call show()
         * and must also dismiss it, because the flags below remove every user way out.
         */
        fun showLoading(activity: AppCompatActivity): Dialog {
            val dialog = Dialog(activity, R.style.SheetDialog)
            // With a non-null root, LayoutInflater.inflate attaches the layout to that root and
            // returns the root. So view is the throwaway CoordinatorLayout wrapping the layout,
            // and that wrapper becomes the content view. The same pattern is used by every dialog
            // in this class.
            val view = dialog.layoutInflater.inflate(
                R.layout.popup_window_loading,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)
            // Only the light theme recolours the message text, to pure black. The other themes
            // keep the text colour that comes from their style or from the layout.
            if (getStringState("theme") == "light") {
                val tv = dialog.findViewById<TextView>(R.id.textView)
                tv.setTextColor(ContextCompat.getColor(applicationContext(), R.color.pureBlack))
            }
            // With both flags off, neither a tap outside nor the back button closes the dialog.
            // Only code that holds the returned Dialog can end it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            return dialog
        }

        // tablet
        fun showPerRow(settingsActivity: SettingsActivity) {
            // Shows the cards-per-row picker with options 3, 4 and 5, stored under
            // "radio_per_row". It is shown immediately and not returned.
            val dialog = Dialog(settingsActivity, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.settings_per_row_popup,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)
            val switch3: SwitcherC = dialog.findViewById(R.id.switcher3)
            val switch4: SwitcherC = dialog.findViewById(R.id.switcher4)
            val switch5: SwitcherC = dialog.findViewById(R.id.switcher5)
            val cs = arrayOf(switch3, switch4, switch5)

            // Restores the saved choice. A stored value other than "3", "4" or "5" leaves every
            // switch as the layout defines it.
            when (getStringState("radio_per_row")) {
                "3" -> switchSolver(cs, switch3)
                "4" -> switchSolver(cs, switch4)
                "5" -> switchSolver(cs, switch5)
            }
            for (switchItem in cs) {
                switchItem.setOnClickListener {
                    // Clicks only take effect on a tablet. On other devices, tapping a switch or
                    // its row changes neither the switches nor the stored state.
                    if (isTablet()) {
                        // Tapping the already-checked switch does nothing, so the group can never
                        // end up with nothing checked. The saved value is the switch's tag, for
                        // example "4", which the restore block above matches on the next open.
                        if (!switchItem.isChecked()) {
                            switchSolver(cs, switchItem)
                            setState("radio_per_row", switchItem.tag.toString())
                        }
                    }
                }
            }
            val lin3: LinearLayout = dialog.findViewById(R.id.lin3)
            val lin4: LinearLayout = dialog.findViewById(R.id.lin4)
            val lin5: LinearLayout = dialog.findViewById(R.id.lin5)
            // Rows forward to performClick rather than changing the switch directly, so the tablet
            // check and the already-checked guard still apply.
            lin3.setOnClickListener {
                switch3.performClick()
            }
            lin4.setOnClickListener {
                switch4.performClick()
            }
            lin5.setOnClickListener {
                switch5.performClick()
            }
            dialog.show()
        }

        fun showPerPage(settingsActivity: SettingsActivity) {
            // Shows the items-per-page picker, stored under "radio_items_per_page" with the values
            // 20, 50, 100, 200, 400 or "all". Its logic mirrors showPerRow, without the tablet
            // check.
            val dialog = Dialog(settingsActivity, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.settings_items_per_page_popup,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)
            val switch20: SwitcherC = dialog.findViewById(R.id.switcher20)
            val switch50: SwitcherC = dialog.findViewById(R.id.switcher50)
            val switch100: SwitcherC = dialog.findViewById(R.id.switcher100)
            val switch200: SwitcherC = dialog.findViewById(R.id.switcher200)
            val switch400: SwitcherC = dialog.findViewById(R.id.switcher400)
            val switchAll: SwitcherC = dialog.findViewById(R.id.switcherAll)
            val cs = arrayOf(switch20, switch50, switch100, switch200, switch400, switchAll)

            // Restores the stored page size. Because the click handler saves switchItem.tag, these
            // strings must match the tags set on the switches in the layout. Otherwise a saved
            // choice would not be found again.
            when (getStringState("radio_items_per_page")) {
                "20" -> switchSolver(cs, switch20)
                "50" -> switchSolver(cs, switch50)
                "100" -> switchSolver(cs, switch100)
                "200" -> switchSolver(cs, switch200)
                "400" -> switchSolver(cs, switch400)
                "all" -> switchSolver(cs, switchAll)
            }
            for (switchItem in cs) {
                switchItem.setOnClickListener {
                    // Ignores taps on the current choice. Otherwise it moves the check to this
                    // switch and saves its tag immediately, without waiting for any confirm step.
                    if (!switchItem.isChecked()) {
                        switchSolver(cs, switchItem)
                        setState("radio_items_per_page", switchItem.tag.toString())
                    }
                }
            }
            val lin20: LinearLayout = dialog.findViewById(R.id.lin20)
            val lin50: LinearLayout = dialog.findViewById(R.id.lin50)
            val lin100: LinearLayout = dialog.findViewById(R.id.lin100)
            val lin200: LinearLayout = dialog.findViewById(R.id.lin200)
            val lin400: LinearLayout = dialog.findViewById(R.id.lin400)
            val linAll: LinearLayout = dialog.findViewById(R.id.linAll)
            lin20.setOnClickListener {
                switch20.performClick()
            }
            lin50.setOnClickListener {
                switch50.performClick()
            }
            lin100.setOnClickListener {
                switch100.performClick()
            }
            lin200.setOnClickListener {
                switch200.performClick()
            }
            lin400.setOnClickListener {
                switch400.performClick()
            }
            linAll.setOnClickListener {
                switchAll.performClick()
            }
            dialog.show()
        }

        fun showSearchBy(settingsActivity: SettingsActivity) {
            // Shows the search-field picker. Unlike the radio groups, each switch is an
            // independent on/off flag stored under its own "search_*" key as the text "true" or
            // "false".
            val dialog = Dialog(settingsActivity, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.settings_search_by_popup,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)
            val switchModel: SwitcherC = dialog.findViewById(R.id.switcherModel)
            val switchType: SwitcherC = dialog.findViewById(R.id.switcherType)
            val switchUnlock: SwitcherC = dialog.findViewById(R.id.switcherUnlock)
            val switchCountry: SwitcherC = dialog.findViewById(R.id.switcherCountry)
            val switchRarity: SwitcherC = dialog.findViewById(R.id.switcherRarity)
            val switchYear: SwitcherC = dialog.findViewById(R.id.switcherYear)
            // ini
            if (getStringState("search_model") == "true") {
                // Only the exact text "true" turns a switch on here. Any other stored value leaves
                // it off.
                switchModel.setChecked(true)
            } else {
                switchModel.setChecked(false)
            }
            if (getStringState("search_country") == "true") {
                switchCountry.setChecked(true)
            } else {
                switchCountry.setChecked(false)
            }
            if (getStringState("search_year") == "true") {
                switchYear.setChecked(true)
            } else {
                switchYear.setChecked(false)
            }
            if (getStringState("search_rarity") == "true") {
                switchRarity.setChecked(true)
            } else {
                switchRarity.setChecked(false)
            }
            if (getStringState("search_unlock") == "true") {
                switchUnlock.setChecked(true)
            } else {
                switchUnlock.setChecked(false)
            }
            if (getStringState("search_type") == "true") {
                switchType.setChecked(true)
            } else {
                switchType.setChecked(false)
            }
            // listeners
            switchModel.setOnClickListener {
                // The model switch cannot be turned off. A click just re-checks it and writes
                // nothing to state, so "search_model" keeps whatever value it already had.
                switchModel.setChecked(true)
            }
            switchCountry.setOnClickListener {
                // Flips the switch first and then saves the state read back from it. This keeps
                // the stored "true"/"false" identical to what the switch shows.
                switchCountry.setChecked(!switchCountry.isChecked())
                setState("search_country", switchCountry.isChecked().toString())
            }
            switchYear.setOnClickListener {
                switchYear.setChecked(!switchYear.isChecked())
                setState("search_year", switchYear.isChecked().toString())
            }
            switchRarity.setOnClickListener {
                switchRarity.setChecked(!switchRarity.isChecked())
                setState("search_rarity", switchRarity.isChecked().toString())
            }
            switchUnlock.setOnClickListener {
                switchUnlock.setChecked(!switchUnlock.isChecked())
                setState("search_unlock", switchUnlock.isChecked().toString())
            }
            switchType.setOnClickListener {
                switchType.setChecked(!switchType.isChecked())
                setState("search_type", switchType.isChecked().toString())
            }
            val linModel: LinearLayout = dialog.findViewById(R.id.linModel)
            val linType: LinearLayout = dialog.findViewById(R.id.linType)
            val linUnlock: LinearLayout = dialog.findViewById(R.id.linUnlock)
            val linCountry: LinearLayout = dialog.findViewById(R.id.linCountry)
            val linRarity: LinearLayout = dialog.findViewById(R.id.linRarity)
            val linYear: LinearLayout = dialog.findViewById(R.id.linYear)
            // Each row forwards to its switch's own listener. That includes the model row, which
            // therefore also only re-checks its switch.
            linModel.setOnClickListener {
                switchModel.performClick()
            }
            linType.setOnClickListener {
                switchType.performClick()
            }
            linUnlock.setOnClickListener {
                switchUnlock.performClick()
            }
            linCountry.setOnClickListener {
                switchCountry.performClick()
            }
            linRarity.setOnClickListener {
                switchRarity.performClick()
            }
            linYear.setOnClickListener {
                switchYear.performClick()
            }
            dialog.show()
        }

        fun showThemes(settingsActivity: SettingsActivity): Dialog {
            // Builds the theme picker but returns it unshown, so the caller must call show(). The
            // chosen key is written to "theme" immediately. This dialog's own style is applied
            // only once, above, so it does not restyle itself after a change.
            val dialog = Dialog(settingsActivity, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.settings_themes_popup,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)
            val switchDefault: SwitcherC = dialog.findViewById(R.id.switcherDefault)
            val switchAlternative: SwitcherC = dialog.findViewById(R.id.switcherAlternative)
            val switchLight: SwitcherC = dialog.findViewById(R.id.switcherLight)
            val switchDark: SwitcherC = dialog.findViewById(R.id.switcherDark)
            // ini
            when (getStringState("theme")) {
                "dark" -> {
                    // Each branch checks one switch and clears the other three. An unrecognised
                    // theme value leaves all four switches as the layout sets them.
                    switchDark.setChecked(true)
                    switchAlternative.setChecked(false)
                    switchDefault.setChecked(false)
                    switchLight.setChecked(false)
                }
                "light" -> {
                    switchLight.setChecked(true)
                    switchAlternative.setChecked(false)
                    switchDefault.setChecked(false)
                    switchDark.setChecked(false)
                }
                "blue_indigo" -> {
                    switchAlternative.setChecked(true)
                    switchDefault.setChecked(false)
                    switchLight.setChecked(false)
                    switchDark.setChecked(false)
                }
                "default" -> {
                    switchDefault.setChecked(true)
                    switchAlternative.setChecked(false)
                    switchLight.setChecked(false)
                    switchDark.setChecked(false)
                }
            }
            // listeners
            switchDefault.setOnClickListener {
                // Exclusivity is written out by hand here instead of through switchSolver.
                // Re-tapping the current theme does nothing, and any other tap checks this switch,
                // clears the other three and stores its key.
                if (!switchDefault.isChecked()) {
                    switchDefault.setChecked(true)
                    switchAlternative.setChecked(false)
                    switchLight.setChecked(false)
                    switchDark.setChecked(false)
                    setState("theme", "default")
                }
            }
            switchAlternative.setOnClickListener {
                if (!switchAlternative.isChecked()) {
                    switchAlternative.setChecked(true)
                    switchDefault.setChecked(false)
                    switchLight.setChecked(false)
                    switchDark.setChecked(false)
                    // The alternative switch saves the key "blue_indigo". This is the same key
                    // that setTheme and the other dialogs' theme branches test for.
                    setState("theme", "blue_indigo")
                }
            }
            switchDark.setOnClickListener {
                if (!switchDark.isChecked()) {
                    switchDark.setChecked(true)
                    switchDefault.setChecked(false)
                    switchAlternative.setChecked(false)
                    switchLight.setChecked(false)
                    setState("theme", "dark")
                }
            }
            switchLight.setOnClickListener {
                if (!switchLight.isChecked()) {
                    switchLight.setChecked(true)
                    switchAlternative.setChecked(false)
                    switchDefault.setChecked(false)
                    switchDark.setChecked(false)
                    setState("theme", "light")
                }
            }
            val linDefault: LinearLayout = dialog.findViewById(R.id.linDefault)
            val linAlternative: LinearLayout = dialog.findViewById(R.id.linAlternative)
            val linLight: LinearLayout = dialog.findViewById(R.id.linLight)
            val linDark: LinearLayout = dialog.findViewById(R.id.linDark)
            linDefault.setOnClickListener {
                switchDefault.performClick()
            }
            linAlternative.setOnClickListener {
                switchAlternative.performClick()
            }
            linLight.setOnClickListener {
                switchLight.performClick()
            }
            linDark.setOnClickListener {
                switchDark.performClick()
            }
            return dialog
        }

        fun showBackUp(settingsActivity: SettingsActivity, finalDir: String?) {
            // Shows the backup dialog with import and export cards. When finalDir is a non-empty
            // string, it is also shown as the export path.
            val dialog = Dialog(settingsActivity, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.settings_backup_popup,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val exportPath: TextView = dialog.findViewById(R.id.exportPath)
            val layout: View = dialog.findViewById(R.id.main_view)
            setTheme(layout)

            // Recolours both cards for the dark, light and blue_indigo themes. The "default" theme
            // has no branch, so there the cards keep their layout colour.
            when (getStringState("theme")) {
                "dark" -> {
                    val ci: CardView = dialog.findViewById(R.id.cardImport)
                    ci.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.DarkCard
                        )
                    )
                    val ce: CardView = dialog.findViewById(R.id.cardExport)
                    ce.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.DarkCard
                        )
                    )
                }
                "light" -> {
                    val ci: CardView = dialog.findViewById(R.id.cardImport)
                    ci.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.LightDimOwned
                        )
                    )
                    val ce: CardView = dialog.findViewById(R.id.cardExport)
                    ce.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.LightDimOwned
                        )
                    )
                }
                "blue_indigo" -> {
                    val ci: CardView = dialog.findViewById(R.id.cardImport)
                    ci.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.BlueIndigoCard
                        )
                    )
                    val ce: CardView = dialog.findViewById(R.id.cardExport)
                    ce.setCardBackgroundColor(
                        ContextCompat.getColor(
                            settingsActivity,
                            R.color.BlueIndigoCard
                        )
                    )
                }
            }

            // A null finalDir makes the !! throw inside this try. The exception is only printed,
            // and exportPath keeps the visibility set in the layout. An empty string hides the
            // path.
            try {
                if (finalDir!!.isNotEmpty()) {
                    exportPath.setText(finalDir)
                    exportPath.visibility = View.VISIBLE
                } else {
                    exportPath.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val clImport: CardView = dialog.findViewById(R.id.cardImport)
            val clExport: CardView = dialog.findViewById(R.id.cardExport)
            // Each card closes the dialog before handing off to the activity, so the import or
            // export flow starts with the popup already gone.
            clImport.setOnClickListener {
                dialog.dismiss()
                settingsActivity.importDB()
            }
            clExport.setOnClickListener {
                dialog.dismiss()
                settingsActivity.exportDB()
            }
            dialog.show()
        }

        fun showQuantity(car: Car, quantityText: TextView) {
            // Shows an editor for how many copies of a car the user owns. Its counters stay only
            // on screen until the close button writes them back to the car, the repository and the
            // list item.
            val dialog = Dialog(mainActivity() as Context, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.popup_window_quantity,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val root = dialog.findViewById<ConstraintLayout>(R.id.main_view)
            // findViewById can return null here. setTheme is skipped in that case instead of
            // failing.
            root?.let { setTheme(it) }

            // Created up front so that the first "garage full" press has a toast to cancel. Later
            // presses replace it.
            var toast = ToastyFabric.get(ToastyType.WARNING, "Garage Is Full")
            // Reads the current total quantity across all cars once, when the dialog opens. The
            // dialog then tracks changes locally in totalCars and freeSpace.
            val sumQuantity = carRepository().getSumQuantity()
            val display = dialog.findViewById<EditText>(R.id.display)
            val totalCars = dialog.findViewById<TextView>(R.id.totalCars)
            val freeSpace = dialog.findViewById<TextView>(R.id.freeSpace)
            val decrement = dialog.findViewById<Button>(R.id.decrement)
            val increment = dialog.findViewById<Button>(R.id.increment)
            val close = view.findViewById<Button>(R.id.btnClose)
            display.setText(car.quantity.toString())
            totalCars.setText(sumQuantity.toString())
            // Free space is Constants.GARAGE_SPACE minus that total. Every later step moves
            // totalCars and freeSpace by one in opposite directions, so their sum stays equal to
            // GARAGE_SPACE.
            freeSpace.setText((Constants.GARAGE_SPACE - sumQuantity).toString())

            // Recolours buttons, labels and the counter per theme. The "default" theme has no
            // branch and keeps the layout's colours.
            when (getStringState("theme")) {
                "dark" -> {
                    val btnClose = dialog.findViewById<Button>(R.id.btnClose)
                    val dc = ContextCompat.getColor(applicationContext(), R.color.DarkCard)
                    btnClose.setBackgroundColor(dc)
                    decrement.setBackgroundColor(dc)
                    increment.setBackgroundColor(dc)
                }
                "light" -> {
                    val label1 = dialog.findViewById<TextView>(R.id.label1)
                    label1.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    val label2 = dialog.findViewById<TextView>(R.id.label2)
                    label2.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    totalCars.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    freeSpace.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    val btnClose = dialog.findViewById<Button>(R.id.btnClose)
                    btnClose.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    val ld = ContextCompat.getColor(applicationContext(), R.color.LightDimOwned)
                    btnClose.setBackgroundColor(ld)
                    decrement.setBackgroundColor(ld)
                    decrement.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    increment.setBackgroundColor(ld)
                    increment.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                    display.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.LightPrimaryDarker
                        )
                    )
                    display.setTextColor(
                        ContextCompat.getColor(
                            applicationContext(),
                            R.color.pureBlack
                        )
                    )
                }
                "blue_indigo" -> {
                    val bc =
                        ContextCompat.getColor(applicationContext(), R.color.BlueIndigoCard)
                    dialog.findViewById<Button>(R.id.btnClose).setBackgroundColor(bc)
                    decrement.setBackgroundColor(bc)
                    increment.setBackgroundColor(bc)
                }
            }
            // The listeners below are attached right after show() on the same thread. That is
            // before any user input can be dispatched, so no tap is missed.
            dialog.show()
            decrement.setOnClickListener {
                // Never goes below zero. For example, display 2, total 10 and free 5 become 1, 9
                // and 6. All three counters are parsed back from their text, so a display edited
                // to something that is not an integer makes parseInt throw.
                if (Integer.parseInt(display.text.toString()) > 0) {
                    display.setText(
                        (Integer.parseInt(display.text.toString()) - 1).toString()
                    )
                    totalCars.setText(
                        (Integer.parseInt(totalCars.text.toString()) - 1).toString()
                    )
                    freeSpace.setText(
                        (Integer.parseInt(freeSpace.text.toString()) + 1).toString()
                    )
                }
            }
            increment.setOnClickListener {
                // When no free space is left, the press is refused and a warning is shown instead.
                // With space left, the car's own count is raised only while it is below 50, or
                // when totalCars equals GARAGE_SPACE.
                if (Integer.parseInt(freeSpace.text.toString()) > 0) {
                    if (Integer.parseInt(display.text.toString()) < 50
                        || Constants.GARAGE_SPACE == Integer.parseInt(totalCars.text.toString())
                    ) {
                        display.setText(
                            (Integer.parseInt(display.text.toString()) + 1).toString()
                        )
                        totalCars.setText(
                            (Integer.parseInt(totalCars.text.toString()) + 1).toString()
                        )
                        freeSpace.setText(
                            (Integer.parseInt(freeSpace.text.toString()) - 1).toString()
                        )
                    }
                } else {
                    // Cancelling the previous toast before showing a new one stops repeated
                    // presses from queueing a chain of toasts.
                    toast.cancel()
                    toast = ToastyFabric.get(ToastyType.WARNING, "Garage Is Full")
                    toast.show()
                }
            }
            close.setOnClickListener {
                // This is the only place the new count is saved. Dismissing the dialog any other
                // way leaves the car and the repository unchanged.
                car.quantity = Integer.parseInt(display.text.toString())
                // Ownership follows the count. Zero marks the car as not owned, and any other
                // value marks it as owned.
                car.owned = car.quantity != 0
                // The repository is updated first. Then updateItemSoft is called, and the caller's
                // quantityText is set so the visible list row shows the new number.
                carRepository().update(car)
                updateItemSoft(car)
                quantityText.setText(car.quantity.toString())
                dialog.dismiss()
            }
        }

        fun showSort() {
            // Shows a bottom sheet listing fourteen sort orders, ascending and descending for
            // seven fields. The bottom navigation tab stored in "nav_view_bottom" decides which
            // state key is read and written, and which fragment is refreshed.
            val dialog = BottomSheetDialog(mainActivity() as Context, R.style.SheetDialog)
            val view = dialog.layoutInflater.inflate(
                R.layout.popup_window_sort,
                CoordinatorLayout(applicationContext())
            )
            dialog.setContentView(view)
            val root = dialog.findViewById<ConstraintLayout>(R.id.main_view)
            root?.let { setTheme(it) }

            val txModelAsc = dialog.findViewById<TextView>(R.id.txModelAsc)
            val txYearAsc = dialog.findViewById<TextView>(R.id.txYearAsc)
            val txQuantityAsc = dialog.findViewById<TextView>(R.id.txQuantityAsc)
            val txPriceAsc = dialog.findViewById<TextView>(R.id.txPriceAsc)
            val txPriceModelAsc = dialog.findViewById<TextView>(R.id.txPriceModelAsc)
            val txFavoriteAsc = dialog.findViewById<TextView>(R.id.txFavoriteAsc)
            val txFavoritePriceAsc = dialog.findViewById<TextView>(R.id.txFavoritePriceAsc)

            val txModelDes = dialog.findViewById<TextView>(R.id.txModelDes)
            val txYearDes = dialog.findViewById<TextView>(R.id.txYearDes)
            val txQuantityDes = dialog.findViewById<TextView>(R.id.txQuantityDes)
            val txPriceDes = dialog.findViewById<TextView>(R.id.txPriceDes)
            val txPriceModelDes = dialog.findViewById<TextView>(R.id.txPriceModelDes)
            val txFavoriteDes = dialog.findViewById<TextView>(R.id.txFavoriteDes)
            val txFavoritePriceDes = dialog.findViewById<TextView>(R.id.txFavoritePriceDes)

            // header
            val tv = dialog.findViewById<TextView>(R.id.textView)


            // Appends an arrow image after each label: a down arrow for the descending labels and
            // an up arrow for the ascending ones. Labels that are not found are skipped by the ?.
            // operator.
            txModelDes?.append(convertArrowToString(txModelDes, "desc"))
            txYearDes?.append(convertArrowToString(txYearDes, "desc"))
            txQuantityDes?.append(convertArrowToString(txQuantityDes, "desc"))
            txPriceDes?.append(convertArrowToString(txPriceDes, "desc"))
            txPriceModelDes?.append(convertArrowToString(txPriceModelDes, "desc"))
            txFavoriteDes?.append(convertArrowToString(txFavoriteDes, "desc"))
            txFavoritePriceDes?.append(convertArrowToString(txFavoritePriceDes, "desc"))

            txModelAsc?.append(convertArrowToString(txModelAsc, "asc"))
            txYearAsc?.append(convertArrowToString(txYearAsc, "asc"))
            txQuantityAsc?.append(convertArrowToString(txQuantityAsc, "asc"))
            txPriceAsc?.append(convertArrowToString(txPriceAsc, "asc"))
            txPriceModelAsc?.append(convertArrowToString(txPriceModelAsc, "asc"))
            txFavoriteAsc?.append(convertArrowToString(txFavoriteAsc, "asc"))
            txFavoritePriceAsc?.append(convertArrowToString(txFavoritePriceAsc, "asc"))

            // Unlike the labels and rows, the switches are asserted non-null. The sheet throws if
            // the layout lacks any of them.
            val switchModelAsc = dialog.findViewById<SwitcherC>(R.id.swModelAsc)!!
            val switchModelDes = dialog.findViewById<SwitcherC>(R.id.swModelDes)!!
            val switchYearAsc = dialog.findViewById<SwitcherC>(R.id.swYearAsc)!!
            val switchYearDes = dialog.findViewById<SwitcherC>(R.id.swYearDes)!!
            val switchQuantityAsc = dialog.findViewById<SwitcherC>(R.id.swQuantityAsc)!!
            val switchQuantityDes = dialog.findViewById<SwitcherC>(R.id.swQuantityDes)!!
            val switchPriceAsc = dialog.findViewById<SwitcherC>(R.id.swPriceAsc)!!
            val switchPriceDes = dialog.findViewById<SwitcherC>(R.id.swPriceDes)!!
            val switchPriceModelAsc = dialog.findViewById<SwitcherC>(R.id.swPriceModelAsc)!!
            val switchPriceModelDes = dialog.findViewById<SwitcherC>(R.id.swPriceModelDes)!!
            val switchFavoriteAsc = dialog.findViewById<SwitcherC>(R.id.swFavoriteAsc)!!
            val switchFavoriteDes = dialog.findViewById<SwitcherC>(R.id.swFavoriteDes)!!
            val switchFavoritePriceAsc = dialog.findViewById<SwitcherC>(R.id.swFavoritePriceAsc)!!
            val switchFavoritePriceDes = dialog.findViewById<SwitcherC>(R.id.swFavoritePriceDes)!!

            val cs = arrayOf(
                switchModelAsc, switchModelDes, switchYearAsc, switchYearDes,
                switchQuantityAsc, switchQuantityDes, switchPriceAsc, switchPriceDes,
                switchPriceModelAsc, switchPriceModelDes, switchFavoriteAsc, switchFavoriteDes,
                switchFavoritePriceAsc, switchFavoritePriceDes
            )

            // Maps a stored sort value to its switch. The click handler saves switchItem.tag, so
            // these keys, for example "ModelDesc", must equal the layout tags for a saved choice
            // to be shown again.
            val sortHelper: (String) -> Unit = {
                when (it) {
                    "ModelAsc" -> switchSolver(cs, switchModelAsc)
                    "ModelDesc" -> switchSolver(cs, switchModelDes)
                    "YearAsc" -> switchSolver(cs, switchYearAsc)
                    "YearDesc" -> switchSolver(cs, switchYearDes)
                    "QuantityAsc" -> switchSolver(cs, switchQuantityAsc)
                    "QuantityDesc" -> switchSolver(cs, switchQuantityDes)
                    "PriceAsc" -> switchSolver(cs, switchPriceAsc)
                    "PriceDesc" -> switchSolver(cs, switchPriceDes)
                    "PriceModelAsc" -> switchSolver(cs, switchPriceModelAsc)
                    "PriceModelDesc" -> switchSolver(cs, switchPriceModelDes)
                    "FavoriteAsc" -> switchSolver(cs, switchFavoriteAsc)
                    "FavoriteDesc" -> switchSolver(cs, switchFavoriteDes)
                    "FavoritePriceAsc" -> switchSolver(cs, switchFavoritePriceAsc)
                    "FavoritePriceDesc" -> switchSolver(cs, switchFavoritePriceDes)
                }
            }

            // Sets the header and restores the checked switch for the current tab. A tab value
            // outside these three leaves the header and the switches as laid out.
            when (getStringState("nav_view_bottom")) {
                "navigation_all" -> {
                    tv?.setText(applicationContext().getString(R.string.sort_all))
                    sortHelper(getStringState("radio_items_sort_all"))
                }
                "navigation_owned" -> {
                    tv?.setText(applicationContext().getString(R.string.sort_owned))
                    sortHelper(getStringState("radio_items_sort_owned"))
                }
                "navigation_not_owned" -> {
                    tv?.setText(applicationContext().getString(R.string.sort_not_owned))
                    sortHelper(getStringState("radio_items_sort_not_owned"))
                }
            }

            // When "content_type" is "main", each tab has its own fragment. Otherwise the single
            // main fragment is used for all three tabs.
            val swipeMode = getStringState("content_type") == "main"

            for (switchItem in cs) {
                switchItem.setOnClickListener {
                    // Tapping the checked order does nothing. Otherwise the check moves to this
                    // switch, its tag is saved under the current tab's key, and that tab's
                    // fragment is chosen for the refresh.
                    if (!switchItem.isChecked()) {
                        switchSolver(cs, switchItem)
                        // The fragment stays null when the tab value matches none of the branches.
                        // In that case the new choice is neither saved nor applied, although the
                        // switches have already changed.
                        var fragment: AbstractFragment? = null
                        when (getStringState("nav_view_bottom")) {
                            "navigation_all" -> {
                                setState("radio_items_sort_all", switchItem.tag.toString())
                                fragment = if (swipeMode) {
                                    allFragment()
                                } else {
                                    mainFragment()
                                }
                            }
                            "navigation_owned" -> {
                                setState("radio_items_sort_owned", switchItem.tag.toString())
                                fragment = if (swipeMode) {
                                    ownedFragment()
                                } else {
                                    mainFragment()
                                }
                            }
                            "navigation_not_owned" -> {
                                setState("radio_items_sort_not_owned", switchItem.tag.toString())
                                fragment = if (swipeMode) {
                                    notOwnedFragment()
                                } else {
                                    mainFragment()
                                }
                            }
                        }
                        // Re-sends the view model's current data to the chosen fragment without
                        // animation. This happens only when the view model, its data and its value
                        // are all non-null.
                        viewModel()?.data?.value?.let { data ->
                            fragment?.swap(data, animate = false)
                        }
                    }
                }
            }
            // Rows are looked up as nullable. A missing row simply gets no listener, while its
            // switch still works on its own.
            val linModelAsc = dialog.findViewById<LinearLayout>(R.id.linModelAsc)
            linModelAsc?.setOnClickListener { switchModelAsc.performClick() }
            val linModelDes = dialog.findViewById<LinearLayout>(R.id.linModelDes)
            linModelDes?.setOnClickListener { switchModelDes.performClick() }
            val linYearAsc = dialog.findViewById<LinearLayout>(R.id.linYearAsc)
            linYearAsc?.setOnClickListener { switchYearAsc.performClick() }
            val linYearDes = dialog.findViewById<LinearLayout>(R.id.linYearDes)
            linYearDes?.setOnClickListener { switchYearDes.performClick() }
            val linQuantityAsc = dialog.findViewById<LinearLayout>(R.id.linQuantityAsc)
            linQuantityAsc?.setOnClickListener { switchQuantityAsc.performClick() }
            val linQuantityDes = dialog.findViewById<LinearLayout>(R.id.linQuantityDes)
            linQuantityDes?.setOnClickListener { switchQuantityDes.performClick() }
            val linPriceAsc = dialog.findViewById<LinearLayout>(R.id.linPriceAsc)
            linPriceAsc?.setOnClickListener { switchPriceAsc.performClick() }
            val linPriceDes = dialog.findViewById<LinearLayout>(R.id.linPriceDes)
            linPriceDes?.setOnClickListener { switchPriceDes.performClick() }
            val linPriceModelAsc = dialog.findViewById<LinearLayout>(R.id.linPriceModelAsc)
            linPriceModelAsc?.setOnClickListener { switchPriceModelAsc.performClick() }
            val linPriceModelDes = dialog.findViewById<LinearLayout>(R.id.linPriceModelDes)
            linPriceModelDes?.setOnClickListener { switchPriceModelDes.performClick() }
            val linFavoriteAsc = dialog.findViewById<LinearLayout>(R.id.linFavoriteAsc)
            linFavoriteAsc?.setOnClickListener { switchFavoriteAsc.performClick() }
            val linFavoriteDes = dialog.findViewById<LinearLayout>(R.id.linFavoriteDes)
            linFavoriteDes?.setOnClickListener { switchFavoriteDes.performClick() }
            val linFavoritePriceAsc = dialog.findViewById<LinearLayout>(R.id.linFavoritePriceAsc)
            linFavoritePriceAsc?.setOnClickListener { switchFavoritePriceAsc.performClick() }
            val linFavoritePriceDes = dialog.findViewById<LinearLayout>(R.id.linFavoritePriceDes)
            linFavoritePriceDes?.setOnClickListener { switchFavoritePriceDes.performClick() }
            dialog.show()
        }

        /**
         * Returns a three-character span, space, image, space, whose middle character is drawn as
         * the asc or desc arrow. The arrow is sized to the text's ascent and tinted black for the
         * light theme or white for the others.
         */
        private fun convertArrowToString(textView: TextView?, tag: String): SpannableString {
            val d: Drawable?
            if (tag == "asc") {
                d = ContextCompat.getDrawable(applicationContext(), R.drawable.ic_arrow_asc)
            } else if (tag == "desc") {
                d = ContextCompat.getDrawable(applicationContext(), R.drawable.ic_arrow_des)
            } else {
                // Any tag other than "asc" or "desc" leaves the drawable null. The !! on it
                // further down then throws.
                d = null
            }
            val dw: Drawable?
            if (getStringState("theme") == "light") {
                // The tint depends on the theme. The arrow is tinted black for the light theme and
                // white for every other theme.
                dw = d?.let { setTint(it, android.R.color.black) }
            } else {
                dw = d?.let { setTint(it, android.R.color.white) }
            }
            // Font ascent is negative, measured upward from the baseline. A null textView leaves f
            // null, and the !! below throws.
            val f: Float? = textView?.paint?.fontMetrics?.ascent
            // Unary minus applies after toInt. For example, an ascent of -28.6 becomes -28 and
            // then 28, so the arrow is a 28 by 28 square.
            val size = -f!!.toInt()
            dw?.setBounds(0, 0, size, size)
            val content = " * "
            val span = SpannableString(content)
            // The span covers index 1 to 2, which is the '*' between the two spaces. The image
            // replaces it and sits on the baseline, and the spaces pad it from the label text.
            span.setSpan(ImageSpan(dw!!, DynamicDrawableSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }
    }
}

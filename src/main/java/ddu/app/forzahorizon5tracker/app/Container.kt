/*
 * Builds the navigation drawer entry lists that group cars by manufacturer, country, rarity, type,
 * class, unlock type or favourites. Each list starts with an "All" entry, followed by one entry
 * per distinct repository value with that value's car count as its badge. getDrawerMenu picks the
 * builder from a category string. Every builder reads the colour fields, which are set from the
 * stored "theme" preference in init, and select colour and text colours are set again whenever
 * their getters run. The dbItems field is shared scratch space that each builder fills, sorts and
 * empties again before returning.
 */
package ddu.app.forzahorizon5tracker.app

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.mikepenz.materialdrawer.holder.ColorHolder
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.di.AppComponentScope
import ddu.app.forzahorizon5tracker.common.extensions.convertModelNamesString
import ddu.app.forzahorizon5tracker.common.extensions.getCustomDrawerItem
import ddu.app.forzahorizon5tracker.common.extensions.getDrawable
import ddu.app.forzahorizon5tracker.common.extensions.unlockLabel
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomDrawerItem
import java.util.ArrayList
import javax.inject.Inject

@AppComponentScope
class Container @Inject
internal constructor(private val carRepository: CarRepository) {
    var swapped = false
    var loadingSize = 100
    // Assigned by setColorState in init before any builder can read it, and reassigned by each
    // getColorState call.
    private lateinit var colorStateList: ColorStateList
    // Scratch list shared by every builder; each one overwrites it with fresh repository values
    // and resets it to empty when done.
    private var dbItems: MutableList<String> = mutableListOf()
    // Holds a colour resource id chosen in setBadgeColor, not a resolved colour int; it is set
    // only from init, so later theme changes do not update it.
    private var badgeColor = 0
    // Colour resource id, which is why the builders wrap it with ColorHolder.fromColorRes rather
    // than using it as a colour value.
    private var selectColor = 0
    // ColorStateList returns the colour of the first state set that matches, so pressed wins over
    // selected, and the empty set last acts as the fallback; moving the empty set first would hide
    // the other two.
    private val defaultColorState: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ), intArrayOf(
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.teal_200),
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.yellow_200),
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white)
        )
    )
    // Colours for the "blue_indigo" theme, in the same pressed, selected, fallback order.
    private val indigoColorState: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ), intArrayOf(
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.blue_grey_300),
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.teal_200),
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white)
        )
    )
    // Colours for the "light" theme, also used by setColorState for any unrecognised theme.
    private val lightColorState: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ), intArrayOf(
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.LightOwnedT),
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white),
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white)
        )
    )
    // Colours for the "dark" theme.
    private val darkColorState: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ), intArrayOf(
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.holo_blue_light),
            ContextCompat.getColor(ForzaApp.applicationContext(), R.color.blue_100),
            ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white)
        )
    )

    // Lists manufacturers with their model counts; for example, repository values ["Ford", "audi",
    // "BMW"] give All, audi, BMW, Ford, four entries in total.
    private fun drawerMenuInitByModel(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        // Get All Manufactures
        dbItems = carRepository.getAllUniqueManufacturer().toMutableList()
        // Sorting on the lowercase form keeps capitalisation from splitting the order; sortBy is
        // stable, so names equal apart from case keep repository order.
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems) {
            // The icon is looked up by a name built from the "car_" prefix and the manufacturer
            // plus "_dark", so each manufacturer needs a matching drawable.
            val iconId = getDrawable(
                convertModelNamesString(
                    "car_",
                    "${text}_dark"
                )
            )
            val count = carRepository.getCountAllModel(text).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                iconId,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        // Emptied so no builder sees leftovers, although each one reassigns the list before
        // reading it anyway.
        dbItems = mutableListOf()
        return list
    }

    // Same shape as the manufacturer list, but icons use the "ic_menu_" prefix with the country
    // name and counts come from getCountAllCountry.
    private fun drawerMenuInitByCountry(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        dbItems = carRepository.getAllUniqueCountries().toMutableList()
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems) {
            val iconId = getDrawable(
                convertModelNamesString(
                    "ic_menu_",
                    text
                )
            )
            val count = carRepository.getCountAllCountry(text).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                iconId,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        dbItems = mutableListOf()
        return list
    }

    // Rarity entries all share one fixed icon, so no name-based lookup is done here.
    private fun drawerMenuInitByRarity(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        dbItems = carRepository.getAllUniqueRarity().toMutableList()
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems) {
            val count = carRepository.getCountAllRarity(text).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                R.drawable.ic_menu_rarity,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        dbItems = mutableListOf()
        return list
    }

    // Type icons are looked up with the "type_" prefix and the type name itself.
    private fun drawerMenuInitByType(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        dbItems = carRepository.getAllUniqueType().toMutableList()
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems) {
            val iconId = getDrawable(
                convertModelNamesString(
                    "type_",
                    text
                )
            )
            val count = carRepository.getCountAllType(text).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                iconId,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        dbItems = mutableListOf()
        return list
    }

    // Groups class values by their leading token; sorting happens on the full values before they
    // are reduced, and distinct then merges repeats, so "A 750", "A 800", "S1 900" end up as two
    // entries, "A Class" and "S1 Class".
    private fun drawerMenuInitByClass(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        dbItems = carRepository.getAllUniqueClass().toMutableList()
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        // Reduce each entry to its class letter, e.g. "A 800" -> "A Class"
        val iterator = dbItems.listIterator()
        while (iterator.hasNext()) {
            // A value with no space is kept whole by substringBefore, so "X" becomes "X Class".
            iterator.set("${iterator.next().substringBefore(' ')} Class")
        }
        for (text in dbItems.distinct()) {
            // Strips the " Class" suffix again so the icon name and count query use the bare
            // token, while the entry shows the full "A Class" text.
            val updateText = text.substringBefore(' ')
            val iconId = getDrawable(
                convertModelNamesString(
                    "type_class_",
                    updateText
                )
            )
            val count = carRepository.getCountAllClass(updateText).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                iconId,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        dbItems = mutableListOf()
        return list
    }

    // Raw unlock values are turned into labels by unlockLabel before sorting, so the order follows
    // the labels, and distinct merges raw values that share a label.
    private fun drawerMenuInitByTypeUnlock(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        dbItems = carRepository.getAllUniqueTypeUnlock().toMutableList()
        val iterator = dbItems.listIterator()
        while (iterator.hasNext()) {
            iterator.set(unlockLabel(iterator.next()))
        }
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems.distinct()) {
            // The count is queried with the label text, not the raw repository value.
            val count = carRepository.getCountAllTypeUnlock(text).toString()
            val drawerItem = getCustomDrawerItem(
                text,
                R.drawable.type_unlock_type2,
                count,
                badgeColor,
                selectColor,
                colorStateList
            )
            list.add(drawerItem)
        }
        dbItems = mutableListOf()
        return list
    }

    // Lists only manufacturers owning at least one favourite car, yet the "All" header is always
    // added, so with no favourites the result holds that single entry.
    private fun drawerMenuInitByFavourites(): MutableList<CustomDrawerItem> {
        val list: MutableList<CustomDrawerItem> = ArrayList()
        //Add HEADER(AllType) Item to Menu
        val customHome = CustomDrawerItem()
        customHome.nameText = "All"
        customHome.iconRes = R.drawable.type_all
        customHome.isIconTinted = false
        customHome.selectedColor = ColorHolder.fromColorRes(selectColor)
        customHome.textColor = colorStateList
        list.add(customHome)
        // Get All Manufactures
        dbItems = carRepository.getAllUniqueManufacturer().toMutableList()
        if (dbItems.size > 1) {
            dbItems.sortBy { it.lowercase() }
        }
        for (text in dbItems) {
            //Check for favourite cars of this manufacturer
            if (carRepository.findByManufacture(text).filter { it.favorite }.isNotEmpty()) {
                val iconId = getDrawable(
                    convertModelNamesString(
                        "car_",
                        "${text}_dark"
                    )
                )
                // Fetches and filters this manufacturer's cars a second time; the result is the
                // same favourite count that the check above found to be non-zero.
                val count =
                    carRepository.findByManufacture(text).filter { it.favorite }.size.toString()
                val drawerItem = getCustomDrawerItem(
                    text,
                    iconId,
                    count,
                    badgeColor,
                    selectColor,
                    colorStateList
                )
                list.add(drawerItem)
            }
        }
        dbItems = mutableListOf()
        return list
    }

    // Matching is exact and case-sensitive, and any unknown string falls back to the manufacturer
    // list; builders use the colour fields as they stand and do not refresh them.
    fun getDrawerMenu(type: String): MutableList<CustomDrawerItem> {
        return when (type) {
            "Model" -> drawerMenuInitByModel()
            "Country" -> drawerMenuInitByCountry()
            "Favourites" -> drawerMenuInitByFavourites()
            "Unlock Type" -> drawerMenuInitByTypeUnlock()
            "Car Type" -> drawerMenuInitByType()
            "Car Class" -> drawerMenuInitByClass()
            "Car Rarity" -> drawerMenuInitByRarity()
            else -> drawerMenuInitByModel()
        }
    }

    // Reads the theme preference again before returning, so a changed theme takes effect for the
    // value returned here and for later builder calls.
    fun getSelectColor(): Int {
        setSelectColor()
        return selectColor
    }

    // Re-selects from the four prebuilt lists, so callers get the same shared instance for a given
    // theme.
    fun getColorState(): ColorStateList {
        setColorState()
        return colorStateList
    }

    // "default" and "blue_indigo" share one colour; any other or absent theme gets DefaultCard.
    private fun setSelectColor() {
        selectColor = when (ForzaApp.getStringState("theme")) {
            "default" -> R.color.BlueIndigoPrimarySecond
            "dark" -> R.color.deepPurpleT
            "light" -> R.color.LightPrimarySecond
            "blue_indigo" -> R.color.BlueIndigoPrimarySecond
            else -> R.color.DefaultCard
        }
    }

    // Only init calls this, so the badge colour stays fixed for the life of the instance.
    private fun setBadgeColor() {
        badgeColor = when (ForzaApp.getStringState("theme")) {
            "default" -> R.color.DefaultPrimaryLight
            "dark" -> R.color.DarkCard
            "light" -> R.color.colorPrimaryLight
            "blue_indigo" -> R.color.BlueIndigoCard
            else -> R.color.DefaultPrimaryLight
        }
    }

    // Unrecognised themes use the light colours, unlike setSelectColor, which falls back to
    // DefaultCard.
    private fun setColorState() {
        colorStateList = when (ForzaApp.getStringState("theme")) {
            "default" -> defaultColorState
            "dark" -> darkColorState
            "light" -> lightColorState
            "blue_indigo" -> indigoColorState
            else -> lightColorState
        }
    }

    //Color themes
    init {
        // Kotlin runs property initialisers and init blocks in source order, so the four colour
        // lists declared above already exist when setColorState picks one.
        setSelectColor()
        setBadgeColor()
        setColorState()
    }
}

/*
 * Turns car records into recycler rows grouped under per-manufacturer headers, writes the header
 * count text, builds underscore-separated resource-style names, and runs bulk owned and favourite
 * updates. Most functions read UI state strings through getStringState ("content_type",
 * "nav_view_bottom", "nav_type", "nav_view") to choose which fragment or adapter to act on. The
 * bulk operations show a loading dialog on the main thread and write each car through
 * carRepository on the IO dispatcher. They then return to the main thread to call updateLocal and
 * show a toast. Row kinds are told apart by the integer type of ListItem.
 */
package ddu.app.forzahorizon5tracker.common.extensions

import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.allFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.carRepository
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.getStringState
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.mainActivity
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.mainFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.notOwnedFragment
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.ownedFragment
import ddu.app.forzahorizon5tracker.common.Constants
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.dialog.CustomDialog
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment
import ddu.app.forzahorizon5tracker.ui.recycler_items.CarItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderMainItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderModelItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks the adapter by the bottom tab when content_type is "main", and otherwise uses
 * mainFragment's adapter. It redraws only the first row holding an equal car. Then, in main
 * content only, it calls updateLocal with the visible tab's flag false and the other two true.
 */
fun updateItemSoft(car: Car) {
    val manager = if (getStringState("content_type") == "main")
        when (getStringState("nav_view_bottom")) {
            "navigation_all" -> allFragment()?.getCurrentAdapter()
            "navigation_owned" -> ownedFragment()?.getCurrentAdapter()
            "navigation_not_owned" -> notOwnedFragment()?.getCurrentAdapter()
            else -> null
        } else mainFragment()?.getCurrentAdapter()
    // A null adapter or null carItems gives a bound of 0, so the loop does nothing.
    for (pos in 0 until (manager?.carItems?.size ?: 0)) {
        val item = manager?.carItems?.get(pos) ?: continue
        // type 1 is a car row
        if (item.type == 1 && (item as CarItem).car == car) {
            // Stops at the first match, so later rows holding an equal car are not redrawn.
            manager?.notifyItemChanged(pos)
            break
        }
    }

    if (getStringState("content_type") == "main")
        when (getStringState("nav_view_bottom")) {
            "navigation_all" -> carRepository().updateLocal(false, true, true, false)
            "navigation_owned" -> carRepository().updateLocal(true, false, true, false)
            "navigation_not_owned" -> carRepository().updateLocal(true, true, false, false)
            else -> Unit
        }

}

/**
 * The tag selects the wording. For tag 0 with owned 3 and countAll 5, the text is "3 of 5 cars
 * owned"; with owned 1 and countAll 1 it is "all cars owned". Tag 1 compares owned with
 * countAllDB. With the default countAllDB of 0 and owned 0, the text becomes "all cars owned"
 * before the "0 cars owned" branch is reached. Tag 2 looks only at notOwned. Any other tag leaves
 * quantity unchanged.
 */
fun headerCountMainItem(
    headerMain: HeaderMainItem, owned: Int, notOwned: Int, countAll: Int, countAllDB: Int = 0, tag: Int
) = with(headerMain) {
    when (tag) {
        0 -> quantity = if (owned == countAll) "all cars owned"
        else if (countAll > 1) "$owned of $countAll cars owned"
        else "$owned of $countAll car owned"

        1 -> quantity = if (countAllDB == owned) "all cars owned"
        else if (owned > 1) "$owned cars owned"
        else if (owned == 0) "0 cars owned"
        else "$owned car owned"

        2 -> quantity = if (notOwned > 1) "$notOwned cars left"
        else if (notOwned == 0) "all cars owned"
        else "$notOwned car left"
    }
}

/**
 * Applies the same wording rules as headerCountMainItem, but to a HeaderModelItem.
 */
fun headerCountModelItem(
    headerMain: HeaderModelItem, owned: Int, notOwned: Int, countAll: Int, countAllDB: Int = 0, tag: Int
) = with(headerMain) {
    when (tag) {
        0 -> quantity = if (owned == countAll) "all cars owned"
        else if (countAll > 1) "$owned of $countAll cars owned"
        else "$owned of $countAll car owned"

        1 -> quantity = if (countAllDB == owned) "all cars owned"
        else if (owned > 1) "$owned cars owned"
        else if (owned == 0) "0 cars owned"
        else "$owned car owned"

        2 -> quantity = if (notOwned > 1) "$notOwned cars left"
        else if (notOwned == 0) "all cars owned"
        else "$notOwned car left"
    }
}

/**
 * A header is added whenever a car's manufacturer differs from the previous car's. The input must
 * therefore be ordered by manufacturer. If one manufacturer appears in two separate runs, it gets
 * two headers.
 */
fun convertToCarItems(carList: List<Car>, tag: Int): List<ListItem> {
    var oldManufacturer = ""
    val newList = ArrayList<ListItem>()

    for (car in carList) {
        // Вставляю маю HeaderItem
        if (oldManufacturer != car.manufacturer) {
            // countAll comes from the repository and becomes countAllDB. The three filtered counts
            // cover only the cars in carList, and countAllOwn is passed as countAll. Each header
            // rescans the whole list three times.
            val countAll = carRepository().getCountAllModel(car.manufacturer)
            val notOwnCount = carList.filter { it.manufacturer == car.manufacturer && !it.owned }.size
            val ownedCount = carList.filter { it.manufacturer == car.manufacturer && it.owned }.size
            val countAllOwn = carList.filter { it.manufacturer == car.manufacturer }.size

            // Логика ряда вариантов показа в айтемах шапки
            if (getStringState("nav_type") == "Model")
                // "Model" navigation uses HeaderMainItem under the "All" view and HeaderModelItem
                // otherwise. Every other navigation type uses HeaderMainItem.
                if (getStringState("nav_view") == "All") newList.add(HeaderMainItem(car.manufacturer))
                else newList.add(HeaderModelItem(car.manufacturer))
            else newList.add(HeaderMainItem(car.manufacturer))

            newList.last().let {
                // Type 0 is HeaderMainItem and type 10 is HeaderModelItem, matching the two header
                // classes added above.
                when (it.type) {
                    0 -> headerCountMainItem(
                        it as HeaderMainItem, ownedCount, notOwnCount, countAllOwn, countAll, tag
                    )

                    10 -> headerCountModelItem(
                        it as HeaderModelItem, ownedCount, notOwnCount, countAllOwn, countAll, tag
                    )
                }
            }
            oldManufacturer = car.manufacturer
        }
        // Запихиваю всё в CarItem
        val carItem = CarItem()
        carItem.car = car
        newList.add(carItem)
    }
    return newList
}

/**
 * Keeps only type-1 car rows in their original order and drops headers and other row kinds.
 */
fun convertToCarList(carItems: List<ListItem>): List<Car> {
    val newList = arrayListOf<Car>()
    for (item in carItems) {
        if (item.type == 1) {
            newList.add((item as CarItem).car)
        }
    }
    return newList
}

/**
 * Lowercases the manufacturer and model before sanitising. This is needed because replaceSpaces
 * maps only the lowercase forms of é, ó, á, ü and ë.
 */
fun convertModelNames(car: Car): String {
    val man = car.manufacturer.lowercase()
    val mod = car.model.lowercase()
    return replaceSpaces("hd_car_${man}_${mod}_${car.year}")
}

/**
 * Only str is lowercased; pre is used as given.
 */
fun convertModelNamesString(pre: String, str: String): String {
    return replaceSpaces(pre + str.lowercase())
}

/**
 * The replacements run in order. For "x (y)", the space becomes "_" to give "x_(y)", the brackets
 * give "x__y_", and the "__" pass leaves "x_y_". A single "__" pass turns "___" into "__", so
 * longer runs are not fully collapsed.
 */
private fun replaceSpaces(item: String): String {
    return item.replace(" \"welcome pack\"", "").replace(" ", "_").replace("#", "_").replace("-", "_").replace("(", "_")
        .replace(")", "_").replace("\"", "_").replace("/", "_").replace(".", "_").replace("'", "_").replace("__", "_")
        .replace(" ", "_").replace("é", "e").replace("/", "_").replace("-", "_").replace("+", "_").replace("ó", "o")
        .replace("á", "a").replace("ü", "u").replace("ë", "e").replace(":", "_").replace("&", "and")
}

/**
 * "Quantity 0" is the toolbar subtitle form that selectAllImpl writes, so an empty list only shows
 * an info toast. Choosing the tab that is already open shows a warning instead. Any exception
 * becomes an error toast plus a stack trace.
 */
fun selectAll(type: String, state: Boolean, activity: MainActivity, subtitle: CharSequence?) = try {
    if (subtitle != "Quantity 0") {
        if (getStringState("nav_view_bottom") != type) {
            selectAllImpl(state, activity)
        } else {
            ToastyFabric[ToastyType.WARNING, "????"].show()
        }
    } else {
        ToastyFabric[ToastyType.INFO, "Empty"].show()
    }
} catch (e: Exception) {
    ToastyFabric[ToastyType.ERROR, "Error"].show()
    e.printStackTrace()
}

fun uncheckAllFav(activity: MainActivity) {
    // The dialog is created before the adapter is resolved. It is shown only when a fragment is
    // found.
    val ld = CustomDialog.showLoading(activity)
    val manager: AbstractFragment? = when (getStringState("content_type")) {
        "main" -> {
            when (getStringState("nav_view_bottom")) {
                "navigation_all" -> allFragment()
                "navigation_owned" -> ownedFragment()
                "navigation_not_owned" -> notOwnedFragment()
                else -> null
            }
        }
        "alternative" -> mainFragment()
        else -> null
    }
    if (manager != null) CoroutineScope(Dispatchers.Main).launch {
        ld.show()
        withContext(Dispatchers.IO) {
            // Clears favorite on each car in the current adapter's carList and saves each one on
            // the IO dispatcher.
            manager.getCurrentAdapter()?.carList?.forEach { car ->
                car.favorite = false
                carRepository().update(car)
            }
        }
        ld.dismiss()
        if(getStringState("content_type") == "main") carRepository().updateLocal(true, true, true, false)
        else carRepository().updateLocal(false, false, false, true)

        // When the favourites drawer is open, its menu items are rebuilt so they reflect the
        // cleared flags.
        if (getStringState("nav_type") == "Favourites") mainActivity()?.navSlider?.itemAdapter?.set(setDrawerMenu("Favourites"))
        ToastyFabric[ToastyType.SUCCESS, "Success!"].show()
    }
}

/**
 * Counts rows of types 69, 96 and 66; a null list gives 0.
 */
fun adCount(list: List<ListItem>?): Int {
    var counter = 0
    if (list != null) for (i in list) {
        if (i.type == 69 || i.type == 96 || i.type == 66) counter += 1
    }
    return counter
}

/**
 * Free garage space is GARAGE_SPACE minus the stored quantity total. When state is true, each
 * unowned car uses its quantity, with 0 counted as 1. For example, with freeSpace 2 and three
 * unowned cars of quantity 0, the first two are saved and the third triggers "Garage Is Full".
 */
private fun selectAllImpl(state: Boolean, activity: MainActivity) {
    val sumQuantity = carRepository().getSumQuantity()
    val ld = CustomDialog.showLoading(activity)
    var isBreak = false
    // Free garage slots left
    var freeSpace = Constants.GARAGE_SPACE - sumQuantity
    val manager: AbstractFragment? = when (getStringState("content_type")) {
        "main" -> {
            when (getStringState("nav_view_bottom")) {
                "navigation_all" -> allFragment()
                "navigation_owned" -> ownedFragment()
                "navigation_not_owned" -> notOwnedFragment()
                else -> null
            }
        }
        "alternative" -> mainFragment()
        else -> null
    }
    if (manager != null) CoroutineScope(Dispatchers.Main).launch {
        ld.show()
        withContext(Dispatchers.IO) {
            for (car in manager.getCurrentAdapter()?.carList ?: arrayListOf()) {
                if (state) {
                    if (!car.owned) {
                        var quantity = car.quantity
                        if (quantity == 0) quantity = 1
                        if (freeSpace < quantity) {
                            withContext(Dispatchers.Main) {
                                ToastyFabric[ToastyType.WARNING, "Garage Is Full"].show()
                            }
                            isBreak = true
                            // Leaves the whole IO block, not just this car. Cars saved earlier
                            // stay saved, and cars later in the list are untouched.
                            return@withContext
                        }
                        freeSpace -= quantity
                    }
                    // Already owned cars use no space but still get a quantity of at least 1.
                    if (car.quantity == 0) car.quantity = 1
                } else {
                    // Unselecting sets quantity to 0 and owned to false for every car.
                    car.quantity = 0
                }
                car.owned = state
                carRepository().update(car)
            }
        }
        ld.dismiss()
        if (getStringState("content_type") == "main") carRepository().updateLocal(true, true, true, false)
        else carRepository().updateLocal(false, false, false, true)

        // The count comes from the fragment's carList, not from the adapter list that was
        // iterated.
        mainActivity()?.updateToolbar("", "Quantity ${manager.carList.size}")
        // isBreak was set inside the IO block, so a stop for lack of space suppresses the success
        // toast.
        if (!isBreak) ToastyFabric[ToastyType.SUCCESS, "Success!"].show()
    }
}

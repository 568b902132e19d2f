package ddu.app.forzahorizon5tracker.common.extensions

import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.getStringState
import ddu.app.forzahorizon5tracker.data.dao.models.Car

// The number in value, e.g. "65,000 CR" -> 65000; 0 when there is none.
private fun price(car: Car): Long = car.value.filter { it.isDigit() }.toLongOrNull() ?: 0L

/**
 * The order of a sort key saved by the sort sheet. A header row goes in at each change of maker,
 * so the Model, Quantity, PriceModel and Favorite keys keep each maker's cars together (makers A-Z,
 * Z-A for ModelDesc) and order inside it; Year, Price and FavoritePrice run across makers.
 * Favorite keys put favourites first, Asc / Desc then orders the model or the price.
 */
private fun comparatorOf(key: String): Comparator<Car> {
    val desc = key.endsWith("Desc")
    fun dir(c: Comparator<Car>) = if (desc) c.reversed() else c
    val maker = compareBy<Car, String>(String.CASE_INSENSITIVE_ORDER) { it.manufacturer }
    val model = compareBy<Car, String>(String.CASE_INSENSITIVE_ORDER) { it.model }.thenBy { it.year }
    val byPrice = compareBy<Car> { price(it) }
    val favouriteFirst = compareByDescending<Car> { it.favorite }
    return when (key.removeSuffix("Desc").removeSuffix("Asc")) {
        "Year" -> dir(compareBy<Car> { it.year }).then(maker).then(model)
        "Quantity" -> maker.then(dir(compareBy<Car> { it.quantity })).then(model)
        "Price" -> dir(byPrice).then(maker).then(model)
        "PriceModel" -> maker.then(dir(byPrice)).then(model)
        "Favorite" -> maker.then(favouriteFirst).then(dir(model))
        "FavoritePrice" -> favouriteFirst.then(dir(byPrice)).then(maker).then(model)
        else -> dir(maker.then(model))
    }
}

private fun List<Car>.sortedByState(stateKey: String, default: String): MutableList<Car> =
    sortedWith(comparatorOf(getStringState(stateKey).takeIf { it != "0" } ?: default)).toMutableList()

fun List<Car>.sortAllFragment(): MutableList<Car> = sortedByState("radio_items_sort_all", "ModelAsc")

fun List<Car>.sortOwnedFragment(): MutableList<Car> =
    filter { it.owned }.sortedByState("radio_items_sort_owned", "QuantityDesc")

fun List<Car>.sortNotOwnedFragment(): MutableList<Car> =
    filter { !it.owned }.sortedByState("radio_items_sort_not_owned", "ModelAsc")

/**
 * Sorts for the current bottom tab, as the tab's fragment does.
 */
fun sortList(list: List<Car>): MutableList<Car> = when (getStringState("nav_view_bottom")) {
    "navigation_owned" -> list.sortOwnedFragment()
    "navigation_not_owned" -> list.sortNotOwnedFragment()
    else -> list.sortAllFragment()
}

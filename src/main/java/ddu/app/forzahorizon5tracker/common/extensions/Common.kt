/*
 * Holds coroutine and startup helpers. sharedValuesInit fills app state through ForzaApp: two
 * navigation views always go back to "All", and each other key still holding "0" gets a default.
 * Some defaults depend on the device, as the tablet check and the API level do. Last, it sets the
 * container's loadingSize from the stored page size.
 */
package ddu.app.forzahorizon5tracker.common.extensions

import android.os.Build
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Each call makes a new scope on the dispatcher and starts dataGet at once, and the caller gets
 * the list from the returned Deferred.
 */
fun getAsync(dispatcher: CoroutineDispatcher, dataGet: suspend () -> List<Car>): Deferred<List<Car>>
        = CoroutineScope(dispatcher).async { dataGet() }

fun sharedValuesInit() {
    ForzaApp.setState("nav_view", "All")
    ForzaApp.setState("nav_view_second", "All")
    if (ForzaApp.getStringState("nav_type") == "0") ForzaApp.setState("nav_type", "Model")
    if (ForzaApp.getStringState("nav_type_second") == "0") ForzaApp.setState("nav_type_second", "Car Type")
    if (ForzaApp.getStringState("nav_view_bottom") == "0") ForzaApp.setState("nav_view_bottom", "navigation_all")
    if (ForzaApp.getStringState("dynamic_loading") == "0") ForzaApp.setState("dynamic_loading", "true")
	if (ForzaApp.getStringState("theme") == "0") ForzaApp.setState("theme", "default")
    if (ForzaApp.getStringState("search_model") == "0") ForzaApp.setState("search_model", "true")
    if (ForzaApp.getStringState("search_country") == "0") ForzaApp.setState("search_country", "true")
    if (ForzaApp.getStringState("search_year") == "0") ForzaApp.setState("search_year", "true")
    if (ForzaApp.getStringState("search_rarity") == "0") ForzaApp.setState("search_rarity", "true")
    if (ForzaApp.getStringState("search_unlock") == "0") ForzaApp.setState("search_unlock", "true")
    if (ForzaApp.getStringState("search_type") == "0") ForzaApp.setState("search_type", "true")
	if (ForzaApp.getStringState("radio_item_check") == "0") ForzaApp.setState("radio_item_check", "disappears")
    // On a tablet the view becomes "card" each time, whatever was stored.
    if (ForzaApp.getStringState("radio_item_view") == "0" || ForzaApp.isTablet()) ForzaApp.setState("radio_item_view", "card")
    if (ForzaApp.getStringState("radio_items_sort_all") == "0") ForzaApp.setState("radio_items_sort_all", "ModelAsc")
    if (ForzaApp.getStringState("radio_items_sort_owned") == "0") ForzaApp.setState("radio_items_sort_owned", "QuantityDesc")
    if (ForzaApp.getStringState("radio_items_sort_not_owned") == "0") ForzaApp.setState("radio_items_sort_not_owned", "ModelAsc")
    if (ForzaApp.getStringState("lock") == "0") ForzaApp.setState("lock", "false")
    if (ForzaApp.getStringState("overlay_enabled") == "0") {
        // Below API 23 (M) the overlay default is off, and from API 23 it is on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ForzaApp.setState("overlay_enabled", "false")
        else
            ForzaApp.setState("overlay_enabled", "true")
    }
    if (ForzaApp.getStringState("radio_per_row") == "0") {
        // A tablet gets 4 per row and other devices get 2.
        if (ForzaApp.isTablet()) ForzaApp.setState("radio_per_row", "4")
        else ForzaApp.setState("radio_per_row", "2")
    }
    if (ForzaApp.getStringState("content_type") == "0") ForzaApp.setState("content_type", "main")
    // "all" maps to a loadingSize of 1000. "0" gives 100 and stores "100". Any other value is
    // parsed as an Int, so a stored "50" gives 50, and a value that is not a number throws
    // NumberFormatException.
    when (ForzaApp.getStringState("radio_items_per_page")) {
        "all" -> ForzaApp.appContainer().loadingSize = 1000
        "0" -> {
            ForzaApp.appContainer().loadingSize = 100
            ForzaApp.setState("radio_items_per_page", "100")
        }
        else -> ForzaApp.appContainer().loadingSize = ForzaApp.getStringState("radio_items_per_page").toInt()
    }
}

/*
 * Tests a drawer item against one of six value lists, picked by the category string typeNavView;
 * the item's name is turned into text with the application context before matching.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomDrawerItem

// True for drawer items whose name is not among the values of the selected category.
internal class SecondNavigationViewSolveFilter(
    private val typeNavView: String,
    private val models: List<String>,
    private val country: List<String>,
    private val unlockType: List<String>,
    private val type: List<String>,
    private val rarity: List<String>,
    private val pI: List<String>
) : (CustomDrawerItem) -> Boolean {
    /**
     * When name is null the looked-up value is null, which a List<String> cannot hold, so the item
     * yields true.
     */
    override fun invoke(it: CustomDrawerItem): Boolean {
        // Car Class matches against pI, and any unlisted category such as "Track" falls back to
        // the model list, like "Model".
        return when (typeNavView) {
            "Model" -> !models.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))
            "Country" ->
                !country.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))

            "Unlock Type" ->
                !unlockType.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))

            "Car Type" -> !type.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))
            "Car Class" -> !pI.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))

            "Car Rarity" ->
                !rarity.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))

            else -> !models.distinct().contains(it.name?.getText(ForzaApp.applicationContext()))
        }
    }
}

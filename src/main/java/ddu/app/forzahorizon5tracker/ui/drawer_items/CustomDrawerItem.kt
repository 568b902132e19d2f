package ddu.app.forzahorizon5tracker.ui.drawer_items

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

/**
 * Row of the two side drawers (name, icon, count badge); getCustomDrawerItem builds the themed
 * ones. Open for the sticky footer row.
 */
open class CustomDrawerItem : PrimaryDrawerItem()

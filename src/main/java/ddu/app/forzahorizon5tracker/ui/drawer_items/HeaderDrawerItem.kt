package ddu.app.forzahorizon5tracker.ui.drawer_items

import com.mikepenz.materialdrawer.model.ProfileDrawerItem

/**
 * Profile of a drawer header. The description ("Model", "Country", ...) names the grouping the
 * profile switches the drawer menu to; getHeaderItemName reads it back.
 */
class HeaderDrawerItem : ProfileDrawerItem()

package ddu.app.forzahorizon5tracker.ui.drawer_items

/**
 * The filter drawer's sticky footer row ("Sort Items"). Its click reaches the slider's
 * onDrawerItemClickListener like any other row, which tells it apart by name.
 */
class CustomFooterItem : CustomDrawerItem()

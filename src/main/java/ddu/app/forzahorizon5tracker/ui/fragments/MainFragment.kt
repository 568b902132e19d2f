package ddu.app.forzahorizon5tracker.ui.fragments

/**
 * The single page of the "alternative" content type; it follows the bottom tab.
 */
class MainFragment : AbstractFragment() {
    override val fragmentTag: Int = 3
}

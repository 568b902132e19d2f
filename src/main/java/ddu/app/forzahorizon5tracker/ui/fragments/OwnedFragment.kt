package ddu.app.forzahorizon5tracker.ui.fragments

import javax.inject.Inject

/**
 * Page of the Owned tab: the owned cars of the current list.
 */
class OwnedFragment @Inject constructor() : AbstractFragment() {
    /**
     * 1, matching Owned's position in the bottom bar as tapTab counts tabs.
     */
    override val fragmentTag: Int = 1
}

package ddu.app.forzahorizon5tracker.ui.fragments

import javax.inject.Inject

/**
 * Page of the Not Owned tab: the cars of the current list not owned yet.
 */
class NotOwnedFragment @Inject constructor() : AbstractFragment() {
    /**
     * 2, matching Not Owned's position in the bottom bar as tapTab counts tabs.
     */
    override val fragmentTag: Int = 2
}

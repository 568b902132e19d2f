package ddu.app.forzahorizon5tracker.ui.fragments

import javax.inject.Inject

/**
 * Page of the All tab: every car of the current list.
 */
class AllFragment @Inject constructor() : AbstractFragment() {
    /**
     * Tag values in use are 0 here, 1 Owned, 2 Not Owned and 3 MainFragment.
     */
    override val fragmentTag: Int = 0
}

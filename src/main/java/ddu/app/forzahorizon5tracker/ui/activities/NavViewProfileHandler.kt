/*
 * Handles a profile pick in the main drawer header. It rebuilds the drawer items for that header
 * name and selects position 1. It asks navViewItemResolver for "All" when a stored filter is
 * narrower than "All" or when Favourites is involved. Finally it stores the picked name as
 * "nav_type".
 */
package ddu.app.forzahorizon5tracker.ui.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.getHeaderItemName
import ddu.app.forzahorizon5tracker.common.extensions.setDrawerMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavViewProfileHandler(
    private val activity: MainActivity
) : Function3<View?,IProfile,Boolean,Boolean> {

    override operator fun invoke(v: View?, profile: IProfile, current: Boolean): Boolean {
        activity.navViewSlider.itemAdapter.clear()

        activity.navViewSlider.itemAdapter.set(
            setDrawerMenu(getHeaderItemName(profile) ?: "")
        )
        activity.navViewSlider.setSelectionAtPosition(1, false)

        // This check runs before "nav_type" is overwritten, so the old type still counts: for
        // example, moving away from Favourites also triggers the reset.
        if (ForzaApp.getStringState("nav_view") != "All" ||
            ForzaApp.getStringState("nav_view_second") != "All" ||
            ForzaApp.getStringState("nav_type") == "Favourites" ||
            getHeaderItemName(profile) == "Favourites"
        ) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.navViewItemResolver("All")
            }
        }
        ForzaApp.setState(
            "nav_type",
            getHeaderItemName(profile) ?: ""
        )
        return true
    }
}

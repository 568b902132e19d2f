/*
 * Handles a profile pick in the second drawer header by storing its name as "nav_type_second". On
 * the main thread it then either fetches car data again or re-filters the data already loaded. The
 * action bar title is set from "nav_view" right away, without waiting for that coroutine.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.getHeaderItemName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SecondNavViewProfileHandler(
    private val activity: MainActivity
) : Function3<View?,IProfile,Boolean,Boolean> {

    override operator fun invoke(v: View?, profile: IProfile, current: Boolean): Boolean {
        ForzaApp.setState(
            "nav_type_second",
            getHeaderItemName(profile) ?: ""
        )
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // When the second filter is not "All", data is fetched again with nav_type and
            // nav_view, or with ("All", "") when nav_view is "All".
            if (ForzaApp.getStringState("nav_view_second") != "All") {
                if (ForzaApp.getStringState("nav_view") != "All") {
                    activity.carViewModel.getData(
                        ForzaApp.getStringState("nav_type"),
                        ForzaApp.getStringState("nav_view")
                    )
                } else {
                    activity.carViewModel.getData("All", "")
                }
            } else {
                // If no data has been loaded yet, the re-filter is skipped.
                val list = activity.carViewModel.data.value ?: return@launch
                activity.carViewModel.secondNavigationViewSolve(
                    list
                )
            }
        }
        activity.supportActionBar?.title = ForzaApp.getStringState("nav_view")

        return true
    }
}

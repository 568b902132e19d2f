package ddu.app.forzahorizon5tracker.ui.activities

import android.view.View
import com.mikepenz.materialdrawer.model.interfaces.IProfile

// Profile listener that accepts every selection without doing anything
object NavViewNoOpListener : Function3<View, IProfile, Boolean, Boolean> {
    /**
     * Returning true tells the drawer the click was handled.
     */
    override fun invoke(p1: View, p2: IProfile, p3: Boolean): Boolean {
        return true
    }
}

/*
 * Declares what an implementer must supply: two drawer slider views, a CarViewModel getter,
 * getters for four fragments, and actions that clear the VP adapter, show a car's specs, set the
 * toolbar title and optional subtitle, and resolve a navigation item by title.
 */
package ddu.app.forzahorizon5tracker.common

import android.view.View
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment
import ddu.app.forzahorizon5tracker.ui.fragments.MainFragment
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModel

interface MainActivityInterface {
    val navSlider: MaterialDrawerSliderView
    val secondSlider: MaterialDrawerSliderView
    fun viewModel(): CarViewModel
    /**
     * Each fragment getter returns a nullable type, so callers must handle a missing fragment.
     */
    fun allFragment(): AllFragment?
    fun ownedFragment(): OwnedFragment?
    fun notOwnedFragment(): NotOwnedFragment?
    fun mainFragment(): MainFragment?
    fun clearVPAdapter()
    fun showSpecs(itemView: View, car: Car, modelParse: String)
    fun updateToolbar(title: String, subtitle: String?)
    fun navViewItemResolver(title: String)
}

/*
 * Dagger component with no modules that creates the three list fragments, so each fragment needs
 * an injectable constructor.
 */
package ddu.app.forzahorizon5tracker.app.di

import dagger.Component

import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment

@FragmentComponentScope
@Component
interface FragmentComponent {
    fun allFragment(): AllFragment
    fun ownedFragment(): OwnedFragment
    fun notOwnedFragment(): NotOwnedFragment
}

/*
 * Dagger component that injects MainActivity and fragments, binds the view model factory, and
 * takes the car repository from DBComponent.
 */
package ddu.app.forzahorizon5tracker.app.di

import dagger.Component

import ddu.app.forzahorizon5tracker.app.Container
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment

@AppComponentScope
@Component(
    modules = [CarViewModelModule::class],
    dependencies = [DBComponent::class]
)
interface AppComponent {
    fun inject(activity: MainActivity)

    fun inject(fragment: AbstractFragment)

    fun appContainer(): Container
}

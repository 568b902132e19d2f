/*
 * Binds CarViewModelFactory as the ViewModelProvider.Factory, so anything that injects a generic
 * factory receives the car one.
 */
package ddu.app.forzahorizon5tracker.app.di

import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module

import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModelFactory

@Module
abstract class CarViewModelModule {
    @Binds
    abstract fun bindsViewModelFactory(factory: CarViewModelFactory): ViewModelProvider.Factory
}

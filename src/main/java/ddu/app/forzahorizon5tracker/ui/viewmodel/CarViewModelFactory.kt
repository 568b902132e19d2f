/*
 * Supplies CarViewModel instances to the lifecycle ViewModelProvider: each create call pulls a new
 * one from the injected Provider and returns it cast to the requested type.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class CarViewModelFactory
@Inject
constructor(private val myViewModelProvider: Provider<CarViewModel>) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (myViewModelProvider.get() as T)
    }
}

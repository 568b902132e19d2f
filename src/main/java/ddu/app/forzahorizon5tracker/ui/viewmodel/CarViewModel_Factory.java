package ddu.app.forzahorizon5tracker.ui.viewmodel;

import dagger.internal.Factory;

import ddu.app.forzahorizon5tracker.data.repository.CarRepository;

import javax.inject.Provider;

/**
 * Dagger factory for CarViewModel; each get() builds a new view model from the repository the
 * provider gives at that moment.
 */
public final class CarViewModel_Factory implements Factory<CarViewModel> {
    private final Provider<CarRepository> carRepositoryProvider;

    public CarViewModel_Factory(Provider<CarRepository> provider) {
        this.carRepositoryProvider = provider;
    }

    @Override // javax.inject.Provider
    public CarViewModel get() {
        // The repository provider is read on every get(), so each view model gets whatever
        // repository it yields then.
        return newInstance(this.carRepositoryProvider.get());
    }

    public static CarViewModel_Factory create(Provider<CarRepository> provider) {
        return new CarViewModel_Factory(provider);
    }

    /**
     * Builds a view model with the given repository, bypassing the provider.
     */
    public static CarViewModel newInstance(CarRepository carRepository) {
        return new CarViewModel(carRepository);
    }
}

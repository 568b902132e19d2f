/*
 * Builds a Container from a CarRepository, either by pulling the repository from a supplied
 * provider on each get() or directly through newInstance with a repository the caller already
 * holds.
 */
package ddu.app.forzahorizon5tracker.app;

import dagger.internal.Factory;

import ddu.app.forzahorizon5tracker.data.repository.CarRepository;

import javax.inject.Provider;

public final class Container_Factory implements Factory<Container> {
    private final Provider<CarRepository> carRepositoryProvider;

    public Container_Factory(Provider<CarRepository> provider) {
        this.carRepositoryProvider = provider;
    }

    @Override // javax.inject.Provider
    public Container get() {
        // Each call asks the provider again and makes a new Container, so any caching comes from
        // the provider that wraps this factory.
        return newInstance(this.carRepositoryProvider.get());
    }

    public static Container_Factory create(Provider<CarRepository> provider) {
        return new Container_Factory(provider);
    }

    public static Container newInstance(CarRepository carRepository) {
        return new Container(carRepository);
    }
}

/*
 * Produces a CarRepository from a CarDAO: get() pulls the DAO from its provider, then the static
 * providesCarRepository hands it to RoomModule.providesCarRepository and null-checks the result.
 * The factory itself caches nothing, so reuse of one repository comes from whatever provider wraps
 * it.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ddu.app.forzahorizon5tracker.data.dao.CarDAO;
import ddu.app.forzahorizon5tracker.data.repository.CarRepository;

import javax.inject.Provider;

public final class RoomModule_ProvidesCarRepositoryFactory implements Factory<CarRepository> {
    private final Provider<CarDAO> carDaoProvider;
    private final RoomModule module;

    public RoomModule_ProvidesCarRepositoryFactory(RoomModule roomModule, Provider<CarDAO> provider) {
        this.module = roomModule;
        this.carDaoProvider = provider;
    }

    @Override // javax.inject.Provider
    public CarRepository get() {
        return providesCarRepository(this.module, this.carDaoProvider.get());
    }

    public static RoomModule_ProvidesCarRepositoryFactory create(RoomModule roomModule, Provider<CarDAO> provider) {
        return new RoomModule_ProvidesCarRepositoryFactory(roomModule, provider);
    }

    public static CarRepository providesCarRepository(RoomModule roomModule, CarDAO carDao) {
        // A null return from the module fails here with NullPointerException rather than later at
        // a use site.
        return Preconditions.checkNotNullFromProvides(roomModule.providesCarRepository(carDao));
    }
}

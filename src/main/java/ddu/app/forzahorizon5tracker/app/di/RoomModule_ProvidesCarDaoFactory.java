/*
 * Produces a CarDAO by asking a RoomModule to derive it from a ForzaDatabase taken from the given
 * provider. get() resolves the database on every call and delegates to the static providesCarDao,
 * which rejects a null DAO.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ddu.app.forzahorizon5tracker.data.ForzaDatabase;
import ddu.app.forzahorizon5tracker.data.dao.CarDAO;

import javax.inject.Provider;

public final class RoomModule_ProvidesCarDaoFactory implements Factory<CarDAO> {
    private final Provider<ForzaDatabase> appDatabaseProvider;
    private final RoomModule module;

    public RoomModule_ProvidesCarDaoFactory(RoomModule roomModule, Provider<ForzaDatabase> provider) {
        this.module = roomModule;
        this.appDatabaseProvider = provider;
    }

    @Override // javax.inject.Provider
    public CarDAO get() {
        return providesCarDao(this.module, this.appDatabaseProvider.get());
    }

    public static RoomModule_ProvidesCarDaoFactory create(RoomModule roomModule, Provider<ForzaDatabase> provider) {
        return new RoomModule_ProvidesCarDaoFactory(roomModule, provider);
    }

    public static CarDAO providesCarDao(RoomModule roomModule, ForzaDatabase database) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so callers never receive a null DAO.
        return Preconditions.checkNotNullFromProvides(roomModule.providesCarDao(database));
    }
}

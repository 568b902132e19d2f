/*
 * Builds the storage graph as a fixed chain: a RoomModule yields the ForzaDatabase, the database
 * yields the CarDAO, and the DAO yields the CarRepository exposed through carRepository(). Each
 * link is wrapped in DoubleCheck, so each object is made once per component and reused on later
 * requests.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ddu.app.forzahorizon5tracker.data.ForzaDatabase;
import ddu.app.forzahorizon5tracker.data.dao.CarDAO;
import ddu.app.forzahorizon5tracker.data.repository.CarRepository;

import javax.inject.Provider;

public final class DaggerDBComponent implements DBComponent {
    private final DaggerDBComponent dBComponent;
    private Provider<CarDAO> providesCarDaoProvider;
    private Provider<CarRepository> providesCarRepositoryProvider;
    private Provider<ForzaDatabase> providesRoomDatabaseProvider;

    private DaggerDBComponent(RoomModule roomModule) {
        this.dBComponent = this;
        initialize(roomModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static DBComponent create() {
        return new Builder().build();
    }

    private void initialize(final RoomModule roomModule) {
        // Order matters: each provider takes the previous one, so the database provider must exist
        // before the DAO provider, and the DAO provider before the repository provider.
        this.providesRoomDatabaseProvider = DoubleCheck.provider(RoomModule_ProvidesRoomDatabaseFactory.create(roomModule));
        this.providesCarDaoProvider = DoubleCheck.provider(RoomModule_ProvidesCarDaoFactory.create(roomModule, this.providesRoomDatabaseProvider));
        this.providesCarRepositoryProvider = DoubleCheck.provider(RoomModule_ProvidesCarRepositoryFactory.create(roomModule, this.providesCarDaoProvider));
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.DBComponent
    public CarRepository carRepository() {
        return this.providesCarRepositoryProvider.get();
    }

    public static final class Builder {
        private RoomModule roomModule;

        private Builder() {
        }

        public Builder roomModule(RoomModule roomModule) {
            this.roomModule = Preconditions.checkNotNull(roomModule);
            return this;
        }

        public DBComponent build() {
            // Without an explicit module the builder falls back to a new RoomModule, which is why
            // create() needs no arguments.
            if (this.roomModule == null) {
                this.roomModule = new RoomModule();
            }
            return new DaggerDBComponent(this.roomModule);
        }
    }
}

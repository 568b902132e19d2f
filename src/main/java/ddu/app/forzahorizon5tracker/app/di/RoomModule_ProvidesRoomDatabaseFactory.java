/*
 * Produces the ForzaDatabase by calling RoomModule.providesRoomDatabase with no further inputs,
 * making this factory the start of the database chain. Each get() calls the module again, so reuse
 * depends on the caller's wrapping provider.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ddu.app.forzahorizon5tracker.data.ForzaDatabase;

public final class RoomModule_ProvidesRoomDatabaseFactory implements Factory<ForzaDatabase> {
    private final RoomModule module;

    public RoomModule_ProvidesRoomDatabaseFactory(RoomModule roomModule) {
        this.module = roomModule;
    }

    @Override // javax.inject.Provider
    public ForzaDatabase get() {
        return providesRoomDatabase(this.module);
    }

    public static RoomModule_ProvidesRoomDatabaseFactory create(RoomModule roomModule) {
        return new RoomModule_ProvidesRoomDatabaseFactory(roomModule);
    }

    public static ForzaDatabase providesRoomDatabase(RoomModule roomModule) {
        // A null result throws NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(roomModule.providesRoomDatabase());
    }
}

/*
 * Provides the database, its car DAO and the repository as singletons, so one DBComponent builds a
 * single database-to-DAO-to-repository chain and reuses it.
 */
package ddu.app.forzahorizon5tracker.app.di

import androidx.room.Room

import dagger.Module
import dagger.Provides

import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.data.ForzaDatabase
import ddu.app.forzahorizon5tracker.data.dao.CarDAO
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.data.repository.CarRepositoryImpl

import javax.inject.Singleton

@Module
class RoomModule {
    @Singleton
    @Provides
    fun providesRoomDatabase(): ForzaDatabase {
        // When no database file exists, Room copies the prebuilt one from the asset path;
        // MIGRATION_1_2 upgrades version 1 files, and queries may run on the main thread.
        return Room.databaseBuilder(
            ForzaApp.applicationContext(),
            ForzaDatabase::class.java,
            ForzaDatabase.databaseName
        ).addMigrations(ForzaDatabase.MIGRATION_1_2)
            .allowMainThreadQueries()
            .createFromAsset(ForzaDatabase.databaseDir)
            .build()
    }

    @Singleton
    @Provides
    fun providesCarDao(appDatabase: ForzaDatabase): CarDAO {
        return appDatabase.carDao()
    }

    @Singleton
    @Provides
    fun providesCarRepository(carDao: CarDAO): CarRepository {
        // Callers see only the CarRepository interface, and the singleton DAO is shared
        // underneath.
        return CarRepositoryImpl(carDao)
    }
}

/*
 * Declares the Room database holding the Car table at schema version 2, exposes its DAO, and
 * carries the 1-to-2 migration and the file name constants.
 */
package ddu.app.forzahorizon5tracker.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ddu.app.forzahorizon5tracker.data.dao.CarDAO
import ddu.app.forzahorizon5tracker.data.dao.models.Car

@Database(
    entities = [Car::class],
    version = 2
)
abstract class ForzaDatabase : RoomDatabase() {

    abstract fun carDao(): CarDAO

    companion object {
        // Corrects the stats of two cars shipped with version 1
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            // Both updates target fixed ids, so rows with any other id are left as they are; if an
            // id is missing, its UPDATE changes nothing and raises no error.
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("UPDATE fh5_cars SET speed = '5.8', handling = '3.6', acceleration = '3.1', launch = '2.8', breaking = '2.2', offroad = '4.9', type = 'Classic Muscle' WHERE id = 381")

                database.execSQL("UPDATE fh5_cars SET speed = '4.0', handling = '4.4', acceleration = '3.5', launch = '2.8', breaking = '2.9', offroad = '5.9', type = 'Classic Rally', value = '65,000 CR' WHERE id = 479")
            }
        }

        const val databaseName: String = "fh5.db"
        /**
         * Built from databaseName, so the bare name and this relative path under a databases
         * folder always refer to the same file.
         */
        const val databaseDir: String = "databases/$databaseName"

    }
}

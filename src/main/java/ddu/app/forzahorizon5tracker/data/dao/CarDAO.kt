/*
 * Room data-access interface over the fh5_cars table: writes replace or update Car rows, and reads
 * return distinct filter values, full or filtered car lists, and row counts. Each filter is an
 * exact match on one column or on a fixed pair joined with AND, so a value taken from a
 * getAllUnique query can be passed straight back to the matching findBy or getCountAll query. None
 * of the methods are suspend or observable, so every call runs synchronously on the calling
 * thread.
 */
package ddu.app.forzahorizon5tracker.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.data.dao.models.OwnModel

@Dao
interface CarDAO {

    /**
     * REPLACE deletes any existing row with the same id before inserting, so a repeat insert
     * overwrites every column, including owned, favorite and quantity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(car: Car)

    /**
     * Matches on the primary key id and rewrites all columns; a Car whose id is not in the table
     * changes nothing.
     */
    @Update
    fun update(car: Car)

    /**
     * Touches only the four user-tracking columns and leaves the stats alone; the parameter own
     * fills the owned column.
     */
    @Query("UPDATE fh5_cars SET photo = :photo, favorite = :favorite, owned = :own, quantity = :quantity where id = :id")
    fun update(photo: Boolean, favorite: Boolean, own: Boolean, quantity: Int, id: Int)

    /**
     * Duplicates are collapsed, but the order is whatever SQLite returns, unlike the rarity and pi
     * queries, which sort.
     */
    @Query("SELECT DISTINCT country FROM fh5_cars")
    fun getAllUniqueCountries(): List<String>

    @Query("SELECT DISTINCT manufacturer FROM fh5_cars")
    fun getAllUniqueManufacturer(): List<String>

    @Query("SELECT DISTINCT rarity FROM fh5_cars ORDER BY rarity ASC")
    fun getAllUniqueRarity(): List<String>

    @Query("SELECT DISTINCT type FROM fh5_cars")
    fun getAllUniqueType(): List<String>

    @Query("SELECT DISTINCT typeUnlock FROM fh5_cars")
    fun getAllUniqueTypeUnlock(): List<String>

    /**
     * pi is sorted as text, so values compare character by character, not numerically.
     */
    @Query("SELECT DISTINCT pi  FROM fh5_cars ORDER BY pi DESC")
    fun getAllUniqueClass(): List<String>

    @Query("SELECT * FROM fh5_cars")
    fun getAll(): List<Car>

    /**
     * Totals quantity over every row, owned or not.
     */
    @Query("SELECT SUM(quantity) FROM fh5_cars")
    fun getSumQuantity(): Int

    /**
     * Compares with the text '1'; SQLite applies the column's integer affinity to it, so rows
     * where the stored Boolean is true match.
     */
    @Query("SELECT * FROM fh5_cars WHERE favorite = '1'")
    fun getAllFavourites(): List<Car>

    /**
     * All three flags must match exactly, so (true, false, false) returns owned cars that are
     * neither favourites nor photographed; only the four selected columns are read into OwnModel.
     */
    @Query("SELECT id, manufacturer, model, quantity FROM fh5_cars WHERE owned = :own AND favorite = :favorite AND photo = :photo")
    fun getAllOwned(own: Boolean, favorite: Boolean, photo: Boolean): List<OwnModel>

    /**
     * A null argument binds NULL, and = never matches NULL in SQL, so it returns an empty list
     * rather than every car.
     */
    @Query("SELECT * FROM fh5_cars WHERE rarity = :rarity")
    fun findByRarity(rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE manufacturer = :manufacture")
    fun findByManufacture(manufacture: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE country = :country")
    fun findByCountry(country: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock")
    fun findByTypeUnlock(typeUnlock: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE type = :type")
    fun findByType(type: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE pi = :typeClass")
    fun findByClass(typeClass: String?): List<Car>

    /**
     * Room binds parameters by name, so the order in each signature may differ from the order in
     * the WHERE clause, as it does here.
     */
    @Query("SELECT * FROM fh5_cars WHERE rarity = :rarity AND manufacturer = :manufacture")
    fun findByManufactureAndRarity(manufacture: String?, rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE rarity = :rarity AND type = :type")
    fun findByCarTypeAndRarity(type: String?, rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE rarity = :rarity AND pi = :pI")
    fun findByClassAndRarity(pI: String?, rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE type = :type AND pi = :pI")
    fun findByCarTypeAndClass(type: String?, pI: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE rarity = :rarity AND country = :country")
    fun findByCountryAndRarity(country: String?, rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock AND manufacturer = :manufacture")
    fun findByUnlockTypeAndManufacture(typeUnlock: String?, manufacture: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock AND country = :country")
    fun findByUnlockTypeAndCountry(typeUnlock: String?, country: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock AND rarity = :rarity")
    fun findByUnlockTypeAndRarity(typeUnlock: String?, rarity: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock AND type = :type")
    fun findByUnlockTypeAndCarType(typeUnlock: String?, type: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE typeUnlock = :typeUnlock AND pi = :pI")
    fun findByUnlockTypeAndClass(typeUnlock: String?, pI: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE type = :type AND manufacturer = :manufacture")
    fun findByManufactureAndCarType(manufacture: String?, type: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE pi = :pI AND manufacturer = :manufacture")
    fun findByManufactureAndClass(manufacture: String?, pI: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE country = :country AND type = :type")
    fun findByCountryAndCarType(country: String?, type: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE pi = :pI AND country = :country")
    fun findByCountryAndClass(country: String?, pI: String?): List<Car>

    @Query("SELECT * FROM fh5_cars WHERE manufacturer = :manufacture AND country = :country")
    fun findByManufactureAndCountry(manufacture: String?, country: String?): List<Car>

    /**
     * Counts rows with exactly this pi value; as with the findBy queries, a null argument gives 0.
     */
    @Query("SELECT count(*) FROM fh5_cars WHERE pi = :pi")
    fun getCountAllClass(pi: String?): Int

    @Query("SELECT count(*) FROM fh5_cars WHERE manufacturer = :manufacture")
    fun getCountAllModel(manufacture: String?): Int

    @Query("SELECT count(*) FROM fh5_cars WHERE rarity = :rarity")
    fun getCountAllRarity(rarity: String?): Int

    @Query("SELECT count(*) FROM fh5_cars WHERE type = :type")
    fun getCountAllType(type: String?): Int

    @Query("SELECT count(*) FROM fh5_cars WHERE typeUnlock = :typeUnlock")
    fun getCountAllTypeUnlock(typeUnlock: String?): Int

    @Query("SELECT count(*) FROM fh5_cars WHERE country = :country")
    fun getCountAllCountry(country: String?): Int
}

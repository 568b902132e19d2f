/*
 * Declares the car data operations the app reads and writes through: counts of cars per attribute
 * value, the distinct values of each attribute, filters on one attribute or on two, and writes of
 * a whole car or of its ownership flags. The two-attribute filters cover every pairing of unlock
 * type, manufacturer, country, class, rarity and car type, fifteen in all. Every member except
 * updateLocal is abstract, and each takes and returns plain strings, ints and lists with no shared
 * state between calls.
 */
package ddu.app.forzahorizon5tracker.data.repository

import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.data.dao.models.OwnModel

interface CarRepository {

    /**
     * Has an empty default body, so an implementation that does not override it does nothing when
     * it is called.
     */
    fun updateLocal(all: Boolean, owned: Boolean, notOwned: Boolean, main: Boolean) {}

    fun update(car: Car)

    fun getCountAllModel(manufacture: String): Int

    fun getCountAllCountry(country: String): Int

    fun getCountAllRarity(rarity: String): Int

    fun getCountAllType(type: String): Int

    fun getCountAllClass(pi: String): Int

    fun getCountAllTypeUnlock(typeUnlock: String): Int

    fun getSumQuantity(): Int

    fun getAllUniqueManufacturer(): List<String>

    fun getAllUniqueCountries(): List<String>

    fun getAllUniqueRarity(): List<String>

    fun getAllUniqueType(): List<String>

    fun getAllUniqueClass(): List<String>

    fun getAllUniqueTypeUnlock(): List<String>

    fun getAll(): List<Car>

    fun findByManufacture(manufacture: String): List<Car>

    fun findByCountry(country: String): List<Car>

    fun findByClass(typeClass: String): List<Car>

    fun findByRarity(rarity: String): List<Car>

    fun findByType(type: String): List<Car>

    fun findByTypeUnlock(typeUnlock: String): List<Car>

    /**
     * Returns OwnModel rows rather than whole Car objects, so a caller only gets id and quantity
     * from the stored data.
     */
    fun getAllOwned(own: Boolean, favorite: Boolean, photo: Boolean): List<OwnModel>

    fun getAllFavourites(): List<Car>

    /**
     * Parameter order is photo, favorite, own, quantity, id, unlike getAllOwned, which takes own
     * first.
     */
    fun update(photo: Boolean, favorite: Boolean, own: Boolean, quantity: Int, id: Int)

    fun insert(car: Car)

    fun findByUnlockTypeAndManufacture(typeUnlock: String, manufacture: String): List<Car>

    fun findByUnlockTypeAndCountry(typeUnlock: String, country: String): List<Car>

    fun findByUnlockTypeAndClass(typeUnlock: String, pI: String): List<Car>

    fun findByUnlockTypeAndRarity(typeUnlock: String, rarity: String): List<Car>

    fun findByUnlockTypeAndCarType(typeUnlock: String, type: String): List<Car>

    fun findByManufactureAndCountry(manufacture: String, country: String): List<Car>

    fun findByManufactureAndClass(manufacture: String, pI: String): List<Car>

    fun findByManufactureAndRarity(manufacture: String, rarity: String): List<Car>

    fun findByManufactureAndCarType(manufacture: String, type: String): List<Car>

    fun findByCountryAndClass(country: String, pI: String): List<Car>

    fun findByCountryAndRarity(country: String, rarity: String): List<Car>

    fun findByCountryAndCarType(country: String, type: String): List<Car>

    fun findByCarTypeAndClass(type: String, pI: String): List<Car>

    fun findByCarTypeAndRarity(type: String, rarity: String): List<Car>

    fun findByClassAndRarity(pI: String, rarity: String): List<Car>

}

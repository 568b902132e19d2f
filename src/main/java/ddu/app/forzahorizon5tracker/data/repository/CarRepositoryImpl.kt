/*
 * Implements CarRepository over the injected CarDAO, mostly passing each call and its arguments
 * straight through. Class and unlock-type lookups are the exception: they load every car and
 * filter in memory, matching the class letter before the first space in pI and the label
 * unlockLabel gives for the stored unlock text, and their counts are the sizes of those lists.
 * updateLocal reaches into app-wide state through ForzaApp: it sets fragment update flags, then
 * copies ownership fields from the stored rows onto the list the view model holds and hands that
 * list back. It keeps no state of its own, so every call reads the DAO afresh.
 */
package ddu.app.forzahorizon5tracker.data.repository

import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.unlockLabel
import ddu.app.forzahorizon5tracker.data.dao.CarDAO
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.data.dao.models.OwnModel
import javax.inject.Inject

class CarRepositoryImpl
@Inject constructor(
    private val carDao: CarDAO
): CarRepository {

    override fun getSumQuantity(): Int {
        return carDao.getSumQuantity()
    }

    override fun getCountAllModel(manufacture: String): Int {
        return carDao.getCountAllModel(manufacture)
    }

    override fun getCountAllCountry(country: String): Int {
        return carDao.getCountAllCountry(country)
    }

    override fun getCountAllRarity(rarity: String): Int {
        return carDao.getCountAllRarity(rarity)
    }

    override fun getCountAllType(type: String): Int {
        return carDao.getCountAllType(type)
    }

    // Counts through findByClass instead of a DAO count so the number matches the in-memory letter
    // match; a pI of "A 800" is counted under "A".
    override fun getCountAllClass(pi: String): Int {
        return findByClass(pi).size
    }

    // Counts through findByTypeUnlock so the number matches the label list for that label rather
    // than the raw stored text.
    override fun getCountAllTypeUnlock(typeUnlock: String): Int {
        return findByTypeUnlock(typeUnlock).size
    }

    override fun getAllUniqueManufacturer(): List<String> {
        return carDao.getAllUniqueManufacturer()
    }

    override fun getAllUniqueCountries(): List<String> {
        return carDao.getAllUniqueCountries()
    }

    override fun getAllUniqueRarity(): List<String> {
        return carDao.getAllUniqueRarity()
    }

    override fun getAllUniqueType(): List<String> {
        return carDao.getAllUniqueType()
    }

    override fun getAllUniqueClass(): List<String> {
        return carDao.getAllUniqueClass()
    }

    override fun getAllUniqueTypeUnlock(): List<String>{
        return carDao.getAllUniqueTypeUnlock()
    }

    override fun getAll(): List<Car> {
        return carDao.getAll()
    }

    override fun findByManufacture(manufacture: String): List<Car> {
        return carDao.findByManufacture(manufacture)
    }

    // Loads the whole table on each call and keeps cars whose unlockLabel result equals the
    // argument exactly.
    override fun findByTypeUnlock(typeUnlock: String): List<Car> {
        // The drawer shows collapsed unlock labels ("DLC", "Accolade"...), not the stored text
        return carDao.getAll().filter { unlockLabel(it.typeUnlock) == typeUnlock }
    }

    override fun findByCountry(country: String): List<Car> {
        return carDao.findByCountry(country)
    }

    // Loads every car per call; a pI with no space is compared whole, because substringBefore
    // returns the entire string when the delimiter is missing.
    override fun findByClass(typeClass: String): List<Car> {
        // The class letter is the first word of pI ("A 800")
        return carDao.getAll().filter { it.pI.substringBefore(' ') == typeClass }
    }

    override fun findByRarity(rarity: String): List<Car> {
        return carDao.findByRarity(rarity)
    }

    override fun findByType(type: String): List<Car> {
        return carDao.findByType(type)
    }

    override fun getAllOwned(own: Boolean, favorite: Boolean, photo: Boolean): List<OwnModel> {
        return carDao.getAllOwned(own,favorite,photo)
    }

    override fun getAllFavourites(): List<Car> {
        return carDao.getAllFavourites()
    }

    // The first three flags reach the list fragments only when main is false, otherwise just the
    // main fragment is told to update; in both cases the view model's list is then refreshed from
    // the DAO.
    override fun updateLocal(all: Boolean, owned: Boolean, notOwned: Boolean, main: Boolean) {
        if(!main){
            ForzaApp.allFragment()?.allowUpdate(all)
            ForzaApp.ownedFragment()?.allowUpdate(owned)
            ForzaApp.notOwnedFragment()?.allowUpdate(notOwned)
        }else{
            // In this branch main is always true, so the main fragment always receives true.
            ForzaApp.mainFragment()?.allowUpdate(main)
        }
        // Null when the view model or its data is missing; the DAO is still read below, but
        // nothing is copied or passed back.
        val heldList = ForzaApp.viewModel()?.data?.value
        // Copy the stored ownership state onto the cars held by the view model
        carDao.getAll().forEach { stored ->
            heldList?.forEach { held ->
                if (stored.id == held.id) {
                    // Only owned, quantity and favorite are copied; photo and the other fields of
                    // the held car keep their current values.
                    held.owned = stored.owned
                    held.quantity = stored.quantity
                    held.favorite = stored.favorite
                }
            }
        }
        // Passes the same mutated list back to the view model so its holder sees the refreshed
        // fields.
        heldList?.let { ForzaApp.viewModel()?.setData(it) }
    }

    override fun update(car: Car) {
         carDao.update(car)
    }

    override fun update(photo: Boolean, favorite: Boolean, own: Boolean, quantity: Int, id: Int) {
        carDao.update(photo,favorite,own,quantity,id)
    }

    override fun insert(car: Car) {
        carDao.insert(car)
    }

    // Unlike findByTypeUnlock and findByClass, the pair filters hand both strings straight to the
    // DAO and do no in-memory label or class-letter matching.
    override fun findByUnlockTypeAndManufacture(typeUnlock: String, manufacture: String): List<Car> {
        return carDao.findByUnlockTypeAndManufacture(typeUnlock,manufacture)
    }

    override fun findByUnlockTypeAndCountry(typeUnlock: String, country: String): List<Car> {
        return carDao.findByUnlockTypeAndCountry(typeUnlock,country)
    }

    override fun findByUnlockTypeAndCarType(typeUnlock: String, type: String): List<Car> {
        return carDao.findByUnlockTypeAndCarType(typeUnlock,type)
    }

    override fun findByUnlockTypeAndClass(typeUnlock: String, pI: String): List<Car> {
        return carDao.findByUnlockTypeAndClass(typeUnlock,pI)
    }

    override fun findByUnlockTypeAndRarity(typeUnlock: String, rarity: String): List<Car> {
        return carDao.findByUnlockTypeAndRarity(typeUnlock,rarity)
    }

    override fun findByManufactureAndCountry(manufacture: String, country: String): List<Car> {
        return carDao.findByManufactureAndCountry(manufacture,country)
    }

    override fun findByManufactureAndClass(manufacture: String, pI: String): List<Car> {
        return  carDao.findByManufactureAndClass(manufacture,pI)
    }

    override fun findByManufactureAndRarity(manufacture: String, rarity: String): List<Car> {
        return carDao.findByManufactureAndRarity(manufacture,rarity)
    }

    override fun findByManufactureAndCarType(manufacture: String, type: String): List<Car> {
        return carDao.findByManufactureAndCarType(manufacture,type)
    }

    override fun findByCountryAndClass(country: String, pI: String): List<Car> {
        return carDao.findByCountryAndClass(country, pI)
    }

    override fun findByCountryAndRarity(country: String, rarity: String): List<Car> {
        return carDao.findByCountryAndRarity(country, rarity)
    }

    override fun findByCountryAndCarType(country: String, type: String): List<Car> {
        return carDao.findByCountryAndCarType(country, type)
    }

    override fun findByCarTypeAndClass(type: String, pI: String): List<Car> {
        return carDao.findByCarTypeAndClass(type,pI)
    }

    override fun findByCarTypeAndRarity(type: String, rarity: String): List<Car> {
        return carDao.findByCarTypeAndRarity(type,rarity)
    }

    override fun findByClassAndRarity(pI: String, rarity: String): List<Car> {
        return carDao.findByClassAndRarity(pI,rarity)
    }
}

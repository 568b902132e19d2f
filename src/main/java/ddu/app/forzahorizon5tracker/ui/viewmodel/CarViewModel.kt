/*
 * Loads car lists from CarRepository according to the two drawer choices held in ForzaApp string
 * state ("nav_type" and "nav_type_second"). Results are published through LiveData and pushed into
 * the visible list fragments, the toolbar count and the second drawer. getData runs a single query
 * chosen by category and title, while getFilteredData combines the main-drawer value with the
 * second-drawer value by running one repository query and filtering its result in memory. Queries
 * run on Dispatchers.IO through getAsync, and the LiveData writes and UI updates happen in
 * viewModelScope. Every load ends in setByNavViewFragment, which on main loads also rebuilds the
 * second drawer's items and count badges.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mikepenz.materialdrawer.holder.ColorHolder
import com.mikepenz.materialdrawer.model.interfaces.badgeText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.util.addItems
import com.mikepenz.materialdrawer.util.removeAllItems
import com.mikepenz.materialdrawer.util.updateItem
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.getAsync
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomDrawerItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Injected with a CarRepository and owns the current car list; carRepository is internal, so other
 * code in the module can query it directly.
 */
class CarViewModel @Inject constructor(
    internal val carRepository: CarRepository
) : ViewModel(){

    /**
     * Last loaded list. setData writes it, and so do getFiltered and getFilteredByUnlock directly,
     * so both load paths feed the same observers.
     */
    private val carListLive = MutableLiveData<List<Car>>()

    /**
     * Assigns through LiveData.value, which must run on the main thread; the coroutines here call
     * it from viewModelScope for that reason.
     */
    fun setData(list: List<Car>) { carListLive.value = list }
    /**
     * Exposes the same MutableLiveData instance rather than a read-only view, so observers can
     * also write to it.
     */
    val data: MutableLiveData<List<Car>> get() = carListLive

    /**
     * Maps a drawer category to one blocking repository query, and any unknown category yields an
     * empty list. For "Car Class" only the text before the first space is passed, e.g. "S1 Class"
     * becomes "S1".
     */
    private fun getList(type: String, title: String): List<Car> {
        return when(type){
            "All" -> carRepository.getAll()
            "Car Rarity" -> carRepository.findByRarity(title)
            "Favourites" -> carRepository.findByManufacture(title)
            "Model" -> carRepository.findByManufacture(title)
            "Country" -> carRepository.findByCountry(title)
            "Car Class" -> carRepository.findByClass(title.substringBefore(' '))
            "Car Type" -> carRepository.findByType(title)
            "Unlock Type" -> carRepository.findByTypeUnlock(title)
            else -> mutableListOf()
        }.filter { ForzaApp.getStringState("nav_type") != "Favourites" || it.favorite } // under Favourites every list keeps to favourites
    }

    /**
     * main decides whether the second drawer is rebuilt after loading. With isAsync false the
     * query runs on the coroutine's own thread instead of Dispatchers.IO.
     */
    fun getData(type: String, title: String, main: Boolean = true, isAsync: Boolean = true) {
        viewModelScope.launch {
            // The query is awaited here so that the LiveData write and the UI updates below run
            // back in viewModelScope, not on the IO thread.
            val list = if(isAsync) getAsync(Dispatchers.IO){ getList(type, title) }.await() else getList(type, title)
            setData(list)
            // Runs after setData, so observers and the fragments receive the same list.
            setByNavViewFragment(list, main)
        }
    }

    /**
     * Runs the supplied query on Dispatchers.IO, stores the result and refreshes the fragments
     * with main = false, so the second drawer's items and badges stay as they were.
     */
    private suspend fun getFiltered(dataGet: () -> List<Car>){
        val list = getAsync(Dispatchers.IO){ dataGet() }
        val dataList = list.await()
        carListLive.value = dataList
        setByNavViewFragment(dataList, false)
    }

    /**
     * Same as getFiltered, but the lambda takes the unlock type and a filter value. Callers pass
     * title or mainNavigationName as typeUnlock depending on which drawer currently holds the
     * unlock category.
     */
    private suspend fun getFilteredByUnlock(
        dataGet: (typeUnlock: String, filter: String) -> List<Car>,
        typeUnlock: String, filter: String
    ){
        val cars = getAsync(Dispatchers.IO){ dataGet(typeUnlock, filter) }
        val dataList = cars.await()
        carListLive.value = dataList
        setByNavViewFragment(dataList, false)
    }

    // mainNavigationName is the value picked in the main drawer (of "nav_type"),
    // title the value picked in the second drawer (of "nav_type_second")
    fun getFilteredData(mainNavigationName: String, title: String){
        viewModelScope.launch {
            // The outer when picks the main category and the inner one the second category. A pair
            // with no branch, such as the same category in both drawers or an outer "All", loads
            // nothing and leaves the LiveData unchanged.
            when(ForzaApp.getStringState("nav_type")){
                "Car Rarity" -> {
                    // mainNavigationName holds a rarity value here, so each branch queries by the
                    // second-drawer title and keeps only cars of that rarity.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Model" ->
                            getFiltered { carRepository.findByManufacture(title).filter { it.rarity == mainNavigationName } }
                        "Country" ->
                            getFiltered { carRepository.findByCountry(title).filter { it.rarity == mainNavigationName } }
                        "Car Class" ->
                            getFiltered { carRepository.findByClass(title.substringBefore(' ')).filter { it.rarity == mainNavigationName } }
                        "Car Type" ->
                            getFiltered { carRepository.findByType(title).filter { it.rarity == mainNavigationName } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, rarity ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.rarity == rarity }
                            }, title, mainNavigationName)
                    }
                }
                "Favourites" -> {
                    // mainNavigationName is used as the manufacturer, and every branch also
                    // requires favorite. Classes are compared as labels rebuilt from pI, e.g. pI
                    // "A 800" gives "A Class".
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Country" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.favorite && it.country == title } }
                        "Car Class" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.favorite && "${it.pI.substringBefore(" ")} Class" == title } }
                        "Car Type" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.favorite && it.type == title } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, manufacturer ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.favorite && it.manufacturer == manufacturer }
                            }, title, mainNavigationName)
                        "Car Rarity" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.favorite && it.rarity == title } }
                    }
                }
                "Country" -> {
                    // mainNavigationName holds a country. Except for "Model", each branch queries
                    // by that country and filters on the title.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Model" ->
                            getFiltered { carRepository.findByManufacture(title).filter { it.country == mainNavigationName } }
                        "Car Class" ->
                            getFiltered { carRepository.findByCountry(mainNavigationName).filter { "${it.pI.substringBefore(" ")} Class" == title } }
                        "Car Type" ->
                            getFiltered { carRepository.findByCountry(mainNavigationName).filter { it.type == title } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, country ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.country == country }
                            }, title, mainNavigationName)
                        "Car Rarity" ->
                            getFiltered { carRepository.findByCountry(mainNavigationName).filter { it.rarity == title } }
                    }
                }
                "Car Class" -> {
                    // mainNavigationName is a class label such as "S1 Class". The unlock branch
                    // passes only "S1", because it compares against the bare pI prefix instead of
                    // a rebuilt label.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Model" ->
                            getFiltered { carRepository.findByManufacture(title).filter { "${it.pI.substringBefore(" ")} Class" == mainNavigationName } }
                        "Country" ->
                            getFiltered { carRepository.findByCountry(title).filter { "${it.pI.substringBefore(" ")} Class" == mainNavigationName } }
                        "Car Type" ->
                            getFiltered { carRepository.findByType(title).filter { "${it.pI.substringBefore(" ")} Class" == mainNavigationName } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, carClass ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.pI.substringBefore(" ") == carClass }
                            }, title, mainNavigationName.substringBefore(' '))
                        "Car Rarity" ->
                            getFiltered { carRepository.findByClass(mainNavigationName.substringBefore(' ')).filter { it.rarity == title } }
                    }
                }
                "Car Type" -> {
                    // mainNavigationName holds a car type, matched against Car.type after querying
                    // by the title or by the type itself.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Model" ->
                            getFiltered { carRepository.findByManufacture(title).filter { it.type == mainNavigationName } }
                        "Country" ->
                            getFiltered { carRepository.findByCountry(title).filter { it.type == mainNavigationName } }
                        "Car Class" ->
                            getFiltered { carRepository.findByType(mainNavigationName).filter { "${it.pI.substringBefore(" ")} Class" == title } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, carType ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.type == carType }
                            }, title, mainNavigationName)
                        "Car Rarity" ->
                            getFiltered { carRepository.findByType(mainNavigationName).filter { it.rarity == title } }
                    }
                }
                "Model" -> {
                    // mainNavigationName holds a manufacturer, so each branch starts from
                    // findByManufacture and filters on the second-drawer title.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Country" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.country == title } }
                        "Car Class" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { "${it.pI.substringBefore(" ")} Class" == title } }
                        "Car Type" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.type == title } }
                        "Unlock Type" ->
                            getFilteredByUnlock({ typeUnlock, manufacturer ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.manufacturer == manufacturer }
                            }, title, mainNavigationName)
                        "Car Rarity" ->
                            getFiltered { carRepository.findByManufacture(mainNavigationName).filter { it.rarity == title } }
                    }
                }
                "Unlock Type" -> {
                    // The main value is the unlock type, so it goes in as typeUnlock and title
                    // becomes the filter value. For "Car Class" the title is trimmed to its first
                    // word to match the pI prefix.
                    when(ForzaApp.getStringState("nav_type_second")){
                        "Model" ->
                            getFilteredByUnlock({ typeUnlock, manufacturer ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.manufacturer == manufacturer }
                            }, mainNavigationName, title)
                        "Country" ->
                            getFilteredByUnlock({ typeUnlock, country ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.country == country }
                            }, mainNavigationName, title)
                        "Car Class" ->
                            getFilteredByUnlock({ typeUnlock, carClass ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.pI.substringBefore(" ") == carClass }
                            }, mainNavigationName, title.substringBefore(' '))
                        "Car Type" ->
                            getFilteredByUnlock({ typeUnlock, carType ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.type == carType }
                            }, mainNavigationName, title)
                        "Car Rarity" ->
                            getFilteredByUnlock({ typeUnlock, rarity ->
                                carRepository.findByTypeUnlock(typeUnlock).filter { it.rarity == rarity }
                            }, mainNavigationName, title)
                    }
                }
            }
        }
    }

    /**
     * With content_type "main" the list goes to the all, owned and not-owned fragments, and with
     * "alternative" it goes to mainFragment. Any other value updates no list but still sets the
     * toolbar. Null fragment getters are skipped by the safe calls.
     */
    private fun setByNavViewFragment(list: List<Car>, main: Boolean = true){
        val contentType = ForzaApp.getStringState("content_type")
        if(contentType == "main") {
            ForzaApp.allFragment()?.swap(list)
            ForzaApp.ownedFragment()?.swap(list)
            ForzaApp.notOwnedFragment()?.swap(list)
        } else if(contentType == "alternative") {
            ForzaApp.mainFragment()?.swap(list)
            // Returns the alternative list to its top so a new result does not open at the old
            // scroll offset.
            ForzaApp.mainFragment()?.listRecycleView?.scrollToPosition(0)
        }

        // The subtitle shows the unfiltered result size, e.g. 42 cars gives "Quantity 42".
        ForzaApp.mainActivity()?.updateToolbar("", "Quantity ${list.size}")

        // Only full loads rebuild the second drawer. Filtered loads pass false and keep its
        // current items and selection.
        if(main) secondNavigationViewSolve(list)
    }

    /**
     * Gathers the values present in the list for each category, each list starting with "All". It
     * then prunes the drawer menu for the current second category to those values, installs it,
     * sets a count badge on each item and selects the item at position 1.
     */
    fun secondNavigationViewSolve(list: List<Car>){
        val secondType = ForzaApp.getStringState("nav_type_second")
        val mainSliderView = ForzaApp.mainActivity()?.secondSlider
        val dataManufact = mutableListOf("All")
        val dataCountry = mutableListOf("All")
        val dataUnlock = mutableListOf("All")
        val dataRarity = mutableListOf("All")
        val dataCarType = mutableListOf("All")
        val dataClass = mutableListOf("All")
        for(car in list){
            dataManufact.add(car.manufacturer)
            dataCountry.add(car.country)

            // The rules are checked in order and the first match wins. A typeUnlock containing all
            // three phrases counts as "Festival Playlist", and a car matching no rule adds no
            // unlock value.
            if(car.typeUnlock.contains("Season Events") && car.typeUnlock.contains("Festival Playlist") && car.typeUnlock.contains("Forzathon Shop"))
                dataUnlock.add("Festival Playlist")
            else if(car.typeUnlock.contains("accolade")) dataUnlock.add("Accolade")
            else if(car.typeUnlock == "Autoshow") dataUnlock.add("Autoshow")
            else if(car.typeUnlock.contains("Wheelspin")) dataUnlock.add("Wheelspin")
            else if(car.typeUnlock == "Barn Find") dataUnlock.add("Barn Find")
            else if(car.typeUnlock.contains("Car Collector:")) dataUnlock.add("Car Collector")
            else if(car.typeUnlock.contains("Car Mastery:")) dataUnlock.add("Car Mastery")
            else if(car.typeUnlock.contains("DLC:")) dataUnlock.add("DLC")

            dataRarity.add(car.rarity)
            dataCarType.add(car.type)
            // Builds the same "X Class" label the drawer uses, e.g. pI "B 650" gives "B Class".
            dataClass.add("${car.pI.substringBefore(" ")} Class")
        }

        val secondSliderData = ForzaApp.appContainer().getDrawerMenu(secondType)
        // drop drawer items that match none of the listed cars ("All" is always kept)
        secondSliderData.removeAll { item ->
            val name = item.name?.getText(ForzaApp.applicationContext())
            // For an unrecognised second category nothing is removed.
            when(secondType){
                "Model" -> !dataManufact.contains(name)
                "Country" -> !dataCountry.contains(name)
                "Unlock Type" -> !dataUnlock.contains(name)
                "Car Type" -> !dataCarType.contains(name)
                "Car Rarity" -> !dataRarity.contains(name)
                "Car Class" -> !dataClass.contains(name)
                else -> false
            }
        }

        // The adapter receives the pruned list first. The badges are set afterwards and pushed one
        // by one through updateItem.
        mainSliderView?.itemAdapter?.setNewList(secondSliderData)

        for(item in secondSliderData){
            // The first item gets no badge; the comparison uses equality, so a later item equal to
            // it would be skipped too.
            if(item != secondSliderData[0]){
                val name = item.name?.getText(ForzaApp.applicationContext()) ?: ""

                when(secondType){
                    "Model" -> {
                        // The badge is a plain count string, e.g. three cars from that
                        // manufacturer give "3".
                        item.badgeText = list.filter { car -> car.manufacturer == name }.size.toString()
                    }
                    "Country" -> {
                        item.badgeText = list.filter { car -> car.country == name }.size.toString()
                    }
                    "Car Class" -> {
                        item.badgeText = list.filter { car -> "${car.pI.substringBefore(" ")} Class" == name }.size.toString()
                    }
                    "Car Type" -> {
                        item.badgeText = list.filter { car -> car.type == name}.size.toString()
                    }
                    "Car Rarity" -> {
                        item.badgeText = list.filter { car -> car.rarity == name }.size.toString()
                    }
                    "Unlock Type" -> {
                        // Stored texts use lowercase "accolade" while the drawer label is
                        // "Accolade", so that case is counted separately. Other names are counted
                        // by substring, e.g. "Car Collector" matches any typeUnlock containing it.
                        val str = if(name == "Accolade"){
                            list.filter { car -> car.typeUnlock.contains("accolade") }.size.toString()
                        } else {
                            list.filter { car -> car.typeUnlock.contains(name) }.size.toString()
                        }
                        item.badgeText = str
                    }
                }

                // Without this call the adapter keeps showing the badge it had before the text was
                // changed.
                mainSliderView?.updateItem(item)
            }
        }
        // Selects the item after the first without firing its click handler, so no new load is
        // started from here.
        mainSliderView?.setSelectionAtPosition(1, false)

        // When both drawers use the same category, the second drawer is replaced by one selected
        // "All" item in the app's selection colour, since filtering a category by itself would
        // select nothing new.
        if(ForzaApp.getStringState("nav_type") == ForzaApp.getStringState("nav_type_second")){
            val color = ForzaApp.appContainer().getSelectColor()
            val colorState = ForzaApp.appContainer().getColorState()
            mainSliderView?.removeAllItems()
            mainSliderView?.addItems(
                CustomDrawerItem().apply {
                    nameText = "All"
                    iconRes = R.drawable.type_all
                    isIconTinted = false
                    isSelected = true
                    selectedColor = ColorHolder.fromColorRes(color)
                    textColor = colorState
                }
            )
        }
    }
}

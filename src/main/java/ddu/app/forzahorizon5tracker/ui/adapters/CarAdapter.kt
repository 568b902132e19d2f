/*
 * Feeds a RecyclerView with a mixed list of manufacturer headers, car cards, loading and empty
 * placeholders and native ad cards, each row carrying an integer type that selects its view
 * holder. Cars enter through swap, which rebuilds carItems from carList and can put the previous
 * ad rows back at their old indices. They also enter through the Filter, which narrows the view
 * model's cars by each word of a query and passes the result to a fragment's swap. Taps and long
 * presses on a car card change its owned state or quantity, write it to the repository and recount
 * the matching headers; in the owned and not-owned tabs the card and an emptied header can also be
 * removed. Most of these choices are steered by string states read from ForzaApp, above all the
 * bottom navigation tab and the content type.
 */
package ddu.app.forzahorizon5tracker.ui.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.NativeAd

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.Constants
import ddu.app.forzahorizon5tracker.common.ad.NativeTemplateStyle
import ddu.app.forzahorizon5tracker.common.ad.TemplateView
import ddu.app.forzahorizon5tracker.common.extensions.HeaderItemDecoration
import ddu.app.forzahorizon5tracker.common.extensions.animateViewDown
import ddu.app.forzahorizon5tracker.common.extensions.animateViewUp
import ddu.app.forzahorizon5tracker.common.extensions.animateViewUpFast
import ddu.app.forzahorizon5tracker.common.extensions.cardViewResolve
import ddu.app.forzahorizon5tracker.common.extensions.classSet
import ddu.app.forzahorizon5tracker.common.extensions.convertModelNames
import ddu.app.forzahorizon5tracker.common.extensions.convertToCarItems
import ddu.app.forzahorizon5tracker.common.extensions.convertToCarList
import ddu.app.forzahorizon5tracker.common.extensions.getDrawable
import ddu.app.forzahorizon5tracker.common.extensions.headerCountMainItem
import ddu.app.forzahorizon5tracker.common.extensions.headerCountModelItem
import ddu.app.forzahorizon5tracker.common.extensions.imageCardSet
import ddu.app.forzahorizon5tracker.common.extensions.raritySet
import ddu.app.forzahorizon5tracker.common.extensions.setDrawerMenu
import ddu.app.forzahorizon5tracker.common.extensions.sortList
import ddu.app.forzahorizon5tracker.common.extensions.updateItemSoft
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.AbstractViewHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.AdEmptyViewHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.EmptyViewHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.LoadingFragmentHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.LoadingViewHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.TitleHolder
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.TitleModelHolder
import ddu.app.forzahorizon5tracker.ui.dialog.CustomDialog
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdEmpty
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdItemMedium
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdItemSmall
import ddu.app.forzahorizon5tracker.ui.recycler_items.CarItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.EmptyItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderMainItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.HeaderModelItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.ListItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.LoadingFragmentItem

import java.util.Locale

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

/**
 * Adapter for the car lists, and also their Filterable source. fragmentTag seeds tag, which is
 * handed to convertToCarItems and to the header counting helpers.
 */
class CarAdapter(
    inflaterCar: LayoutInflater,
    fragmentTag: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    
    /**
     * Assigned in onAttachedToRecyclerView. getFilter and swap both use it, so as a lateinit
     * property it must be set before either is called, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    /**
     * The cars behind the current rows. swap refills it, and disappearingResolver rebuilds it from
     * carItems after a removal. updateHeader counts owned and not-owned cars from this list.
     */
    var carList: MutableList<Car> = arrayListOf()
    /**
     * Display rows in adapter order, so an index here is an adapter position. getItemCount,
     * getItemViewType, getItemId and every bind read from it.
     */
    var carItems: MutableList<ListItem> = arrayListOf()
    /**
     * Starts as the constructor's fragmentTag. When content_type is "alternative", swap overwrites
     * it with 0, 1 or 2 for the all, owned and not-owned tabs.
     */
    private var tag: Int = fragmentTag
    private var inflater: LayoutInflater = inflaterCar
    private var carRepository: CarRepository = ForzaApp.carRepository()
    /**
     * The last warning toast shown. The click handler cancels it before building and showing a new
     * one, so repeated refusals replace each other instead of queueing.
     */
    private var warningToast: Toast? = ToastyFabric.get(ToastyType.WARNING, "Garage Is Full")
    private var errorToast: Toast? = ToastyFabric.get(ToastyType.ERROR, "too fast, slow down..")
    
    init {
        // With stable ids, RecyclerView matches rows across data changes by getItemId, which is
        // derived here from each item's hashCode.
        setHasStableIds(true)
        // Until the first swap replaces the list, a single LoadingFragmentItem is the only row.
        carItems.add(LoadingFragmentItem())
        notifyItemInserted(carItems.size - 1)
    }

    /**
     * Maps each row type to a holder and layout. Types 69 and 96 share AdViewHolder and differ
     * only in the small or medium layout. Any unlisted type falls back to an empty view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> TitleHolder(inflater, parent, R.layout.header_view_recycle)
        1 -> CarViewHolder(inflater, parent, R.layout.card_view_item_new)
        2 -> LoadingViewHolder(inflater, parent, R.layout.loading_view_item)
        3 -> EmptyViewHolder(inflater, parent, R.layout.empty_view_item)
        10 -> TitleModelHolder(inflater, parent, R.layout.header_view_model_recycle)
        20 -> LoadingFragmentHolder(inflater, parent, R.layout.loading_fragment_item)
        66 -> AdEmptyViewHolder(inflater, parent, R.layout.card_view_item_ad_empty)
        69 -> AdViewHolder(inflater, parent, R.layout.card_view_item_ad_small)
        96 -> AdViewHolder(inflater, parent, R.layout.card_view_item_ad_medium)
        else -> EmptyViewHolder(inflater, parent, R.layout.empty_view_item)
    }

    /**
     * The Int hashCode is widened to Long, so a negative hash gives a negative id.
     */
    override fun getItemId(position: Int): Long = carItems[position].hashCode().toLong()

    /**
     * This same type value drives both onCreateViewHolder and onBindViewHolder, so an item's type
     * must match the class the bind step casts it to.
     */
    override fun getItemViewType(position: Int): Int = carItems[position].type
    


    /**
     * Each branch casts both the row and the holder by type. The casts hold as long as
     * onCreateViewHolder built the holder for that same type. Types with no branch here, including
     * the fallback case, bind nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val item = carItems[position] as HeaderMainItem
                (holder as TitleHolder).bind(item.manufacturer, item.quantity)
            }
            1 -> {
                val item = carItems[position] as CarItem
                (holder as CarViewHolder).bind(item.car)
            }
            2 -> (holder as LoadingViewHolder).bind()
            3 -> (holder as EmptyViewHolder).bind()
            10 -> {
                val item = carItems[position] as HeaderModelItem
                (holder as TitleModelHolder).bind(item.manufacturer, item.quantity)
            }
            20 -> (holder as LoadingFragmentHolder).bind()
            66 -> {
                val item = carItems[position] as AdEmpty
                (holder as AdEmptyViewHolder).bind(item.content)
            }
            69 -> {
                val item = carItems[position] as AdItemSmall
                (holder as AdViewHolder).bind(item.content)
            }
            96 -> {
                val item = carItems[position] as AdItemMedium
                (holder as AdViewHolder).bind(item.content)
            }
        }
    }

    override fun getItemCount() = carItems.size

    /**
     * Stores the RecyclerView and installs the sticky header decoration. Both lambdas check the
     * index against itemCount before reading carItems, so an out-of-range index yields false
     * instead of an exception. isPopularHeader picks out type 10 model headers.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
        this.mRecyclerView.addItemDecoration(HeaderItemDecoration(
            mRecyclerView,
            secondHeader = false,
            isHeader = { index -> index in 0 until itemCount && carItems[index].isSticky },
            isPopularHeader = { index ->
                index in 0 until itemCount && getItemViewType(index) == 10
            }
        ))
    }

    /**
     * Shared by every CarViewHolder, not kept per holder. A long press sets it, and the next
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    var isLongPressed = false


    /**
     * Each call scrolls the list to the top and then returns a new Filter. filteredDataExist is
     * captured by both callbacks: performFiltering sets it, and publishResults passes it on as the
     * search flag. Android runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    override fun getFilter(): Filter {
        var filteredDataExist = false
        mRecyclerView.scrollToPosition(0)
        return object : Filter() {
            @SuppressLint("MissingSuperCall")
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // The query is lowercased with the root locale and split on single spaces, so
                // "Ferrari F40" gives ["ferrari", "f40"]. Two spaces in a row produce an empty
                // word, and every string contains the empty string.
                val filterBy = constraint?.toString()?.lowercase(Locale.ROOT)?.split(" ") ?: emptyList()
                // The search starts from the view model's cars, sorted by sortList. If the view
                // model or its data is null, it starts from an empty list.
                var initList = sortList(ForzaApp.viewModel()?.data?.value ?: arrayListOf())
                if (!constraint.isNullOrEmpty()) {
                    // Holds the cars that matched the current word. After the loop it holds the
                    // cars that matched every word.
                    var filteredCars: List<Car> = arrayListOf()

                    // Every word of the query has to match the previous result
                    filterBy.forEach { str ->
                        filteredCars = initList.filter {
                            // Model and manufacturer are always searched. The other fields are
                            // added only when their search state is exactly "true".
                            val searchFields = arrayListOf<String>()
                            searchFields.add(it.model)
                            searchFields.add(it.manufacturer)
                            if (ForzaApp.getStringState("search_country") == "true") searchFields.add(it.country)
                            if (ForzaApp.getStringState("search_year") == "true") searchFields.add(it.year.toString())
                            if (ForzaApp.getStringState("search_rarity") == "true") searchFields.add(it.rarity)
                            if (ForzaApp.getStringState("search_unlock") == "true") searchFields.add(it.typeUnlock)
                            if (ForzaApp.getStringState("search_type") == "true") searchFields.add(it.type)
                            // searchBy joins the fields with no separator, so a word can match
                            // across a field boundary. Model "F40" plus manufacturer "Ferrari"
                            // gives "F40Ferrari", which contains "40fe".
                            searchBy(searchFields).lowercase(Locale.ROOT).contains(str)
                        }
                        // Copies the matches into initList, so the next word only searches them.
                        // For "ferrari f40", the first pass keeps every Ferrari and the second
                        // keeps only those whose text also contains "f40".
                        val nextList: MutableList<Car> = arrayListOf()
                        for (car in filteredCars) nextList.add(car)
                        initList = nextList
                    }
                    filterResults.count = filteredCars.size
                    filterResults.values = filteredCars
                    // Tells the receiving swap that these results come from a search.
                    filteredDataExist = true
                } else {
                    // With an empty or null query, the view model list is returned as it is, not
                    // the sorted initList. The count is 0 when that data is null.
                    synchronized(this) {
                        val originalData = ForzaApp.viewModel()?.data?.value
                        filterResults.values = originalData ?: emptyList<Car>()
                        filterResults.count = ForzaApp.viewModel()?.data?.value?.size ?: 0
                        filteredDataExist = false
                    }
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
                // Keeps only the Car entries from the filter's values, so any other element is
                // dropped.
                val arrayList = filterResults.values as MutableList<*>
                val resultArrayList: MutableList<Car> = arrayListOf()
                arrayList.forEach { thing -> if (thing is Car) resultArrayList.add(thing) }
                // Results go to a fragment's swap rather than straight to this adapter. In "main"
                // content the fragment is chosen by the bottom tab, and a tab value not listed
                // here sends the results nowhere. Any other content type sends them to
                // mainFragment.
                if (ForzaApp.getStringState("content_type") == "main") {
                    when (ForzaApp.getStringState("nav_view_bottom")) {
                        "navigation_all" -> ForzaApp.allFragment()
                            ?.swap(resultArrayList, search = filteredDataExist)
                        "navigation_owned" -> ForzaApp.ownedFragment()?.swap(
                            resultArrayList, search = filteredDataExist
                        )
                        "navigation_not_owned" -> ForzaApp.notOwnedFragment()
                            ?.swap(resultArrayList, search = filteredDataExist)
                    }
                } else {
                    ForzaApp.mainFragment()
                        ?.swap(resultArrayList, search = filteredDataExist)
                }

            }
        }
    }

    /**
     * Concatenates the strings in order with no separator. An empty list gives an empty string.
     */
    fun searchBy(list: List<String>): String {
        var strBody = ""
        for (s in list) {
            strBody += s
        }
        return strBody
    }

    /**
     * The row at adapterPosition must be a CarItem, because of the cast. quantity counts that
     * manufacturer across all of the view model's cars, while the owned, not-owned and total
     * counts come from carList. For example, three Ferraris in carList with one owned give owned
     * 1, notOwned 2 and carsCount 3. Every main (0) and model (10) header of that manufacturer is
     * then updated and redrawn.
     */
    private fun updateHeader(adapterPosition: Int) {
        val manufacturer = (carItems[adapterPosition] as CarItem).car.manufacturer
        val quantity = ForzaApp.viewModel()?.data?.value?.filter { (it.manufacturer == manufacturer) }?.size

        val notOwned = carList.filter { (it.manufacturer == manufacturer) && !it.owned }.size
        val owned = carList.filter { (it.manufacturer == manufacturer) && it.owned }.size
        val carsCount = carList.filter { it.manufacturer == manufacturer }.size
        carItems.forEachIndexed { index, item ->
            when (item.type) {
                0 -> {
                    if ((item as HeaderMainItem).manufacturer == manufacturer) {
                        headerCountMainItem(item, owned, notOwned, carsCount, quantity ?: 0, tag)
                        notifyItemChanged(index)
                    }
                }
                10 -> {
                    val header = item as HeaderModelItem
                    if (header.manufacturer == manufacturer) {
                        headerCountModelItem(header, owned, notOwned, carsCount, quantity ?: 0, tag)
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    // Steps forward over ad items (types 69, 96 and 66)
    private fun avoidAdsPlus(adapterPosition: Int): Int {
        // Returns the offset, at least 1, to the next non-ad item, or past the end when only ads
        // follow.
        var increaser = 1
        // Example: at index 4, with ads at 5 and 6 and a car at 7, the loop stops at increaser 3.
        // If every later row is an ad, it stops at carItems.size.
        while (adapterPosition + increaser < carItems.size && (carItems[adapterPosition + increaser].type == 69 ||
            carItems[adapterPosition + increaser].type == 96 ||
            carItems[adapterPosition + increaser].type == 66)
        ) {
            increaser++
        }
        return increaser
    }

    // Steps backward over ad items (types 69, 96 and 66)
    private fun avoidAdsMinus(adapterPosition: Int): Int {
        // Counts back past ad rows to the nearest other row. Example: with a header at 2, an ad at
        // 3 and a car at 4, it returns 2, which points at the header.
        var decreaser = 1
        while (carItems[adapterPosition - decreaser].type == 69 ||
            carItems[adapterPosition - decreaser].type == 96 ||
            carItems[adapterPosition - decreaser].type == 66
        ) {
            decreaser += 1
        }
        return decreaser
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteTitleItem(adapterPosition: Int) {
        // True when the car is not the last row. The else-if branch below handles the last row,
        // where there is nothing below to compare, so only the row above is checked.
        if (itemCount - adapterPosition != 1) {
            val nextPosition = adapterPosition + avoidAdsPlus(adapterPosition)
            // Only a CarItem can be compared by manufacturer. Any other type here, such as a
            // header, or the list's end, means the group ends at this car.
            if (carItems.getOrNull(nextPosition)?.type == 1) {

                val manufacturer = (carItems[adapterPosition] as CarItem).car.manufacturer
                val nextManufacturer =
                    (carItems[nextPosition] as CarItem).car.manufacturer
                // A different manufacturer below means this car closes its group.
                if (manufacturer != nextManufacturer) {
                    val titlePosition = adapterPosition - avoidAdsMinus(adapterPosition)
                    if (carItems[titlePosition].type == 0 ||
                        carItems[titlePosition].type == 10
                    ) {
                        carItems.removeAt(titlePosition)
                        notifyItemRemoved(titlePosition)
                    }
                }
            } else {
                // The next non-ad row is missing or is not a car, for example the next group's
                // header, so this car also closes its group.
                val titlePosition = adapterPosition - avoidAdsMinus(adapterPosition)
                if (carItems[titlePosition].type == 0 ||
                    carItems[titlePosition].type == 10
                ) {
                    carItems.removeAt(titlePosition)
                    notifyItemRemoved(titlePosition)
                }
            }
        } else if (itemCount - adapterPosition == 1) {
            val titlePosition = adapterPosition - avoidAdsMinus(adapterPosition)
            if (carItems[titlePosition].type == 0 ||
                carItems[titlePosition].type == 10
            ) {
                carItems.removeAt(titlePosition)
                notifyItemRemoved(titlePosition)
            }
        }
    }


    /**
     * Refreshes a car row after its owned state or quantity changed. It redraws the row, recounts
     * its headers, and in the owned and not-owned tabs updates the toolbar count. When
     * radio_item_check is "disappears", it also removes the card, and its header if the card was
     * the only one in its group. The quantity is taken from the view model and filtered by the
     * current tab.
     */
    private fun disappearingResolver(p: Int) {
        var pos = p
        var quantity = 0
        when (ForzaApp.getStringState("nav_view_bottom")) {
            "navigation_all" -> {
                ForzaApp.viewModel()?.data?.value?.let { quantity = it.size }
            }
            "navigation_owned" -> {
                ForzaApp.viewModel()?.data?.value?.let { list -> quantity = list.filter { (it.owned) }.size }
            }
            "navigation_not_owned" -> {
                ForzaApp.viewModel()?.data?.value?.let { list -> quantity = list.filter { !(it.owned) }.size }
            }
        }

        // Must run before deleteTitleItem. updateHeader casts carItems[pos] to CarItem, and this
        // is only true while no row above has been removed.
        notifyItemChanged(pos)
        updateHeader(pos)

        // In the all tab the card always stays and the toolbar is left alone.
        if (ForzaApp.getStringState("nav_view_bottom") != "navigation_all") {
            if ((ForzaApp.getStringState("radio_item_check") == "disappears")) {
                deleteTitleItem(pos)
                // After a header above is removed, the card moves up one row. If the card was the
                // last row, pos is now equal to itemCount, so it steps back onto the card.
                // Otherwise the check below steps back when pos has landed on the next header or
                // on an ad.
                if (itemCount == pos) pos--
                if ((carItems[pos].type == 0) ||
                    (carItems[pos].type == 10) ||
                    (carItems[pos].type == 69) ||
                    (carItems[pos].type == 96) ||
                    (carItems[pos].type == 66)
                ) pos--
                carItems.removeAt(pos)
                // Rebuilt from the remaining rows so that later header counts no longer include
                // the removed car.
                carList.clear()
                carList = convertToCarList(carItems).toMutableList()
                notifyItemRemoved(pos)
            }
            // The title is set empty and the subtitle shows the count for the current tab, such as
            // "Quantity 42".
            ForzaApp.mainActivity()?.updateToolbar(
                "",
                "Quantity " + quantity
            )
        }
    }


    /**
     * Replaces every row with newList. When swap is false, the old ad rows are remembered by index
     * and put back. When swap is true, they are dropped. The flag is also stored on the app
     * container. An empty newList shows a single EmptyItem.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun swap(newList: List<Car>, swap: Boolean) {
        // In alternative content, tag follows the bottom tab, so convertToCarItems and the header
        // counts match the tab.
        if (ForzaApp.getStringState("content_type") == "alternative") {
            when (ForzaApp.getStringState("nav_view_bottom")) {
                "navigation_all" -> tag = 0
                "navigation_not_owned" -> tag = 2
                "navigation_owned" -> tag = 1
            }
        }

        // Remember the ad items with their positions to put them back after the refresh
        val items = mutableMapOf<Int, ListItem>()
        // forEachIndexed visits indices in ascending order, and mutableMapOf keeps insertion
        // order. So the ads are put back lowest index first, and each one lands at its old index.
        if (!swap) {
            carItems.forEachIndexed { index, listItem ->
                when (listItem.type) {
                    69 -> items[index] = listItem
                    96 -> items[index] = listItem
                    66 -> items[index] = listItem
                }
            }
        }
        // Both sides of this condition require newList to be non-empty, so the result depends only
        // on newList.
        if (((carList.isNotEmpty() && newList.isNotEmpty())) ||
            (carList.isEmpty() && newList.isNotEmpty())
        ) {
            ForzaApp.appContainer().swapped = swap
            carList.clear()
            carItems.clear()
            // Discards cached holders so the rebuilt list is bound to freshly created ones.
            mRecyclerView.recycledViewPool.clear()
            notifyDataSetChanged()
            carList.addAll(newList)
            carItems.addAll(convertToCarItems(carList, tag))
            // An ad whose old index is now past the end of the shorter list is not put back.
            // Example: ads at 5 and 12 with 10 new rows: the ad for 5 is inserted, making 11 rows,
            // and the ad for 12 is skipped.
            if (!swap) if (items.isNotEmpty()) items.forEach { map ->
                if (map.key < carItems.size) carItems.add(
                    map.key,
                    map.value
                )
            }
            notifyDataSetChanged()
        } else {
            // Reports the removal of all current rows, then clears them, and leaves one EmptyItem
            // as the only row.
            notifyItemRangeRemoved(0, carItems.size)
            carItems.clear()
            mRecyclerView.recycledViewPool.clear()
            notifyDataSetChanged()
            carItems.add(EmptyItem())
            notifyItemInserted(carItems.size - 1)
        }
    }

    /**
     * Drops the toast references and destroys the native ad of every small (69) and medium (96) ad
     * row. AdEmpty rows (66) are not touched. The destroyed ads remain in carItems.
     */
    fun destroyObjects() {
        warningToast = null
        errorToast = null
        carItems.forEach { item ->
            when (item.type) {
                69 ->
                    (item as AdItemSmall).nativeAd.destroy()
                96 ->
                    (item as AdItemMedium).nativeAd.destroy()
            }
        }

    }


    /**
     * Inner class, so it can use the adapter's carItems, carRepository, isLongPressed and
     * disappearingResolver. As an AnimateViewHolder it supplies its own add and remove animations.
     */
    inner class CarViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        @LayoutRes itemLayout: Int
    ) : AbstractViewHolder(inflater, parent, itemLayout), AnimateViewHolder {


        /**
         * The views are looked up once per holder and reused across binds. The class and
         * wheel-drive views are looked up inside their included cards.
         */
        private val picText: CardView = itemView.findViewById(R.id.cardPicText)
        private val classLayout: RelativeLayout = itemView.findViewById(R.id.classTypeLayout)
        private val classCard: CardView = classLayout.findViewById(R.id.class_include)
        private val rarityClass: TextView = classCard.findViewById(R.id.textClass)
        private val rarityNumber: TextView = classCard.findViewById(R.id.textClassNumber)
        private val wdCard: CardView = classLayout.findViewById(R.id.wd_include)
        private val textWd: TextView = wdCard.findViewById(R.id.textWheel)
        private val imageWd: ImageView = wdCard.findViewById(R.id.ImgWheel)
        private val image: ImageView = itemView.findViewById(R.id.carLogo)
        private val manufacturer: TextView = itemView.findViewById(R.id.textManufacture)
        private val unlock: TextView = itemView.findViewById(R.id.textUnlock)
        private val quantity: TextView = itemView.findViewById(R.id.textQuantityCar)
        private val cardQuantity: CardView = itemView.findViewById(R.id.cardQuantity)
        private val cardQuantityClickable: CardView =
            itemView.findViewById(R.id.cardQuantityClickable)
        private val cardRarity: CardView = itemView.findViewById(R.id.cardRarity)
        private val textRarity: TextView = itemView.findViewById(R.id.textRarity)
        private val cardLayout: RelativeLayout = itemView.findViewById(R.id.card_main)
        private val cardFavoriteClickable: CardView =
            itemView.findViewById(R.id.cardFavoriteClickable)
        private val iconFavorite: ImageView = itemView.findViewById(R.id.iconFavorite)


        @SuppressLint("SetTextI18n")
        fun bind(car: Car) {
            imageCardSet(image, convertModelNames(car))
            raritySet(car, cardRarity)
            classSet(car.pI.substringBefore(' '), classCard)
            //Card Resolver
            cardViewResolve(
                car,
                itemView,
                cardLayout,
                quantity,
                cardQuantity,
                classCard,
                wdCard,
                cardRarity,
                picText,
                manufacturer,
                unlock
            )
            //Unlock TextView
            unlock.text = car.typeUnlock
            //Quantity TextView
            quantity.text = car.quantity.toString()
            //Rarity TextView
            textRarity.text = "  ${car.rarity}".uppercase()
            //Rarity Class TextView
            rarityClass.text = car.pI.substringBefore(' ')
            //Rarity Number TextView
            rarityNumber.text = car.pI.substringAfter(' ')
            //Manufacture TextView
            manufacturer.text = "${car.manufacturer} ${car.model} ${car.year}"
            //Wheel Drive TextView
            textWd.text = car.wheel_drive.uppercase(Locale.getDefault())
            //Wheel Drive Image
            imageWd.setImageDrawable(
                ContextCompat.getDrawable(
                    ForzaApp.applicationContext(),
                    getDrawable(car.wheel_drive)
                )
            )
            // The favorite icon reflects the current flag. The click handler below changes the
            // flag but does not redraw this icon itself.
            if (car.favorite) iconFavorite.setImageDrawable(
                ContextCompat.getDrawable(
                    ForzaApp.applicationContext(),
                    getDrawable("icon_fav_added")
                )
            )
            else iconFavorite.setImageDrawable(
                ContextCompat.getDrawable(
                    ForzaApp.applicationContext(),
                    getDrawable("icon_fav")
                )
            )
            //On Favorite Click
            cardFavoriteClickable.setOnClickListener {
                // The new favorite flag is written through the repository and applied by
                // updateItemSoft. The drawer menu is rebuilt only when it is showing Favourites.
                car.favorite = !car.favorite
                carRepository.update(car)
                updateItemSoft(car)
                if (ForzaApp.getStringState("nav_type") == "Favourites") {
                    ForzaApp.mainActivity()?.navSlider?.itemAdapter?.set(setDrawerMenu("Favourites"))
                }
            }
            // The quantity TextView is passed to the dialog along with the car.
            cardQuantityClickable.setOnClickListener { CustomDialog.showQuantity(car, quantity) }
            //On Quantity LongClick
            cardQuantityClickable.setOnLongClickListener {
                // A long press on the quantity card resets the car to zero copies and not owned,
                // redraws the card, and stores the change. Returning true consumes the long click.
                car.quantity = 0
                car.owned = false
                quantity.text = "0"
                //Update card after click
                cardViewResolve(
                    car,
                    itemView,
                    cardLayout,
                    quantity,
                    cardQuantity,
                    classCard,
                    wdCard,
                    cardRarity,
                    picText,
                    manufacturer,
                    unlock
                )
                //Disappears card after click
                if (ForzaApp.getStringState("nav_view_bottom") != "navigation_not_owned" && bindingAdapterPosition > -1) {
                    // The position is read at click time, since rows above may have been removed
                    // after binding; a pending update leaves no position.
                    disappearingResolver(bindingAdapterPosition)
                }
                //Update card in database
                carRepository.update(car)
                // In main content, a local refresh also runs with the flags shown.
                if (ForzaApp.getStringState("content_type") == "main")
                    carRepository
                        .updateLocal(false, true, true, false)
                true
            }
            //On Item Click
            itemView.setOnClickListener {
                // Clicks do nothing unless the "lock" state is exactly "false".
                if (ForzaApp.getStringState("lock") == "false") {
                    try {
                        ForzaApp.appContainer().swapped = false
                        //Free places left in the garage
                        val totalAmount = Constants.GARAGE_SPACE - carRepository.getSumQuantity()
                        // An owned car can always be toggled. A car that is not owned needs at
                        // least one free slot and at least as many free slots as its quantity.
                        // Example: with 2 slots free, an unowned car with quantity 3 is refused
                        // and the warning toast shows. With quantity 0, it becomes owned with
                        // quantity 1.
                        if ((totalAmount > 0 && !car.owned && totalAmount >= car.quantity) || car.owned) {
                            // Only the quantities 0 and 1 are adjusted. An owned car with quantity
                            // 3 becomes not owned and keeps 3.
                            if (!car.owned && car.quantity == 0) {
                                car.quantity = 1
                                quantity.text = "1"
                            } else if (car.owned && car.quantity == 1) {
                                car.quantity = 0
                                quantity.text = "0"
                            }
                            car.owned = !car.owned
                            //Update card in database
                            carRepository.update(car)
                            // In main content, a local refresh runs with flags that depend on the
                            // current tab. Other tab values skip it.
                            if (ForzaApp.getStringState("content_type") == "main")
                                when (ForzaApp.getStringState("nav_view_bottom")) {
                                    "navigation_all" -> carRepository
                                        .updateLocal(false, true, true, false)
                                    "navigation_owned" -> carRepository
                                        .updateLocal(true, false, true, false)
                                    "navigation_not_owned" -> carRepository
                                        .updateLocal(true, true, false, false)
                                }
                            //Update card after click
                            cardViewResolve(
                                car,
                                itemView,
                                cardLayout,
                                quantity,
                                cardQuantity,
                                classCard,
                                wdCard,
                                cardRarity,
                                picText,
                                manufacturer,
                                unlock
                            )
                            //Disappears card after click
                            if (bindingAdapterPosition > -1) disappearingResolver(bindingAdapterPosition)
                        } else {
                            // Cancels the previous warning so the new one replaces it instead of
                            // waiting behind it.
                            warningToast?.apply { cancel() }
                            warningToast =
                                ToastyFabric.get(ToastyType.WARNING, "Garage Is Full")
                            warningToast?.apply { show() }
                        }
                    } catch (e: Exception) {
                        // Any exception raised in the handler, including one from the repository,
                        // is shown as an error toast containing its text.
                        errorToast?.apply { cancel() }
                        errorToast = ToastyFabric.get(ToastyType.ERROR, e.toString())
                        errorToast?.apply { show() }
                    }
                }
            }
            // Local to this bind. It is non-null while the long-press lift animation runs, so a
            // second long press during that animation starts nothing.
            var anim: Animator? = null

            // Every touch event on the card is fed to this detector, and only the long press is
            // handled.
            val detector = GestureDetector(ForzaApp.applicationContext(), object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    // `isLongPressed` belongs to the adapter, not the holder. It tells the
                    // following ACTION_UP to skip the click, and it is reset on that event or a
                    // cancel.
                    isLongPressed = true
                    if (anim == null) {
                        anim = animateViewUpFast(itemView)
                        anim?.addListener(object : AnimatorListenerAdapter() {
                            // anim is cleared first so the next long press can animate again. The
                            // specs screen opens only after the lift has finished, and any failure
                            // in opening it is only printed.
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                anim = null
                                try {
                                    ForzaApp.mainActivity()?.showSpecs(itemView, car, convertModelNames(car))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        anim?.start()
                    }
                }
            })

            //On Item Touch
            itemView.setOnTouchListener { v, e ->
                detector.onTouchEvent(e)
                // The touch listener returns true, so the view's own click detection never sees
                // these events. The click is raised here by performClick on ACTION_UP. After a
                // long press, that ACTION_UP only clears the flag, because the lift animation has
                // already run. Every ACTION_MOVE restarts the up animation.
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        itemView.isPressed = true
                        animateViewDown(itemView).start()
                    }
                    MotionEvent.ACTION_UP -> {
                        itemView.isPressed = false
                        if (!isLongPressed) {
                            v.performClick()
                            animateViewUp(itemView).start()
                        } else isLongPressed = false
                    }
                    MotionEvent.ACTION_MOVE -> animateViewUp(itemView).start()
                    MotionEvent.ACTION_CANCEL -> {
                        itemView.isPressed = false
                        isLongPressed = false
                        animateViewUp(itemView).start()
                    }
                }
                true
            }
        }

        /**
         * Start state for the add animation: fully transparent and at 95% scale. animateAddImpl
         * then brings the card to full opacity and size over 100 ms.
         */
        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            holder.itemView.alpha = 0f
            holder.itemView.scaleX = 0.95f
            holder.itemView.scaleY = 0.95f
        }

        /**
         * No start state is set for removal, so the card starts from however it currently looks.
         */
        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {

        }

        override fun animateAddImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            holder.itemView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100)
                .setListener(listener)
                .setStartDelay(0)
                .start()
        }

        /**
         * Removal fades the card out while growing it to 150% over 100 ms. The listener lets the
         * animator know when it is done.
         */
        override fun animateRemoveImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            holder.itemView.animate()
                .alpha(0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .setDuration(100)
                .setListener(listener)
                .setStartDelay(0)
                .start()
        }
    }


















/**
 * Binds a native ad into a TemplateView styled by the current theme. It serves both the small and
 * the medium ad layout. A tap on the card performs the ad's call-to-action click and then removes
 * the ad row.
 */
inner class AdViewHolder(inflater: LayoutInflater, parent: ViewGroup, @LayoutRes itemLayout: Int) : AbstractViewHolder(
    inflater,
    parent,
    itemLayout
) {

    private lateinit var template: TemplateView
    private lateinit var cardAdClickable: CardView

    /**
     * Divides a pixel dimension by the scaled density, so setting it as a text size reproduces the
     * resource's ssp value. Example: 33 px at scaledDensity 3 gives 11.
     */
    private fun getSizeDp(size: Float): Float {
        val metrics = ForzaApp.applicationContext().resources.displayMetrics
        return size / metrics.scaledDensity
    }

    private fun getColorDrawable(color: Int): ColorDrawable {
        return ColorDrawable(ContextCompat.getColor(ForzaApp.applicationContext(), color))
    }

    fun bind(nativeAd: NativeAd) {
        // Tablets use the smaller _9ssp dimension and other devices _11ssp. All four text sizes
        // use it.
        val sizedInDp =
            if (ForzaApp.isTablet()) R.dimen._9ssp
            else R.dimen._11ssp
        template = itemView.findViewById(R.id.id_ad_template_view)
        cardAdClickable = itemView.findViewById(R.id.ad_clickable)
        //Apply the theme
        lateinit var styles: NativeTemplateStyle
        // The four themes build the same style and differ only in colors. Light uses black text
        // and the other three use white. The theme state must be one of these four values, because
        // styles is a lateinit local and reading it unset at setStyles throws
        // UninitializedPropertyAccessException.
        when (ForzaApp.getStringState("theme")) {
            "dark" -> styles = NativeTemplateStyle.Builder()
                .withCallToActionBackgroundColor(getColorDrawable(R.color.DarkPrimaryHalf))
                .withSecondaryTextBackgroundColor(getColorDrawable(R.color.DarkCard))
                .withTertiaryTextBackgroundColor(getColorDrawable(R.color.DarkCard))
                .withPrimaryTextBackgroundColor(getColorDrawable(R.color.DarkCard))
                .withMainBackgroundColor(getColorDrawable(R.color.DarkCard))
                .withPrimaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withSecondaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withTertiaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTextTypeface(
                    ResourcesCompat
                        .getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold)
                )
                .withPrimaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withSecondaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withTertiaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withCallToActionTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withPrimaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withSecondaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withTertiaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .build()
            "light" -> styles = NativeTemplateStyle.Builder()
                .withCallToActionBackgroundColor(getColorDrawable(R.color.LightOwned))
                .withSecondaryTextBackgroundColor(getColorDrawable(R.color.LightDimOwned))
                .withTertiaryTextBackgroundColor(getColorDrawable(R.color.LightDimOwned))
                .withPrimaryTextBackgroundColor(getColorDrawable(R.color.LightDimOwned))
                .withMainBackgroundColor(getColorDrawable(R.color.LightDimOwned))
                .withPrimaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.black))
                .withSecondaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.black))
                .withCallToActionTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.black))
                .withTertiaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.black))
                .withCallToActionTextTypeface(
                    ResourcesCompat
                        .getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold)
                )
                .withPrimaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withSecondaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withTertiaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withCallToActionTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withPrimaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withSecondaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withTertiaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .build()
            "blue_indigo" -> styles = NativeTemplateStyle.Builder()
                .withCallToActionBackgroundColor(getColorDrawable(R.color.BlueIndigoOwned))
                .withSecondaryTextBackgroundColor(getColorDrawable(R.color.BlueIndigoCard))
                .withTertiaryTextBackgroundColor(getColorDrawable(R.color.BlueIndigoCard))
                .withPrimaryTextBackgroundColor(getColorDrawable(R.color.BlueIndigoCard))
                .withMainBackgroundColor(getColorDrawable(R.color.BlueIndigoCard))
                .withPrimaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withSecondaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withTertiaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTextTypeface(
                    ResourcesCompat
                        .getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold)
                )
                .withPrimaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withSecondaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withTertiaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withCallToActionTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withPrimaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withSecondaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withTertiaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .build()
            "default" -> styles = NativeTemplateStyle.Builder()
                .withCallToActionBackgroundColor(getColorDrawable(R.color.DefaultPrimary))
                .withSecondaryTextBackgroundColor(getColorDrawable(R.color.DefaultCard))
                .withTertiaryTextBackgroundColor(getColorDrawable(R.color.DefaultCard))
                .withPrimaryTextBackgroundColor(getColorDrawable(R.color.DefaultCard))
                .withMainBackgroundColor(getColorDrawable(R.color.DefaultCard))
                .withPrimaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withSecondaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withTertiaryTextTypefaceColor(ContextCompat.getColor(ForzaApp.applicationContext(), android.R.color.white))
                .withCallToActionTextTypeface(
                    ResourcesCompat
                        .getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold)
                )
                .withPrimaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withSecondaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withTertiaryTextTypeface(ResourcesCompat.getFont(ForzaApp.applicationContext(), R.font.roboto_condensed_bold))
                .withCallToActionTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withPrimaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withSecondaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .withTertiaryTextSize(getSizeDp(ForzaApp.applicationContext().resources.getDimension(sizedInDp)))
                .build()
        }
        // The style is applied before the ad is set on the template.
        template.setStyles(styles)
        //Set the native ad
        template.setNativeAd(nativeAd)
        //On Ad Click
        cardAdClickable.setOnClickListener {
            // The position is read at click time, and the row must still be in range and be an ad
            // type (69, 96 or 66), since earlier removals can shift rows after binding. The
            // call-to-action click runs first, and then the ad row is removed and the removal is
            // reported.
            val size = carItems.size
            if (bindingAdapterPosition in 0 until size &&
                (carItems[bindingAdapterPosition].type == 69 ||
                        carItems[bindingAdapterPosition].type == 96 ||
                        carItems[bindingAdapterPosition].type == 66)
            ) {
                template.findViewById<Button>(R.id.cta).performClick()
                carItems.removeAt(bindingAdapterPosition)
                notifyItemRemoved(bindingAdapterPosition)
            }
        }
    }
}
}

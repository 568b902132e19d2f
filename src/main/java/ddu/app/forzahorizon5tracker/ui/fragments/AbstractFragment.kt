/*
 * Shows a list of cars in a RecyclerView grid that loads in pages and has native ads mixed in
 * among the rows. carList holds the full sorted list and pagedCarList holds the leading part the
 * adapter shows. swap and updateList refill both lists, the scroll listener calls loadMore to
 * append more pages, and tryAddAd and addNativeAd insert ad rows at random spots away from other
 * ads. The isLoading and isLoadingAd flags keep page loads and ad loops from overlapping. The
 * allowUpdate flag lets the next view-model update through once.
 */
package ddu.app.forzahorizon5tracker.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.paris.Paris
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.appContainer
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.applicationContext
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.getStringState
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.isTablet
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.viewModel
import ddu.app.forzahorizon5tracker.common.extensions.adCount
import ddu.app.forzahorizon5tracker.common.extensions.sortAllFragment
import ddu.app.forzahorizon5tracker.common.extensions.sortNotOwnedFragment
import ddu.app.forzahorizon5tracker.common.extensions.sortOwnedFragment
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.adapters.CarAdapter
import ddu.app.forzahorizon5tracker.ui.adapters.viewholders.AbstractViewHolder
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdItemMedium
import ddu.app.forzahorizon5tracker.ui.recycler_items.AdItemSmall
import ddu.app.forzahorizon5tracker.ui.recycler_items.EmptyItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.ListItem
import ddu.app.forzahorizon5tracker.ui.recycler_items.LoadingItem
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses supply fragmentTag. That tag is passed to CarAdapter and picks the sort order in
 * sortList.
 */
abstract class AbstractFragment : Fragment() {

    private val layout = R.layout.fragment_layout

    private val recyclerViewId = R.id.recycler_view_fragment

    /**
     * This is null before onCreateView runs and again after onDestroy.
     */
    var listRecycleView: RecyclerView? = null

    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var carAdapter: CarAdapter? = null

    private var root: View? = null

    /**
     * This is true from the moment a page load is triggered until loadMore's delayed block ends.
     * It stops repeated scroll events from starting more loads.
     */
    private var isLoading: Boolean = false

    /**
     * This is true while a tryAddAd run is in progress, so swap and loadMore do not start a second
     * one.
     */
    private var isLoadingAd: Boolean = false

    /**
     * These position fields are recomputed on every scroll event and are only read inside the
     * scroll listener.
     */
    private var visibleThreshold = 0

    private var firstVisibleItem = 0

    private var totalItemCount = 0

    private var lastCompleteVisibleItem = 0

    private var firstCompleteVisibleItem = 0

    /**
     * This holds the grid manager from onCreateView; GridLayoutManager extends
     * LinearLayoutManager. The scroll listener queries positions through it.
     */
    private var viewCarManager: LinearLayoutManager? = null

    /**
     * This is a one-shot gate. onViewCreated applies one view-model update only while it is true,
     * then clears it.
     */
    private var allowUpdate: Boolean = false

    /**
     * This is the complete sorted list; pagedCarList is always filled from its start in index
     * order.
     */
    var carList: MutableList<Car> = mutableListOf()

    var pagedCarList: MutableList<Car> = mutableListOf()

    /**
     * This posts loadMore's work to the main thread. onDestroy sets it to null, after which
     * loadMore posts nothing.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * These factors scale how far and how fast visible rows move when the list is overscrolled or
     * flung against an edge.
     */
    private val overscrollTranslationMagnitude = 0.4f

    private val flingTranslationMagnitude = 0.2f

    abstract val fragmentTag: Int

    /**
     * Call this before the view model emits, so the next emission reaches updateList.
     */
    fun allowUpdate(state: Boolean) {
        this.allowUpdate = state
    }

    /**
     * The view is built in this order: inflate, theme, edge effect, layout manager, adapter, then
     * scroll listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        root = inflater.inflate(layout, container, false)

        listRecycleView = root?.findViewById(recyclerViewId)

        carAdapter = CarAdapter(inflater, fragmentTag)

        // Theme names other than the four listed leave the layout's own style unchanged. The same
        // applies to the glow colour below.
        when (getStringState("theme")) {
            "dark" -> Paris.style(root).apply(R.style.Dark_Fragment)
            "light" -> Paris.style(root).apply(R.style.LightTheme_Fragment)
            "blue_indigo" -> Paris.style(root).apply(R.style.BlueIndigo_Fragment)
            "default" -> Paris.style(root).apply(R.style.DefaultTheme_Fragment)
        }

        // Pulling, releasing or flinging at an edge moves every visible row instead of only
        // drawing the glow.
        listRecycleView?.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {

            override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
                val context = recyclerView.context

                // Moves each visible row by sign × width × deltaDistance × 0.4. For example, width
                // 1000 and delta 0.05 give 20 px. It is negative at the bottom edge, so rows move
                // up there.
                fun handlePull(deltaDistance: Float) {
                    val sign = if (direction == DIRECTION_BOTTOM) -1 else 1
                    val translationYDelta =
                        sign * recyclerView.width * deltaDistance * overscrollTranslationMagnitude
                    // Each holder's running translationY animation is cancelled first, so it does
                    // not fight the drag offset that is added.
                    recyclerView.forEachVisibleHolder<AbstractViewHolder> { holder: AbstractViewHolder ->
                        holder.translationY.cancel()
                        holder.itemView.translationY += translationYDelta
                    }
                }


                // Both onPull overloads are overridden, so the rows move whichever one the
                // platform calls.
                val edgeEffect = object : EdgeEffect(context) {
                    override fun onPull(deltaDistance: Float) {
                        super.onPull(deltaDistance)
                        handlePull(deltaDistance)
                    }

                    override fun onPull(deltaDistance: Float, displacement: Float) {
                        super.onPull(deltaDistance, displacement)
                        handlePull(deltaDistance)
                    }

                    // On release, each visible holder's rotation and translationY animations are
                    // started so the rows settle back.
                    override fun onRelease() {
                        super.onRelease()
                        recyclerView.forEachVisibleHolder { holder: AbstractViewHolder ->
                            holder.rotation.start()
                            holder.translationY.start()
                        }
                    }

                    // A fling into the edge becomes a start velocity of velocity × 0.2, negated at
                    // the bottom edge. For example, 3000 gives ±600.
                    override fun onAbsorb(velocity: Int) {
                        super.onAbsorb(velocity)
                        val sign = if (direction == DIRECTION_BOTTOM) -1 else 1
                        val translationVelocity = sign * velocity * flingTranslationMagnitude
                        recyclerView.forEachVisibleHolder { holder: AbstractViewHolder ->
                            holder.translationY.setStartVelocity(translationVelocity).start()
                        }
                    }
                }
                when (getStringState("theme")) {
                    "dark" -> edgeEffect.color = ContextCompat.getColor(recyclerView.context, R.color.DarkPrimaryGlowFragment)
                    "light" -> edgeEffect.color = ContextCompat.getColor(recyclerView.context, R.color.LightPrimaryGlowFragment)
                    "blue_indigo" -> edgeEffect.color = ContextCompat.getColor(recyclerView.context, R.color.BlueIndigoPrimaryGlowFragment)
                    "default" -> edgeEffect.color = ContextCompat.getColor(recyclerView.context, R.color.DefaultPrimaryGlowFragment)
                }

                return edgeEffect
            }
        }

        // This plain manager is replaced by the grid manager below unless setup throws first.
        viewCarManager = LinearLayoutManager(applicationContext())

        // Any exception in this block, such as a non-numeric radio_per_row, only shows an error
        // toast. The list is then left without a layout manager, adapter or scroll listener.
        try {

            val radioPerRow = getStringState("radio_per_row").toInt()

            val mGridLayoutManager = GridLayoutManager(applicationContext(), radioPerRow)

            // Spans are chosen by view type. With radioPerRow 2, type 1 rows sit two per row and
            // every other type fills a whole row.
            mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                override fun getSpanSize(position: Int): Int {

                    return when (carAdapter?.getItemViewType(position)) {

                        1 -> {

                            1

                        }

                        // small ad item
                        69 -> {

                            // Type 69 rows take 3 spans on a tablet and a full row otherwise.
                            if (isTablet()) 3 else radioPerRow
                        }

                        else -> {

                            radioPerRow

                        }
                    }
                }
            }
            mLayoutManager = mGridLayoutManager

            this.viewCarManager = mGridLayoutManager
            // Item prefetch is turned off on the grid manager.
            this.viewCarManager?.isItemPrefetchEnabled = false

            this.listRecycleView?.apply {
                setHasFixedSize(true)
                layoutManager = viewCarManager
                adapter = carAdapter

                itemAnimator = LandingAnimator().apply {
                    moveDuration = 100L
                }
            }

            // The listener reads positions from viewCarManager, so it is added only after that
            // manager is set.
            addScrollerListener()
            // Cars that arrived before this view existed are shown now.
            if (pagedCarList.isNotEmpty()) carAdapter?.swap(pagedCarList, false)

        } catch (e: Exception) {

            ToastyFabric.get(ToastyType.ERROR, e.toString()).show()
        }

        return root
    }

    /**
     * When the last fully visible row is within about one screenful of the end, this appends a
     * LoadingItem row and loads the next page.
     */
    private fun addScrollerListener() {

        listRecycleView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // findLast/FirstCompletelyVisibleItemPosition return -1 when no row is fully
                    // visible.
                    totalItemCount = viewCarManager?.itemCount ?: 0
                    lastCompleteVisibleItem = viewCarManager?.findLastCompletelyVisibleItemPosition() ?: 0
                    firstCompleteVisibleItem = viewCarManager?.findFirstCompletelyVisibleItemPosition() ?: 0

                    // The threshold is the number of fully visible rows minus one. With rows 4 to
                    // 9 fully visible it is 5, so a list of 14 or fewer items triggers a load.
                    visibleThreshold = lastCompleteVisibleItem - firstCompleteVisibleItem

                    firstVisibleItem = viewCarManager?.findFirstVisibleItemPosition() ?: 0

                    if (!isLoading) {
                        if (totalItemCount <= lastCompleteVisibleItem + visibleThreshold) {
                            // Nothing is loaded once every car in carList is already paged.
                            if (pagedCarList.size < carList.size) {

                                // Changes to the adapter's rows are posted to the RecyclerView's
                                // queue rather than made inside the scroll callback.
                                carAdapter?.mRecyclerView?.post {

                                    carAdapter?.carItems?.add(LoadingItem())

                                    carAdapter?.carItems?.size?.minus(1)
                                        ?.let { carAdapter?.notifyItemInserted(it) }

                                }

                                loadMore()

                                // isLoading is set after loadMore returns. This is fine because
                                // loadMore's work runs at least 800 ms later on the handler.
                                isLoading = true
                            }
                        }
                    }

                    // When the adapter reports no rows, an EmptyItem is inserted at position 0.
                    if (totalItemCount == 0) {

                        carAdapter?.mRecyclerView?.post {

                            carAdapter?.carItems?.add(EmptyItem())

                            carAdapter?.notifyItemInserted(0)

                        }
                    }

                }
            }
        )
    }

    /**
     * Appends the first cars of carList to pagedCarList. Callers clear pagedCarList first.
     */
    private fun load(size: Int = 0) {

        val carCount: Int = carList.size

        // With size 0 the first page is min(carList.size, loadingSize) cars. For example,
        // loadingSize 20 and 7 cars give lastIndex 6, so 7 cars are added. A positive size loads
        // exactly that many.
        val lastIndex: Int = if (size == 0) {
            if (carCount <= appContainer().loadingSize - 1) {
                carCount - 1
            } else {
                appContainer().loadingSize - 1
            }
        } else {
            size - 1
        }

        // An empty carList with size 0 gives lastIndex -1, so nothing is added.
        if (lastIndex >= 0) {

            for (i in 0..lastIndex) {
                pagedCarList.add(carList[i])
            }

        }
    }

    /**
     * Appends the next page of up to loadingSize cars after an 800 ms delay on the main thread,
     * then refreshes the adapter.
     */
    protected open fun loadMore() {

        handler?.postDelayed(
            {
                val from: Int = pagedCarList.size
                // The slice is clamped to the end of carList. From 20 with loadingSize 20 and 30
                // cars, to is 30 and 10 cars are added.
                val to: Int = if (from + appContainer().loadingSize > carList.size) {
                    carList.size
                } else {
                    from + appContainer().loadingSize
                }
                for (i in from until to) {
                    pagedCarList.add(carList[i])
                }

                activity?.runOnUiThread {
                    carAdapter?.swap(pagedCarList, false)
                }

                // After each page, an ad pass starts unless one is already running.
                if (!isLoadingAd) {
                    if (pagedCarList.size > 0) {
                        isLoadingAd = true
                        CoroutineScope(Dispatchers.Default).launch {
                            tryAddAd()
                        }
                    }
                }

                // Clearing isLoading here lets the scroll listener trigger the next page.
                isLoading = false
            }, 800
        )
    }

    /**
     * Every attached child must have a holder of type T, otherwise the cast throws.
     */
    inline fun <reified T : RecyclerView.ViewHolder> RecyclerView.forEachVisibleHolder(
        action: (T) -> Unit
    ) {
        for (i in 0 until childCount) {
            action(getChildViewHolder(getChildAt(i)) as T)
        }
    }

    /**
     * Drops the references held by this fragment and the adapter, and sets the view model's data
     * to an empty list.
     */
    private fun clearMemory() {

        viewModel()?.setData(mutableListOf())
        listRecycleView?.adapter = null
        listRecycleView = null
        viewCarManager = null
        mLayoutManager = null
        carList = mutableListOf()
        pagedCarList = mutableListOf()
        carAdapter?.destroyObjects()
        carAdapter = null
        handler = null
        root = null

    }

    override fun onDestroy() {
        super.onDestroy()
        clearMemory()
        try {
            Runtime.getRuntime().gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tags 0, 1 and 2 pick a fixed order. Tag 3 follows the stored nav_view_bottom choice. Any
     * other tag or unknown choice returns an unsorted copy.
     */
    private fun sortList(list: List<Car>): MutableList<Car> {

        var sorted = list.toMutableList()

        when (fragmentTag) {
            0 ->
                sorted = list.sortAllFragment()
            1 ->
                sorted = list.sortOwnedFragment()
            2 ->
                sorted = list.sortNotOwnedFragment()
            3 -> {
                when (getStringState("nav_view_bottom")) {
                    "navigation_all" ->
                        sorted = list.sortAllFragment()
                    "navigation_owned" ->
                        sorted = list.sortOwnedFragment()
                    "navigation_not_owned" ->
                        sorted = list.sortNotOwnedFragment()
                }
            }
        }

        return sorted
    }

    fun getCurrentAdapter(): CarAdapter? {

        return carAdapter
    }

    /**
     * Rebuilds both lists from new data and tries to keep about as many cars paged as before.
     */
    private fun updateList(list: List<Car>) {

        val newSize: Int = sortList(list).size

        val heldSize: Int = carList.size

        val pagedSize: Int = pagedCarList.size

        // If the list grew, the growth is added to the paged count: held 100, paged 40 and new 103
        // give 43. If the list shrank below the paged count, all of the new list loads. With
        // nothing paged yet, the whole new list is loaded.
        val loadSize: Int = if (pagedSize > 0) {
            if (newSize > heldSize) {
                newSize - heldSize + pagedSize

            } else if (newSize > pagedSize) {
                pagedSize

            } else {
                newSize

            }
        } else {
            newSize
        }

        carList.clear()
        pagedCarList.clear()
        // sortList runs again here, separately from the call used for newSize.
        carList.addAll(sortList(list))

        load(loadSize)

        carAdapter?.swap(pagedCarList, false)

    }

    /**
     * Replaces all data and shows the first page, or the first size cars when size > 0. animate is
     * passed to the adapter. search true skips starting an ad pass.
     */
    fun swap(list: List<Car>, size: Int = 0, animate: Boolean = true, search: Boolean = false) {

        carList.clear()
        pagedCarList.clear()
        carList.addAll(sortList(list))
        load(size)
        carAdapter?.swap(pagedCarList, animate)
        if (!isLoadingAd) {
            if (!search) {
                if (pagedCarList.size > 0) {
                    isLoadingAd = true
                    CoroutineScope(Dispatchers.Default).launch {
                        tryAddAd()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view's lifecycle. Emissions are ignored unless allowUpdate
        // was set, and each accepted one clears it.
        viewModel()
            ?.data?.observe(viewLifecycleOwner) { list ->
                if (allowUpdate) {

                    updateList(list)

                    allowUpdate = false
                }
            }
    }

    /**
     * The ad loop runs on the main thread. isLoadingAd is cleared only after the loop ends.
     */
    private suspend fun tryAddAd() {

        try {

            // The adapter's rows change on the main thread, so they are read there too
            CoroutineScope(Dispatchers.Main).launch {

                val job: Deferred<Unit> = async {

                    if (adCount(getCurrentAdapter()?.carItems) > -1) {

                        // With 0–25 paged cars, a single ad is requested only when there are at
                        // least 10.
                        if (pagedCarList.size in 0..25) {

                            if (pagedCarList.size in 10..25) {
                                addNativeAd()
                            }
                        } else {
                            // one ad for every 25 loaded cars, retried every 5 seconds
                            loop@ while (adCount(getCurrentAdapter()?.carItems) < pagedCarList.size / 25) {

                                // Aiming for one ad per 25 paged cars, 60 cars target 2. The loop
                                // stops if the adapter is missing or empty, or nothing is paged.
                                if ((getCurrentAdapter()?.carItems?.size == 0) || (getCurrentAdapter() == null) || (pagedCarList.size == 0)) {

                                    break@loop

                                } else if (adCount(getCurrentAdapter()?.carItems) >= pagedCarList.size / 25) {

                                    break@loop

                                } else {

                                    // The ad request is launched as a child coroutine. The 5 s
                                    // delay gives the asynchronous load time to insert its row
                                    // before the count is checked again.
                                    launch(Dispatchers.Default) {

                                        addNativeAd()
                                    }

                                    delay(5000)
                                }
                            }
                        }
                    }
                }

                job.await()

                isLoadingAd = false
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Requests one native ad using the unit id from resources. The callback wraps it in a small or
     * medium ad row.
     */
    private fun addNativeAd() {

        AdLoader.Builder(applicationContext(), applicationContext().resources.getString(R.string.ad_native_id))

            .forNativeAd { nativeAd: NativeAd ->

                if (pagedCarList.size > 0) {

                    val nativeItem = pickRandomAd()

                    when (nativeItem.type) {

                        69 -> {

                            (nativeItem as AdItemSmall).setNativeAd(nativeAd)
                        }

                        96 -> {

                            (nativeItem as AdItemMedium).setNativeAd(nativeAd)
                        }
                    }

                    // The ad row is inserted at a random spaced position only when at least 10
                    // cars are paged. Otherwise the loaded ad is destroyed unused.
                    if (pagedCarList.size >= 10) {

                        val pos: Int = searchPos()

                        getCurrentAdapter()?.carItems?.add(
                            pos,
                            nativeItem
                        )

                        getCurrentAdapter()?.notifyItemInserted(pos)

                    } else {

                        nativeAd.destroy()
                    }

                } else {

                    nativeAd.destroy()
                }
            }

            .withNativeAdOptions(NativeAdOptions.Builder()
                .build())

            .build()

            .loadAds(AdRequest.Builder()

                .build(), 1)
    }

    /**
     * Picks a random row index whose neighbourhood has no ad. For 30 rows with distance 10, no ad
     * may sit within 10 rows on either side.
     */
    private fun searchPos(): Int {

        val size: Int = getCurrentAdapter()?.carItems?.size ?: 0

        var pos: Int = (0 until size).random()

        var distance = 10

        var tries = 0

        // after every 20 failed tries the required distance to other ads shrinks by one
        while (isAdNear(pos, distance)) {

            pos = (0 until size).random()

            tries += 1

            if (tries == 20) {

                distance -= 1

                tries = 0

            }
        }

        // The result is clamped to 0 if it is negative.
        return if (pos < 0) 0 else pos
    }

    private fun pickRandomAd(): ListItem {

        // small ads are picked 6 times out of 10
        return when ((1..10).random()) {

            2, 4, 8, 10 -> AdItemMedium()

            else -> AdItemSmall()
        }
    }

    /**
     * Returns true if the row at pos, or any row up to max rows before or after it, has type 69,
     * 96 or 66. The scan stops at either end of the list.
     */
    private fun isAdNear(pos: Int, max: Int): Boolean {

        try {

            // 69 and 96 are the small and medium ad item types
            when (getCurrentAdapter()?.carItems?.get(pos)?.type) {

                69 -> {

                    return true
                }

                96 -> {

                    return true
                }

                66 -> {

                    return true
                }
            }

            for (i in 1..max) {

                val index = pos - i

                if (index < 0) break

                when (getCurrentAdapter()?.carItems?.get(index)?.type) {

                    69 -> {

                        return true
                    }

                    96 -> {

                        return true
                    }

                    66 -> {

                        return true
                    }
                }
            }

            for (i in 1..max) {

                val index = pos + i
                // A missing adapter counts as one row here, so lastIndex is 0.
                val lastIndex = (getCurrentAdapter()?.carItems?.size ?: 1) - 1

                if (index > lastIndex) break

                when (getCurrentAdapter()?.carItems?.get(index)?.type) {

                    69 -> {

                        return true
                    }

                    96 -> {

                        return true
                    }

                    66 -> {

                        return true
                    }
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

        // This is also returned after any exception, and when the adapter is null, since null
        // types match no case.
        return false
    }
}

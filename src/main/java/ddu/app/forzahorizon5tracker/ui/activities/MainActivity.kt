/*
 * Runs the car tracker's main screen. It applies the stored theme, then builds two drawers, a
 * bottom tab bar bound to a ViewPager2, and a toolbar with search and bulk actions. Drawer and tab
 * choices then drive a CarViewModel. Almost every decision reads a string from
 * ForzaApp.getStringState, such as "theme", "content_type" ("main" or "alternative"), "nav_view",
 * "nav_type" or "nav_view_bottom", and writes choices back with setState. Drawer clicks store the
 * chosen item, request matching data and reset the subtitle, while tab changes recount the
 * subtitle from the view model's current data.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.EdgeEffect
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.mikepenz.materialdrawer.holder.ColorHolder
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.util.addStickyDrawerItems
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.MainActivityInterface
import ddu.app.forzahorizon5tracker.common.extensions.getDrawerItemName
import ddu.app.forzahorizon5tracker.common.extensions.selectAll
import ddu.app.forzahorizon5tracker.common.extensions.setDrawerMenu
import ddu.app.forzahorizon5tracker.common.extensions.setTint
import ddu.app.forzahorizon5tracker.common.extensions.sharedValuesInit
import ddu.app.forzahorizon5tracker.common.extensions.uncheckAllFav
import ddu.app.forzahorizon5tracker.common.external_libs.navigationtabbar.ntb.NavigationTabBar
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.dao.models.Car
import ddu.app.forzahorizon5tracker.ui.adapters.VPFragmentAdapter
import ddu.app.forzahorizon5tracker.ui.dialog.CustomDialog
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomFooterItem
import ddu.app.forzahorizon5tracker.ui.drawer_items.HeaderDrawerItem
import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment
import ddu.app.forzahorizon5tracker.ui.fragments.MainFragment
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModel
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Field
import java.util.ArrayList
import javax.inject.Inject

/**
 * Implements the tab bar listener, the rewarded-ad listener and MainActivityInterface, so ForzaApp
 * can route calls back into this activity while it is registered.
 */
class MainActivity :
	AppCompatActivity(), NavigationTabBar.OnTabBarSelectedIndexListener, OnUserEarnedRewardListener, MainActivityInterface {

	// Variables
	private var filter: MenuItem? = null
	/**
	 * Holds the toolbar's overflow icon, captured after themeConfig has tinted it, so
	 * hideSearchView can put the themed icon back after showSearchView cleared it.
	 */
	private var overFlowIcon: Drawable? = null
	/**
	 * Holds the navigation icon from the same point in viewInit, restored by hideSearchView.
	 */
	private var navigationIcon: Drawable? = null
	/**
	 * Stays null until onCreateOptionsMenu runs, so every search helper checks for null before
	 * use.
	 */
	private var searchView: SearchView? = null
	/**
	 * Works as a one-shot flag: a drawer click in "alternative" mode sets it just before forcing
	 * tab 0, so onStartTabSelected skips one data swap and clears it.
	 */
	private var drawerClicked: Boolean = false
	/**
	 * Holds the last tab title seen by onEndTabSelected in "main" mode; it starts as "All" to
	 * match tab 0.
	 */
	private var prevItem: String = "All"

	private lateinit var viewPagerAdapter: VPFragmentAdapter
	private lateinit var tabBar: NavigationTabBar
	private lateinit var drawerLayout: DrawerLayout
	private lateinit var mViewPager: ViewPager2
	private lateinit var toolbar: Toolbar

	lateinit var navViewSlider: MaterialDrawerSliderView
	lateinit var navViewSliderSecond: MaterialDrawerSliderView
	lateinit var holder: LinearLayout

	/**
	 * Dagger fills this in ForzaApp.appComponent().inject(this); it must run before the
	 * ViewModelProvider call below, or the lateinit read throws.
	 */
	@Inject lateinit var factory: ViewModelProvider.Factory
	/**
	 * Shared with fragments through viewModel(); its data LiveData is the source of every subtitle
	 * count.
	 */
	lateinit var carViewModel: CarViewModel

	/**
	 * Applies the theme, starts an ad load if needed, registers with ForzaApp, injects, creates
	 * the view model and builds the views, in that order.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// setTheme has to run before setContentView so the inflated views pick up the theme; any
		// unknown or missing value falls back to DefaultTheme.
		when (ForzaApp.getStringState("theme")) {
			"dark" -> setTheme(R.style.Dark)
			"light" -> {
				setTheme(R.style.LightTheme)
				// Below API 23 the light theme forces both system bars to black instead of the
				// theme's colours.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					this.window.navigationBarColor = Color.BLACK
					this.window.statusBarColor = Color.BLACK
				}
			}
			"blue_indigo" -> setTheme(R.style.BlueIndigo)
			"default" -> setTheme(R.style.DefaultTheme)
			else -> setTheme(R.style.DefaultTheme)
		}

		setContentView(R.layout.activity_main)

		// A new rewarded ad is requested only when none is cached or the last load reported an
		// error, so a ready ad is reused across activity restarts.
		if (ForzaApp.adManager().getVideoAd() == null || ForzaApp.adManager().isError())
			ForzaApp.adManager().loadRewardedInterstitialAd()
		// ForzaApp keeps this reference until clearVPAdapter sets it back to null.
		ForzaApp.setMainActivity(this)
		ForzaApp.appComponent().inject(this)

		carViewModel = ViewModelProvider(this, factory).get(CarViewModel::class.java)

		// Called before viewInit, which reads stored state such as "content_type", "nav_view" and
		// "nav_type".
		sharedValuesInit()

		viewInit()
	}

	/**
	 * Tear-down goes through clearVPAdapter so the same path can also be triggered from outside
	 * via the interface.
	 */
	override fun onDestroy() {
		super.onDestroy()
		clearVPAdapter()
	}

	/**
	 * Detaching the adapter releases the pager's fragments, and clearing ForzaApp's reference
	 * stops later calls from reaching a destroyed activity.
	 */
	override fun clearVPAdapter() {
		mViewPager.adapter = null
		ForzaApp.setMainActivity(null)
	}

	/**
	 * Exposes the main drawer to other code through MainActivityInterface.
	 */
	override val navSlider: MaterialDrawerSliderView
		get() = navViewSlider

	/**
	 * Looks up the views, then configures pager, toolbar, drawers and tabs; the order matters
	 * because later steps read fields set earlier.
	 */
	private fun viewInit() {
		navViewSlider = findViewById(R.id.sliderMain)
		navViewSliderSecond = findViewById(R.id.sliderSecond)
		drawerLayout = findViewById(R.id.drawer_layout)
		tabBar = findViewById(R.id.nav_view_bottom)
		toolbar = findViewById(R.id.toolbar)
		holder = findViewById(R.id.holder)
		viewPagerAdapter = VPFragmentAdapter(this)
		mViewPager = findViewById(R.id.viewpager)
		// With saving disabled the pager does not restore its own state, so the adapter rebuilds
		// its pages on recreation.
		mViewPager.isSaveEnabled = false
		mViewPager.adapter = viewPagerAdapter

		// "main" keeps all three tab pages alive off-screen, "alternative" keeps one neighbour;
		// any other value leaves ViewPager2's default limit.
		if (ForzaApp.getStringState("content_type") == "main")
			mViewPager.offscreenPageLimit = 3
		else if (ForzaApp.getStringState("content_type") == "alternative")
			mViewPager.offscreenPageLimit = 1


		// setSupportActionBar must come before the title and subtitle are set, or supportActionBar
		// is still null and the safe calls do nothing.
		setSupportActionBar(toolbar)

		navigationViewListenerInit()

		supportActionBar?.title = "All"
		supportActionBar?.subtitle = "Quantity "

		// An anonymous subclass is used, with no overrides, just to get a toggle wired to the
		// toolbar's hamburger button.
		val toggle = object : ActionBarDrawerToggle(
			this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
		) {}
		// A scrim colour of 0 is fully transparent, so the content is not dimmed while a drawer is
		// open.
		drawerLayout.setScrimColor(0)
		drawerLayout.addDrawerListener(toggle)
		toggle.isDrawerIndicatorEnabled = true
		toggle.syncState()

		// Inits after view init
		navItemsInit()
		// Loads data for the drawer item saved from the last session, which also sets the title
		// and resets the subtitle.
		navViewItemResolver(ForzaApp.getStringState("nav_view"))
		bottomTabBarInit()
		navViewSliderInit()
		themeConfig()

		// Read only after themeConfig, so the saved icons carry the theme's tint.
		overFlowIcon = toolbar.overflowIcon
		navigationIcon = toolbar.navigationIcon
	}

	/**
	 * Fills the main drawer from setDrawerMenu for the stored "nav_type" menu type.
	 */
	private fun navItemsInit() {
		// Dispatchers.Main posts the block rather than running it inline, so the menu is filled
		// after viewInit has finished its remaining setup.
		lifecycleScope.launch(Dispatchers.Main) {
			// Clearing first keeps repeated calls from stacking duplicate items.
			navViewSlider.itemAdapter.clear()
			navViewSlider.itemAdapter.set(setDrawerMenu(ForzaApp.getStringState("nav_type")))
			// Marks position 1 as selected without firing onDrawerItemClickListener, so no extra
			// data load is started.
			navViewSlider.setSelectionAtPosition(1, false)
		}
	}

	/**
	 * Active only when "content_type" is "alternative", where one main fragment shows every tab's
	 * data.
	 */
	override fun onStartTabSelected(model: NavigationTabBar.Model?, index: Int) {
		if (ForzaApp.getStringState("content_type") == "alternative") {
			// Builds the state key from the tab title, for example "Not Owned" becomes
			// "navigation_not_owned", which is the form updateToolbar and the search listener
			// switch on.
			ForzaApp.setState("nav_view_bottom", "navigation_" + model?.title?.replace(" ", "_")?.lowercase())

			// Skips the swap once after a drawer click, then resets the flag so the next normal
			// tab change swaps again.
			if (!drawerClicked) {
				carViewModel.data.value?.let { ForzaApp.mainFragment()?.swap(it) }
			} else {
				drawerClicked = false
			}

			// Closes an open search when the tab changes.
			if (searchView != null && !searchView!!.isIconified)
				hideSearchView()

			updateToolbar()
		}
	}

	/**
	 * Active only when "content_type" is "main", where each tab has its own fragment.
	 */
	override fun onEndTabSelected(model: NavigationTabBar.Model?, index: Int) {
		if (ForzaApp.getStringState("content_type") == "main") {
			ForzaApp.setState("nav_view_bottom", "navigation_" + model?.title?.replace(" ", "_")?.lowercase())

			// Only when a search is open and the tab really changed: the fragment being left gets
			// the view model's current list back through swap, then the search closes.
			if (searchView != null && !searchView!!.isIconified) {
				if (prevItem != model?.title.toString()) {
					when (prevItem) {
						"All" -> carViewModel.data.value?.let { ForzaApp.allFragment()?.swap(it) }
						"Owned" -> carViewModel.data.value?.let { ForzaApp.ownedFragment()?.swap(it) }
						"Not Owned" -> carViewModel.data.value?.let { ForzaApp.notOwnedFragment()?.swap(it) }
					}
					hideSearchView()
				}
			}
			updateToolbar()
			// toString turns a null title into "null", which matches none of the tab names above.
			prevItem = model?.title.toString()
		}
	}

	//region Config Drawer

	private fun navViewSliderInit() {
		// Both colours are shared by the header profiles of the two drawers.
		val selectColor = ForzaApp.appContainer().getSelectColor()
		val colorState = ForzaApp.appContainer().getColorState()

		navViewSlider.recyclerView.itemAnimator = LandingAnimator()
		navViewSliderSecond.recyclerView.itemAnimator = LandingAnimator()

		// Both factories read colorGlow each time an edge effect is created, so the glow follows
		// the theme stored at that moment.
		navViewSlider.recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
			override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
				val edgeEffect = object : EdgeEffect(recyclerView.context) {}
				edgeEffect.setColor(colorGlow)
				return edgeEffect
			}
		}
		navViewSliderSecond.recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
			override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
				val edgeEffect = object : EdgeEffect(recyclerView.context) {}
				edgeEffect.setColor(colorGlow)
				return edgeEffect
			}
		}

		navViewSlider.headerDivider = false
		navViewSliderSecond.headerDivider = false

		// Phones get a drawer 75% of the screen width and tablets 50%; on a 1080 px wide screen
		// that is 810 px or 540 px.
		if (!ForzaApp.isTablet())
			navViewSlider.customWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.75).toInt()
		else
			navViewSlider.customWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.5).toInt()
		if (!ForzaApp.isTablet())
			navViewSliderSecond.customWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.75).toInt()
		else
			navViewSliderSecond.customWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.5).toInt()

		// Sticky footer of the filter drawer; its name "Sort Items" is matched in the click
		// listener below to open the sort dialog.
		val bottomStickyItem = CustomFooterItem().apply {
			nameText = "Sort Items"
			iconRes = R.drawable.menu_sort_2
			isIconTinted = false
			isSelectable = false
		}
		navViewSliderSecond.addStickyDrawerItems(bottomStickyItem)

		// A main drawer click loads data for the chosen item and jumps back to tab 0; returning
		// false leaves the click unconsumed, so the drawer's own handling still runs.
		navViewSlider.onDrawerItemClickListener = { _, drawerItem, _ ->
			if (ForzaApp.getStringState("content_type") == "alternative") {
				drawerClicked = true
			}

			navViewItemResolver(getDrawerItemName(drawerItem) ?: "")
			tabBar.setModelIndex(0)
			false
		}

		// The filter drawer either opens the sort dialog or applies a filter through
		// navViewFilterItemResolver and returns to tab 0.
		navViewSliderSecond.onDrawerItemClickListener = { _, drawerItem, _ ->
			if (getDrawerItemName(drawerItem) == "Sort Items") {
				CustomDialog.showSort()
			} else {
				if (ForzaApp.getStringState("content_type") == "alternative") {
					drawerClicked = true
				}

				navViewFilterItemResolver(getDrawerItemName(drawerItem) ?: "")
				tabBar.setModelIndex(0)
			}
			false
		}

		// The seven profiles have identifiers 0 to 6, and their descriptions use the same strings
		// as the "nav_type" mapping below.
		AccountHeaderView(this).apply {
			attachToSliderView(navViewSlider)
			addProfiles(
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Model"
					iconRes = R.drawable.header_icon
					identifier = 0
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Country"
					iconRes = R.drawable.header_icon
					identifier = 1
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Unlock Type"
					iconRes = R.drawable.header_icon
					identifier = 2
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Car Rarity"
					iconRes = R.drawable.header_icon
					identifier = 3
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Car Type"
					iconRes = R.drawable.header_icon
					identifier = 4
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Car Class"
					iconRes = R.drawable.header_icon
					identifier = 5
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "FH5 Car Tracker"
					descriptionText = "Favourites"
					iconRes = R.drawable.header_icon
					identifier = 6
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				}
			)

			// Maps the stored menu type to a profile identifier; an unknown or empty value selects
			// 0 ("Model").
			val item = when (ForzaApp.getStringState("nav_type")) {
				"Model" -> 0
				"Country" -> 1
				"Unlock Type" -> 2
				"Car Rarity" -> 3
				"Car Type" -> 4
				"Car Class" -> 5
				"Favourites" -> 6
				else -> 0
			}
			setActiveProfile(item.toLong())

			// Switching the profile changes the drawer menu type
			onAccountHeaderListener = NavViewProfileHandler(this@MainActivity)
		}

		// Filter Slider nav init
		AccountHeaderView(this).apply {
			attachToSliderView(navViewSliderSecond)
			addProfiles(
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Model"
					iconRes = R.drawable.header_icon
					identifier = 0
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Country"
					iconRes = R.drawable.header_icon
					identifier = 1
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Unlock Type"
					iconRes = R.drawable.header_icon
					identifier = 2
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Car Rarity"
					iconRes = R.drawable.header_icon
					identifier = 3
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Car Type"
					iconRes = R.drawable.header_icon
					identifier = 4
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				},
				HeaderDrawerItem().apply {
					nameText = "Filter"
					descriptionText = "Car Class"
					iconRes = R.drawable.header_icon
					identifier = 5
					selectedColor = ColorHolder.fromColorRes(selectColor)
					descriptionTextColor = colorState
				}
			)

			val item = when (ForzaApp.getStringState("nav_type_second")) {
				"Model" -> 0
				"Country" -> 1
				"Unlock Type" -> 2
				"Car Rarity" -> 3
				"Car Type" -> 4
				"Car Class" -> 5
				else -> 0
			}
			setActiveProfile(item.toLong())
			// Returning false leaves a profile image tap unconsumed.
			onAccountHeaderProfileImageListener = { _, _, _ -> false }
			// Switching the profile changes the filter menu type
			onAccountHeaderListener = SecondNavViewProfileHandler(this@MainActivity)
		}
	}
	//endregion Config Drawer

	private fun bottomTabBarInit() {
		// An unknown theme takes the default theme's colour, as onCreate falls back to it.
		var color = 0
		// The "default" theme has no branch of its own and shares the else branch with
		// blue_indigo's colour; every tab uses this one colour.
		when (ForzaApp.getStringState("theme")) {
			"dark" -> color = R.color.DarkTabColor
			"light" -> color = R.color.LightPrimarySecond
			"blue_indigo" -> color = R.color.BlueIndigoPrimarySecond
			else -> color = R.color.BlueIndigoPrimarySecond
		}

		// The titles "All", "Owned" and "Not Owned" become the keys navigation_all,
		// navigation_owned and navigation_not_owned used by the tab listeners.
		val models = ArrayList<NavigationTabBar.Model>()
		models.add(
			NavigationTabBar.Model.Builder(
				ContextCompat.getDrawable(applicationContext, R.drawable.car),
				ContextCompat.getColor(applicationContext, color)
			).title("All").build()
		)

		models.add(
			NavigationTabBar.Model.Builder(
				ContextCompat.getDrawable(applicationContext, R.drawable.owned),
				ContextCompat.getColor(applicationContext, color)
			).title("Owned").build()
		)

		models.add(
			NavigationTabBar.Model.Builder(
				ContextCompat.getDrawable(applicationContext, R.drawable.not_owned),
				ContextCompat.getColor(applicationContext, color)
			).title("Not Owned").build()
		)

		// The models are cleared before adding, so a second call replaces the tabs instead of
		// appending three more.
		tabBar.models.clear()
		tabBar.models.addAll(models)
		tabBar.titleMode = NavigationTabBar.TitleMode.ALL
		tabBar.onTabBarSelectedIndexListener = this
		tabBar.isBehaviorEnabled = true

		tabBar.typeface = ResourcesCompat.getFont(this, R.font.rambla)
		// Binding to the pager keeps tab selection and page swipes in sync, which is what fires
		// the start and end selection callbacks.
		tabBar.setViewPager(mViewPager) // Connect to ViewPager2
		tabBar.setIsBadged(false) // No badge support
		tabBar.setModelIndex(0)
	}

	//region Listeners / Drawer / Fragment

	// Listener removes itself once the drawer is closed
	private fun navigationViewListenerInit() {
		drawerLayout.addDrawerListener(
			object : DrawerLayout.DrawerListener {
				override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

				override fun onDrawerOpened(drawerView: View) {}

				override fun onDrawerClosed(drawerView: View) {
					drawerLayout.removeDrawerListener(this)
				}

				override fun onDrawerStateChanged(newState: Int) {}
			}
		)
	}

	// Item Resolver for filter view
	private fun navViewFilterItemResolver(title: String) {
		val navViewValue = ForzaApp.getStringState("nav_view")
		if (title != "All")
			// The subtitle reads "Quantity 0" until a tab change calls updateToolbar() to recount.
			updateToolbar("$navViewValue - $title", "Quantity 0")
		else
			updateToolbar(navViewValue, "Quantity 0")

		// Saves the chosen filter before the query starts.
		ForzaApp.setState("nav_view_second", title)

		if (navViewValue != "All") {
			if (title != "All") {
				carViewModel.getFilteredData(navViewValue, title)
			}
			else {
				carViewModel.getData(ForzaApp.getStringState("nav_type"), navViewValue, false)
			}
		} else {
			if (title != "All") {
				carViewModel.getData(ForzaApp.getStringState("nav_type_second"), title, false)
			}
			else {
				carViewModel.getData("All", "", false)
			}
		}
	}

	//endregion Listeners / Drawer / Fragment

	//region Config ThemeConfig

	private fun themeConfig() {
		val theme = ForzaApp.getStringState("theme")
		when (theme) {
			"dark" -> {
				navViewSlider.background = ContextCompat.getDrawable(applicationContext, R.color.DarkPrimarySecond)
				navViewSliderSecond.background = ContextCompat.getDrawable(applicationContext, R.color.DarkPrimarySecond)
				tabBar.bgColor = ContextCompat.getColor(applicationContext, R.color.DarkPrimarySecond)
				tabBar.activeColor = ContextCompat.getColor(applicationContext, R.color.purple_100)
				toolbar.popupTheme = R.style.Dark_PopupOverlay
				// Reads the overflow icon with !!, so this runs on the assumption that the toolbar
				// already has one; the tinted copy replaces it.
				toolbar.overflowIcon = setTint(toolbar.overflowIcon!!, android.R.color.white)
				toolbar.setNavigationIcon(R.drawable.menu_toolbar)
				toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
				toolbar.setSubtitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
			}
			"light" -> {
				navViewSlider.background = ContextCompat.getDrawable(applicationContext, R.color.colorPrimaryLight)
				navViewSliderSecond.background = ContextCompat.getDrawable(applicationContext, R.color.colorPrimaryLight)
				tabBar.bgColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryLight)
				tabBar.activeColor = ContextCompat.getColor(applicationContext, R.color.pureBlack)
				toolbar.popupTheme = R.style.LightTheme_PopupOverlay
				toolbar.overflowIcon = setTint(toolbar.overflowIcon!!, R.color.pureBlack)
				toolbar.setNavigationIcon(R.drawable.menu_toolbar_black)
				// Only the light theme tints the navigation icon directly, on top of choosing a
				// black icon resource.
				toolbar.navigationIcon?.setTint(ContextCompat.getColor(applicationContext, R.color.pureBlack))
				toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext, R.color.pureBlack))
				toolbar.setSubtitleTextColor(ContextCompat.getColor(applicationContext, R.color.pureBlack))
			}
			"blue_indigo" -> {
				navViewSlider.background = ContextCompat.getDrawable(applicationContext, R.color.pureBlack)
				navViewSliderSecond.background = ContextCompat.getDrawable(applicationContext, R.color.pureBlack)
				tabBar.bgColor = ContextCompat.getColor(applicationContext, R.color.pureBlack)
				tabBar.activeColor = ContextCompat.getColor(applicationContext, R.color.teal_200)
				toolbar.popupTheme = R.style.BlueIndigo_PopupOverlay
				toolbar.overflowIcon = setTint(toolbar.overflowIcon!!, android.R.color.white)
				toolbar.setNavigationIcon(R.drawable.menu_toolbar)
				toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
				toolbar.setSubtitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
			}
			"default" -> {
				navViewSlider.background = ContextCompat.getDrawable(applicationContext, R.color.DefaultPrimarySecond)
				navViewSliderSecond.background = ContextCompat.getDrawable(applicationContext, R.color.DefaultPrimarySecond)
				tabBar.bgColor = ContextCompat.getColor(applicationContext, R.color.DefaultPrimarySecond)
				tabBar.activeColor = ContextCompat.getColor(applicationContext, R.color.yellow_200)
				toolbar.popupTheme = R.style.DefaultTheme_PopupOverlay
				toolbar.overflowIcon = setTint(toolbar.overflowIcon!!, android.R.color.white)
				toolbar.setNavigationIcon(R.drawable.menu_toolbar)
				toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
				toolbar.setSubtitleTextColor(ContextCompat.getColor(applicationContext, android.R.color.white))
			}
			else -> {
			}
		}
	}

	//endregion Config ThemeConfig

	//region Video ad

	// Check condition to show
	private fun showVideoAd() {
		var value = ForzaApp.getStringState("select_all_clicked").toInt()
		if (value < 5) {
			value++
			ForzaApp.setState("select_all_clicked", value.toString())
		}
		else {
			ForzaApp.setState("select_all_clicked", "0")
			val ad = ForzaApp.adManager().getVideoAd()
			// Passes this activity as the reward listener, so onUserEarnedReward receives the
			// callback.
			ad?.show(this, this)
		}
	}

	//endregion Video ad

	//region Config Toolbar

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.app_bar_main, menu)
		// getIdentifier looks up the platform SearchView's internal view ids, which are not in R,
		// so they can be recoloured below.
		val searchButtonId = resources.getIdentifier("android:id/search_button", null, null)
		val closeButtonId = resources.getIdentifier("android:id/search_close_btn", null, null)
		val textId = resources.getIdentifier("android:id/search_src_text", null, null)

		val search = menu.findItem(R.id.appSearchBar) // Search at actionBar
		val checkAll = menu.findItem(R.id.checkAll)
		val unCheckAll = menu.findItem(R.id.unCheckAll)
		val unCheckFavourite = menu.findItem(R.id.unCheckAllFavourites)
		val settings = menu.findItem(R.id.settings)
		val lock = menu.findItem(R.id.lock)
		filter = menu.findItem(R.id.filter)

		// Extracting the "mSearchHintIcon" field only from the class
		val field: Field = SearchView::class.java.getDeclaredField("mSearchHintIcon")
		field.isAccessible = true
		searchView = search.actionView as SearchView
		searchView?.queryHint = "Search..."
		// Capping the width at the toolbar's width lets the expanded search span the whole bar.
		searchView?.maxWidth = toolbar.width
		searchView?.isIconifiedByDefault = true
		// field[searchView] is Kotlin's get operator on Field, the same as Field.get(searchView).
		val mHintIcon = field[searchView] as Drawable
		val closeIcon = searchView?.findViewById<ImageView>(closeButtonId)?.drawable

		val searchPlate = searchView?.findViewById<EditText>(textId)!!
		// Restores the lock check mark from stored state, where only the exact string "true"
		// counts as checked.
		lock.isChecked = ForzaApp.getStringState("lock") == "true"

		// Only the light theme recolours the search button, close icon and text to black; every
		// named theme tints the filter icon.
		when (ForzaApp.getStringState("theme")) {
			"dark" -> {
				filter?.icon = filter?.icon?.let { setTint(it, android.R.color.white) }
			}
			"light" -> {
				searchView?.findViewById<ImageView>(searchButtonId)?.setImageDrawable(mHintIcon.let {
					setTint(
						it, R.color.pureBlack)
				})
				searchView?.findViewById<ImageView>(closeButtonId)?.setImageDrawable(closeIcon?.let {
					setTint(
						it, R.color.pureBlack)
				})
				searchPlate.setTextColor(Color.BLACK)
				searchPlate.setHintTextColor(Color.DKGRAY)
				filter?.icon = filter?.icon?.let { setTint(it, R.color.pureBlack) }
			}
			"default" -> {
				filter?.icon = filter?.icon?.let { setTint(it, android.R.color.white) }
			}
			"blue_indigo" -> {
				filter?.icon = filter?.icon?.let { setTint(it, android.R.color.white) }
			}
			else -> {
				// Do nothing
			}
		}

		searchView?.setOnQueryTextListener(
			object : SearchView.OnQueryTextListener {
				// Sends each keystroke to the adapter filter of the visible list: in "main" mode
				// the fragment for "nav_view_bottom", otherwise the main fragment. Any exception
				// from the lookup or filter shows an info toast instead.
				override fun onQueryTextChange(newText: String): Boolean {

					try {
						// Filter depends on ContentType and choice
						if (ForzaApp.getStringState("content_type") == "main") {
							when (ForzaApp.getStringState("nav_view_bottom")) {
								"navigation_not_owned" -> notOwnedFragment().getCurrentAdapter()?.getFilter()?.filter(newText)
								"navigation_owned" -> ownedFragment().getCurrentAdapter()?.getFilter()?.filter(newText)
								"navigation_all" -> allFragment().getCurrentAdapter()?.getFilter()?.filter(newText)
							}
						} else {
							mainFragment().getCurrentAdapter()?.getFilter()?.filter(newText)
						}
					} catch (e: Exception) {
						// No data, vm hasn`t data
						ToastyFabric.get(ToastyType.INFO, "Data not loaded yet").show()
					}

					return true
				}

				// Returning false leaves submit to SearchView's default handling, since filtering
				// already happens as the text changes.
				override fun onQueryTextSubmit(query: String): Boolean {
					return false
				}
			}
		)

		// Set listener methods when user open and close search view
		searchView?.setOnSearchClickListener { showSearchView() }
		searchView?.setOnCloseListener {
			hideSearchView()
			true
		}

		// The filter menu item opens the filter drawer inside its own DrawerLayout.
		filter?.setOnMenuItemClickListener {
			navViewSliderSecond.drawerLayout?.openDrawer(navViewSliderSecond)
			true
		}

		// Marks every car as owned, while the next handler unmarks them; both count toward the ad
		// counter and pass the current subtitle to selectAll.
		checkAll.setOnMenuItemClickListener {
			showVideoAd()
			selectAll("navigation_owned", true, this,
				supportActionBar?.subtitle)
			true
		}

		unCheckAll.setOnMenuItemClickListener {
			showVideoAd()
			selectAll("navigation_not_owned", false, this,
				supportActionBar?.subtitle)
			true
		}

		unCheckFavourite.setOnMenuItemClickListener {
			showVideoAd()
			uncheckAllFav(this)
			true
		}

		// Toggles "lock" between "true" and "false" and keeps the check mark in step with the
		// stored value.
		lock.setOnMenuItemClickListener {
			if (lock.isChecked) {
				ForzaApp.setState("lock", "false")
				lock.isChecked = false
			} else {
				ForzaApp.setState("lock", "true")
				lock.isChecked = true
			}
			true
		}

		// Finishing after the start means onDestroy runs clearVPAdapter while SettingsActivity
		// takes over.
		settings.setOnMenuItemClickListener {
			startActivity(Intent(this, SettingsActivity::class.java))
			finish()
			true
		}

		return super.onCreateOptionsMenu(menu)
	}

	private fun isRtl(resources: Resources): Boolean {
		return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
	}

	/**
	 * Runs a 250 ms circular reveal on the toolbar, growing when show is true and shrinking
	 * otherwise. Only the icon term is halved: with a 1080 px toolbar, both dimensions at 100 px
	 * and 3 icons, width = 1080 - 100 - 150 = 830. The centre sits at x 830 (250 in RTL) and half
	 * the toolbar height, and the radius runs 0 to 830.
	 */
	private fun animateSearchToolbar(
		numberOfMenuIcon: Int,
		containsOverflow: Boolean,
		show: Boolean
	) {
		if (show) {
			val width: Int = toolbar.width -
					(if (containsOverflow) resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) else 0) -
					(resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2
			val createCircularReveal = ViewAnimationUtils.createCircularReveal(
				toolbar,
				if (isRtl(resources)) toolbar.width - width else width, toolbar.height / 2, 0f, width.toFloat()
			)
			createCircularReveal.duration = 250L
			createCircularReveal.start()
		} else {
			val width: Int = toolbar.width -
					(if (containsOverflow) resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) else 0) -
					(resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2
			val createCircularReveal = ViewAnimationUtils.createCircularReveal(
				toolbar,
				if (isRtl(resources)) toolbar.width - width else width, toolbar.height / 2, width.toFloat(), 0f
			)
			createCircularReveal.duration = 250L
			createCircularReveal.start()
		}
	}

	/**
	 * Plays the closing reveal, then after 250 ms, matching the animation length, collapses the
	 * search and restores the background, the saved icons and the filter item.
	 */
	private fun hideSearchView() {
		runOnUiThread {
			if (!ForzaApp.isTablet())
				animateSearchToolbar(3, true, false)
			else
				animateSearchToolbar(4, true, false)
			Handler(Looper.getMainLooper()).postDelayed({
				// Rechecked inside the delay so that two quick calls collapse the search only
				// once.
				if (searchView != null && !searchView!!.isIconified) {
					searchView?.onActionViewCollapsed()
					when (ForzaApp.getStringState("theme")) {
						"dark" -> searchView?.background = ContextCompat.getDrawable(applicationContext, R.color.DarkPrimary)
						"light" -> searchView?.background = ContextCompat.getDrawable(applicationContext, R.color.LightPrimary)
						"blue_indigo" -> searchView?.background = ContextCompat.getDrawable(applicationContext, R.color.BlueIndigoPrimary)
						"default" -> searchView?.background = ContextCompat.getDrawable(applicationContext, R.color.DefaultPrimary)
						else -> searchView?.background = ContextCompat.getDrawable(applicationContext, R.color.blue_grey_900)
					}

					toolbar.navigationIcon = navigationIcon
					toolbar.overflowIcon = overFlowIcon
					toolbar.invalidate()

					filter?.isVisible = true
				}
			}, 250)
		}
	}

	/**
	 * Clears the toolbar icons and hides the filter so the expanded search has the bar to itself,
	 * then plays the opening reveal; phones size it for 3 icons and tablets for 4.
	 */
	private fun showSearchView() {
		toolbar.navigationIcon = null
		toolbar.overflowIcon = null
		toolbar.invalidate()

		filter?.isVisible = false
		when (ForzaApp.getStringState("theme")) {
			"dark" -> searchView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_searchview_dark)
			"light" -> searchView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_searchview_light)
			"blue_indigo" -> searchView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_searchview_blue_indigo)
			"default" -> searchView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_searchview_default)
			else -> searchView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_searchview_default)
		}

		if (!ForzaApp.isTablet())
			animateSearchToolbar(3, true, true)
		else
			animateSearchToolbar(4, true, true)
	}

	/**
	 * Recounts the subtitle for the current tab: not owned, owned or all cars. Null data counts as
	 * 0, and an unknown key leaves the subtitle as it was.
	 */
	private fun updateToolbar() {
		when (ForzaApp.getStringState("nav_view_bottom")) {
			"navigation_not_owned" -> supportActionBar?.subtitle =
				"Quantity " + (carViewModel.data.value?.count { car -> car.owned.not() } ?: 0)
			"navigation_owned" -> supportActionBar?.subtitle =
				"Quantity " + (carViewModel.data.value?.count { car -> car.owned } ?: 0)
			"navigation_all" -> supportActionBar?.subtitle =
				"Quantity " + (carViewModel.data.value?.size ?: 0)
		}
	}

	/**
	 * Recomputed on every read, so it reflects the theme stored at that moment.
	 */
	private val colorGlow: Int
		get() = when (ForzaApp.getStringState("theme")) {
			"dark" -> ContextCompat.getColor(this, R.color.deepPurpleT)
			"light" -> ContextCompat.getColor(this, R.color.LightPrimarySecond)
			"blue_indigo" -> ContextCompat.getColor(this, R.color.BlueIndigoPrimarySecond)
			"default" -> ContextCompat.getColor(this, R.color.DefaultCard)
			else -> ContextCompat.getColor(this, R.color.DefaultCard)
		}

	//endregion Config Toolbar

	override fun showSpecs(itemView: View, car: Car, modelParse: String) {
		// Logs the selection before navigating; the id is sent as a double.
		val firebaseAnalytics = ForzaApp.firebaseAnalytics()
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
			param(FirebaseAnalytics.Param.ITEM_ID, car.id.toDouble())
			param(FirebaseAnalytics.Param.ITEM_NAME, car.manufacturer + " " + car.model)
			param(FirebaseAnalytics.Param.CONTENT_TYPE, modelParse)
		}

		val intent = Intent(this, DialogActivitySpecs::class.java)

		intent.putExtra("img", modelParse)
		intent.putExtra("car", car)
		// On API 22 and below the specs screen opens without a transition; newer versions share
		// four views.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			startActivity(intent)
		} else {
			// Img and Card
			val imageViewPair =
				Pair<View, String>(itemView.findViewById<ImageView>(R.id.carLogo), "SharedImg")
			val cardViewPair =
				Pair<View, String>(itemView, "SharedCard")
			val manufactureTextPair =
				Pair<View, String>(itemView.findViewById<TextView>(R.id.textManufacture), "CardText1")
			val unlockTextPair =
				Pair<View, String>(itemView.findViewById<TextView>(R.id.textUnlock), "CardText2")
			val options =
				ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageViewPair, cardViewPair, manufactureTextPair, unlockTextPair)
			startActivity(intent, options.toBundle())
		}
	}

	/**
	 * These accessors hand out the pager adapter's fragments, so they depend on viewInit having
	 * created viewPagerAdapter.
	 */
	override fun allFragment(): AllFragment {
		return viewPagerAdapter.allFragment()
	}

	override fun ownedFragment(): OwnedFragment {
		return viewPagerAdapter.ownedFragment()
	}

	override fun notOwnedFragment(): NotOwnedFragment {
		return viewPagerAdapter.notOwnedFragment()
	}

	override fun mainFragment(): MainFragment {
		return viewPagerAdapter.mainFragment()
	}

	override fun viewModel(): CarViewModel {
		return carViewModel
	}

	override val secondSlider: MaterialDrawerSliderView
		get() = navViewSliderSecond

	//region Others

	override fun updateToolbar(title: String, subtitle: String?) {
		if (title.isNotEmpty())
			supportActionBar?.title = title
		supportActionBar?.subtitle = subtitle
	}

	// Item Resolver for drawer
	override fun navViewItemResolver(title: String) {
		ForzaApp.setState("nav_view", title)
		updateToolbar(title, "Quantity 0")

		val type = ForzaApp.getStringState("nav_type")
		if (title != "All")
			carViewModel.getData(type, title)
		else
			carViewModel.getData("All", "")
	}

	// Callback for Google RewardedVideoAd to reward user.
	override fun onUserEarnedReward(rewardItem: RewardItem) {
	}

	//endregion Others
}

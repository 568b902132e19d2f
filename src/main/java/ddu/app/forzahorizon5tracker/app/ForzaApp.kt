/*
 * Keeps app-wide singletons in a companion object so any class can reach the car repository,
 * Dagger components, ad manager, analytics, preferences and the current main activity without a
 * Context. The init block stores the instance when the object is constructed, before onCreate.
 * onCreate then builds the database component, then the app component that depends on it, then
 * preferences, analytics and the ad manager. Each lateinit getter throws if it is called before
 * its field is assigned in onCreate. The fragment and view model accessors return null while no
 * main activity is registered.
 */
package ddu.app.forzahorizon5tracker.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.di.AppComponent
import ddu.app.forzahorizon5tracker.app.di.DBComponent
import ddu.app.forzahorizon5tracker.app.di.DaggerAppComponent
import ddu.app.forzahorizon5tracker.app.di.DaggerDBComponent
import ddu.app.forzahorizon5tracker.app.di.RoomModule
import ddu.app.forzahorizon5tracker.common.MainActivityInterface
import ddu.app.forzahorizon5tracker.common.ad.AdManager
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment
import ddu.app.forzahorizon5tracker.ui.fragments.MainFragment
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModel

class ForzaApp : Application() {
    companion object {
        private lateinit var instance: ForzaApp
        private lateinit var pref: SharedPreferences
        private lateinit var dbComponent: DBComponent
        private lateinit var appComponent: AppComponent
        private lateinit var adManager: AdManager
        /**
         * Set through setMainActivity, which also accepts null, so the fragment accessors below
         * can return null when no activity is registered.
         */
        private var mainActivity: MainActivityInterface? = null

        private lateinit var firebaseAnalytics: FirebaseAnalytics

        fun applicationContext(): Context = instance.applicationContext
        fun isTablet() = applicationContext().resources.getBoolean(R.bool.isTablet)
        fun appContainer(): Container = appComponent.appContainer()
        fun carRepository(): CarRepository = dbComponent.carRepository()
        fun appComponent() = appComponent
        fun adManager() = adManager
        fun allFragment(): AllFragment? = mainActivity?.allFragment()
        fun ownedFragment(): OwnedFragment? = mainActivity?.ownedFragment()
        fun notOwnedFragment(): NotOwnedFragment? = mainActivity?.notOwnedFragment()
        fun mainFragment(): MainFragment? = mainActivity?.mainFragment()
        fun viewModel(): CarViewModel? = mainActivity?.viewModel()
        fun mainActivity() = mainActivity
        /**
         * A missing key and a stored null both read as "0", so callers never get null; for
         * example, an unset "content_type" yields "0".
         */
        fun getStringState(name: String) = pref.getString(name, "0") ?: "0"
        /**
         * True only when the stored "content_type" value is exactly "main"; the "0" default gives
         * false.
         */
        fun isSwipeMode() = getStringState("content_type") == "main"
        fun setMainActivity(mainActivity: MainActivityInterface?) {
            this.mainActivity = mainActivity
        }
        fun setState(name: String, state: String) {
            // apply writes asynchronously.
            pref.edit().putString(name, state).apply()
        }
        fun firebaseAnalytics() = firebaseAnalytics
    }

    /**
     * Assigned during construction, before onCreate, so applicationContext() works once the
     * Application exists; RoomModule calls it when it builds the database.
     */
    init { instance = this }

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {}
        // Built first because DaggerAppComponent takes it as a dependency to supply carRepository.
        dbComponent = DaggerDBComponent
            .builder()
            .roomModule(RoomModule())
            .build()
        appComponent = DaggerAppComponent.builder()
            .dBComponent(dbComponent)
            .build()
        // Until this line runs, getStringState and setState throw because pref is uninitialised.
        pref = PreferenceManager.getDefaultSharedPreferences(applicationContext())
        firebaseAnalytics = Firebase.analytics
        adManager = AdManager()
    }
}

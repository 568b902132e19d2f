/*
 * Builds the pages of a ViewPager2 from the "content_type" string, which is read once at
 * construction. "main" gives three pages from a Dagger-built fragment component, and "alternative"
 * gives a single MainFragment. After init the page list is fixed, and getItemCount and
 * createFragment only read it.
 */
package ddu.app.forzahorizon5tracker.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.app.di.DaggerFragmentComponent
import ddu.app.forzahorizon5tracker.app.di.FragmentComponent
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment
import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment
import ddu.app.forzahorizon5tracker.ui.fragments.MainFragment
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment

class VPFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Stays empty when content_type matches neither branch, so the pager then has zero pages.
     */
    private var fragmentMutableList = mutableListOf<AbstractFragment>()
    private lateinit var fragmentComponent: FragmentComponent
    private lateinit var mainFragment: MainFragment

    /**
     * These ask the component again rather than reading the list. They need the "main" branch to
     * have run, since otherwise the lateinit component is unset and access throws; mainFragment()
     * likewise needs "alternative".
     */
    fun allFragment(): AllFragment = fragmentComponent.allFragment()
    fun ownedFragment(): OwnedFragment = fragmentComponent.ownedFragment()
    fun notOwnedFragment(): NotOwnedFragment = fragmentComponent.notOwnedFragment()
    fun mainFragment(): MainFragment = mainFragment

    init {
        when (ForzaApp.getStringState("content_type")) {
            "main" -> {
                fragmentComponent = DaggerFragmentComponent
                    .builder()
                    .build()
                fragmentMutableList =
                    mutableListOf(
                        fragmentComponent.allFragment(),
                        fragmentComponent.ownedFragment(),
                        fragmentComponent.notOwnedFragment(),
                    )
            }
            "alternative" -> {
                mainFragment = MainFragment()
                fragmentMutableList = mutableListOf(
                    mainFragment
                )
            }
        }
    }

    override fun getItemCount(): Int  = fragmentMutableList.size

    /**
     * Returns the instance built in init; in "main" mode position 0 is all, 1 owned and 2 not
     * owned.
     */
    override fun createFragment(position: Int): Fragment = fragmentMutableList[position]
}

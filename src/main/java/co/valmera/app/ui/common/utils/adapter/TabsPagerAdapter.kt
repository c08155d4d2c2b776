package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of titled fragments. Each page's item id comes from its title, so a recreated pager finds the fragments
 * the FragmentManager already holds for its titles.
 */
open class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Parallel lists: index i of fragments goes with index i of titles, kept in step only by
     * addFragment.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** The item id of the page titled [title]. */
    fun getFragmentTag(title: String?): Long = (title?.lowercase() ?: "").hashCode().toLong()

    /**
     * The id ignores case: "Payments" and "payments" give the same id. A null title hashes "" and
     * gives 0.
     */
    override fun getItemId(position: Int): Long = getFragmentTag(titles[position])

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<viewPagerId>:<itemId>", so this
     * finds a page added under that id.
     */
    companion object {
        /** The fragment [fm] holds for the page with item id [tag] of the pager [viewPagerId], if any. */
        fun findFragment(fm: FragmentManager, viewPagerId: Int, tag: Long): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:$tag")
    }
}

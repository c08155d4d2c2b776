package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments with their tab titles. Each page's id comes from its title; findFragment finds a page a
 * fragment manager still holds (after recreation) by that id.
 */
class TabsPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** The id the pager gives the page titled [name] (any case), so a recreated pager finds its pages again. */
    fun getFragmentTag(name: String?): Long = (name?.lowercase() ?: "").hashCode().toLong()

    override fun getItemId(position: Int): Long = getFragmentTag(titles[position])

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    companion object {
        /** The page the pager with [containerId] added with [itemId], if the manager still holds it. */
        fun findFragment(fragmentManager: FragmentManager, containerId: Int, itemId: Long): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:$containerId:$itemId")
    }
}

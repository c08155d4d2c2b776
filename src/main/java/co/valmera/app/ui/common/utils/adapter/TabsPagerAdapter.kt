package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of titled fragments. Fragments the pager already added are found again by [findFragment] with the
 * tag FragmentPagerAdapter gives them ("android:switcher:<pager id>:<item id>"); the item id is the page title's
 * hash ([tagFor]), so a page keeps its fragment whatever its position.
 */
class TabsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    fun tagFor(title: String?): String = title.hashCode().toLong().toString()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long = tagFor(titles[position]).toLong()

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    companion object {
        fun findFragment(manager: FragmentManager, pagerId: Int, itemTag: String): Fragment? =
            manager.findFragmentByTag("android:switcher:$pagerId:$itemTag")
    }
}

/*
 * Shows the sub-tabs of one profile tab as pages of a ViewPager, reading the tab from the
 * fragment's arguments that newInstance fills in. loadData builds a TabsPagerAdapter with one page
 * per sub-tab, reusing a fragment already attached under the same tag. It then links the tab strip
 * and marks this fragment as loaded. Pages load lazily: the page shown after setup loads at once,
 * and other pages load when PerformancePageListener sees them selected. A page loads only if it is
 * not yet initialized.
 */
package co.valmera.app.ui.common.userprofile.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.userprofile.batchfilter.SubTabFragment
import co.valmera.app.ui.common.utils.adapter.TabsPagerAdapter
import kotlinx.android.synthetic.main.fragment_student_performance.*

class StudentPerformanceFragment : BaseProfileFragment() {
    override fun setupViews(view: View) {
        viewPagerPerformanceTabs.addOnPageChangeListener(PerformancePageListener())

        // The data is loaded here only when the fragment is visible and not yet loaded. In any
        // other case this call leaves the pages unbuilt.
        if (isVisibleToUser && !isInitialized())
            loadData()
    }

    override fun loadData() {
        // The tab argument must be present, because casting a missing value to the non-null Tab
        // throws.
        var tab = arguments?.getParcelable<Tab>(tabExtraKey) as Tab
        tabAdapter = TabsPagerAdapter(childFragmentManager)
        // When subTabs is null, no pager adapter is attached and setDataLoaded is never called.
        tab.subTabs?.let { subTabs ->
            subTabs.forEach { tabDetails ->
                val viewPagerId = viewPagerPerformanceTabs.id
                // Reuse a fragment already attached for this tab, otherwise create a new one
                val fragment = TabsPagerAdapter.findFragment(childFragmentManager, viewPagerId, tabAdapter!!.getFragmentTag(tabDetails.name))
                        ?: SubTabFragment.create(metaData, tab, tabDetails)
                // Pages are added in the same order as subTabs, each under its sub-tab name.
                tabAdapter?.addFragment(fragment, tabDetails.name)
            }

            with(viewPagerPerformanceTabs) {
                adapter = tabAdapter
            }

            // With a single sub-tab there is nothing to switch between, so the tab strip container
            // is hidden.
            if (subTabs.size == 1) {
                cvTabContainer.visibility = View.GONE
            }

            tabs.setupWithViewPager(viewPagerPerformanceTabs)
            setDataLoaded(true)

            // Only the page currently shown loads here. The other pages load when the page
            // listener reports them selected.
            if (tabAdapter != null && tabAdapter!!.count > 0) {
                var page = tabAdapter?.getItem(viewPagerPerformanceTabs.currentItem) as BaseFragment?
                if (page != null && !page.isInitialized())
                    page.loadData()
            }
        }
    }

    /**
     * This instance's pages; its own page listener reads it, and each loadData call replaces it.
     */
    private var tabAdapter: TabsPagerAdapter? = null

    companion object {
        /**
         * Stores both values in the arguments bundle under the keys that loadData and the base
         * class read.
         */
        fun newInstance(data: MetaData?, tab: Tab): StudentPerformanceFragment {
            val fragment = StudentPerformanceFragment()
            val bundle = Bundle()
            bundle.putParcelable(metaDataExtraKey, data)
            bundle.putParcelable(tabExtraKey, tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_student_performance, container, false)
    }

    private inner class PerformancePageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Selecting a page triggers its first load, and returning to a page that is already
         * initialized does nothing.
         */
        override fun onPageSelected(position: Int) {
            var page = tabAdapter?.getItem(position) as BaseFragment?
            if (page != null && !page.isInitialized())
                page.loadData()
        }
    }
}

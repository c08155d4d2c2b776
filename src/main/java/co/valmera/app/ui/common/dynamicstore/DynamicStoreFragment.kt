/*
 * Hosts a store screen whose tabs each show a DynamicCardsFragment in a ViewPager. setupViewPager
 * makes a fresh TabsPagerAdapter, loadTabContent passes the TAB_QUERY argument to the presenter,
 * and showTabs fills the adapter, wires up the TabLayout and page listener, and selects the tab
 * named by PARAM_TAB_ID. Tab pages load their content lazily: the first page right after setup and
 * each other page when it is selected, unless it reports isContentLoaded. A retry layout resends a
 * failed request with its original bundle and tag.
 */
package co.valmera.app.ui.common.dynamicstore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import co.april2019.bgt.R
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.adapter.TabsPagerAdapter
import co.valmera.app.utils.AppConstants.CardUserType

import com.google.android.material.tabs.TabLayout

import java.util.Locale

import javax.inject.Inject

class DynamicStoreFragment : BaseFragment(), DynamicStoreView {

    companion object {
        fun newInstance(tabQuery: String?, toRefresh: Boolean): DynamicStoreFragment {
            val fragment = DynamicStoreFragment()
            val args = Bundle()
            args.putString("TAB_QUERY", tabQuery)
            args.putBoolean("TO_REFRESH", toRefresh)
            fragment.arguments = args
            return fragment
        }

        /**
         * Adds PARAM_TAB_ID, which showTabs compares with each tab's tabCategoryId to choose the
         * page to open.
         */
        fun newInstanceWithTabId(
            tabQuery: String?,
            tabCategoryId: String?,
            toRefresh: Boolean
        ): DynamicStoreFragment {
            val fragment = DynamicStoreFragment()
            val args = Bundle()
            args.putString("TAB_QUERY", tabQuery)
            args.putString("PARAM_TAB_ID", tabCategoryId)
            args.putBoolean("TO_REFRESH", toRefresh)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var presenter: DynamicStorePresenter<DynamicStoreView>

    private var tabs = arrayListOf<DynamicCardsModel>()

    /**
     * This fragment's own pager adapter and tab to open, which its inner TabPageChangeListener
     * reads; setupViewPager replaces the adapter.
     */
    private var adapter: TabsPagerAdapter? = null
    /**
     * Null when the fragment came from newInstance, since PARAM_TAB_ID is then absent.
     */
    private var tabCategoryId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic_store, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        setUnbinder(ButterKnife.bind(this, view))
        // Injection must come before presenter.onAttach, because presenter is lateinit and reading
        // it before it is set throws.
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)
        initLayout(view as ViewGroup)
    }

    override fun setupViewPager(view: View) {

        // A new adapter on every call; showTabs dereferences adapter with !!, so it depends on
        // this having run first.
        adapter = TabsPagerAdapter(childFragmentManager)
        if (needsContentLoad && !isContentLoaded) {
            loadTabContent()
        }

        // Null arguments compare as not true, so no refresh happens.
        if (arguments?.getBoolean("TO_REFRESH", false)==true) loadTabContent()
    }

    override fun loadTabContent() {

        val analyticsParams = hashMapOf<String, Any?>()
        // activity!! throws if the fragment is not attached when this runs.
        AnalyticsTracker.trackEvent(activity!!, analyticsParams)

        val query = arguments?.getString("TAB_QUERY")
        // With no TAB_QUERY argument, nothing is requested and no progress indicator is shown.
        if (query != null) {
            presenter.setTabQuery(query)
            setProgressVisible(true)
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before the view is torn down.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun showTabs(tabs: ArrayList<DynamicStoreTabsModel>?) {

        tabs?.let {
            // Kept in this fragment's field for the tab selection below.
            tabCategoryId = arguments?.getString("PARAM_TAB_ID")
            // The tab strip appears only with two or more tabs; for example, one tab gives GONE
            // and three give VISIBLE.
            requireView().findViewById<TabLayout>(AppIds.ViewIds.tabs)
                .setVisibility(if (it.size > 1) View.VISIBLE else View.GONE)

            for (tab in it) {
                // Reuses a fragment already in childFragmentManager under the tab's lower-cased
                // name tag, and otherwise creates one; showSearch picks CardUserType.YES or NO.
                val fragment: DynamicCardsFragment =
                    TabsPagerAdapter.findFragment(
                        childFragmentManager,
                        requireView().findViewById<ViewPager>(AppIds.ViewIds.viewPager).id,
                        adapter!!.getFragmentTag(tab.name?.toLowerCase(Locale.getDefault()))
                    ) as DynamicCardsFragment?
                        ?: DynamicCardsFragment.newInstance(tab.query, null, if(tab.showSearch) CardUserType.YES.value else CardUserType.NO.value, tab.tabCategoryId)
                // Adapter order matches the order of the tab list, which the index-based selection
                // below relies on.
                adapter?.addFragment(fragment, tab.name)
            }

            requireView().findViewById<ViewPager>(AppIds.ViewIds.viewPager).setAdapter(adapter)
            // With the limit set to the tab count, ViewPager keeps every page alive; for example,
            // 4 tabs give a limit of 4.
            requireView().findViewById<ViewPager>(AppIds.ViewIds.viewPager)
                .setOffscreenPageLimit(it.size)
            requireView().findViewById<TabLayout>(AppIds.ViewIds.tabs)
                .setupWithViewPager(requireView().findViewById(AppIds.ViewIds.viewPager))

            // Added before the selection loop, so that setCurrentItem to a non-zero index fires
            // onPageSelected and loads that page. Page 0 is loaded explicitly because ViewPager
            // reports no selection for its starting page.
            requireView().findViewById<ViewPager>(AppIds.ViewIds.viewPager).addOnPageChangeListener(
                TabPageChangeListener()
            )
            // Initial content load.
            adapter?.let { adapter ->
                if (adapter.count > 0) {
                    (adapter.getItem(0) as BaseFragment?)?.takeUnless { it.isContentLoaded }
                        ?.loadTabContent()
                }
            }

            // If several tabs match, the last one wins. For example, categories [a, b, c] with
            // PARAM_TAB_ID "b" open index 1, and a null PARAM_TAB_ID matches tabs whose
            // tabCategoryId is null.
            it.forEachIndexed { index, tab ->
                if (tab.tabCategoryId == tabCategoryId) {
                    requireView().findViewById<ViewPager>(AppIds.ViewIds.viewPager).setCurrentItem(index)
                }
            }
        }
    }

    override fun showRetryLayout(bundle: Bundle, apiTag: String) {
        // The offline button's visibility comes from the inverse of network availability.
        requireView().findViewById<Button>(AppIds.ViewIds.b_offline).setVisibility(
            ViewUtils.visibilityOf(
                !presenter.isNetworkAvailable()
            )
        )

        requireView().findViewById<LinearLayout>(AppIds.ViewIds.ll_retry_layout)
            .setVisibility(View.VISIBLE)
        // Each call replaces the click listener. A click hides the retry layout and resends with
        // the same bundle and apiTag.
        requireView().findViewById<Button>(AppIds.ViewIds.b_retry).setOnClickListener { view ->
            requireView().findViewById<LinearLayout>(AppIds.ViewIds.ll_retry_layout).setVisibility(View.GONE)
            presenter.retry(bundle, apiTag)
        }
        requireView().findViewById<Button>(AppIds.ViewIds.b_offline).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    OfflineDownloadActivity::class.java
                )
            )
        }
    }

    /**
     * Inner class, so it acts through this fragment's own adapter.
     */
    inner class TabPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        /**
         * Loads only pages not yet loaded, so swiping back to a page does not reload it; a null
         * adapter means nothing happens.
         */
        override fun onPageSelected(position: Int) {
            (adapter?.getItem(position) as BaseFragment?)?.takeUnless { it.isContentLoaded }
                ?.loadTabContent()
        }
    }

}

/*
 * Shows a store screen whose content is a set of course tabs, a search field that filters the
 * visible tab, help-video buttons for tutors, and a follow-up survey. Injection and presenter
 * attachment happen in onCreateView, and setupViews wires search and help videos. If the
 * TO_PERFORM_API_WORK argument is true and nothing is loaded yet, setupViews calls startSurvey,
 * which asks the presenter for store tabs. The presenter answers through showTabs, which builds
 * the pager or an empty state and then requests a survey hash. onSurveyHashReceived and
 * fetchSurvey may then open SMSurveyActivity. pagerAdapter is shared by the page listener and
 * searchCourses, so both do nothing useful until tabs have arrived.
 */
package co.valmera.app.ui.common.videostore

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.adapter.TabsPagerAdapter
import co.valmera.app.ui.common.videostore.coursestab.CoursesTabFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import com.google.android.material.tabs.TabLayout
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.a.c_2
import com.surveymonkey.surveymonkeyandroidsdk.b.b_2
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class VideoStoreFragment : BaseFragment(), VideoStoreView{

    @Inject
    lateinit var presenter: VideoStorePresenter<VideoStoreView>


    private var layoutSearch: LinearLayout?=null
    /**
     * Replaced on every setupTabs call and null before the first one, so a search typed before
     * tabs load finds no item and filters nothing.
     */
    private var pagerAdapter: TabsPagerAdapter?=null
    /**
     * With centerHelpVideo, filled from the presenter's help-video list; if several entries share
     * a type, the last one in the list is kept.
     */
    private var bottomHelpVideo: HelpVideoData?=null
    private var centerHelpVideo: HelpVideoData?=null
    /**
     * Read only from PARAM_TAB_ID, which only newInstanceForTab sets; it picks the tab that opens
     * first.
     */
    private var tabCategoryId: String?= null
    /**
     * Keys looked up in the survey response inside fetchSurvey.
     */
    private val surveyStatusKey = "survey_status"
    private val htmlKey = "html"
    private val collectorClosedKey = "collector_closed"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_video_store, container, false)
        initViews(v)
        return v
    }

    private fun initViews(v: View) {
        // Injection has to come before presenter.onAttach, because touching the lateinit presenter
        // earlier throws UninitializedPropertyAccessException.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        initBaseViews(v as ViewGroup)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bundle.getBoolean already gives false for a missing key, so the elvis only covers a
        // fragment with no arguments at all.
        toPerformApiWork = arguments?.getBoolean("TO_PERFORM_API_WORK")?:false
    }

    override fun setupViews(v: View?) {
        layoutSearch=v?.findViewById<LinearLayout>(R.id.layout_search)
        layoutSearch?.setOnClickListener { onSearchClicked() }
        updateHelpVideos()

        if(presenter.isTutor())
            requireView().findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        else
            requireView().findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE

        // The loaded flag set in startSurvey keeps a second pass through setupViews from fetching
        // the tabs again.
        if(toPerformApiWork && !isDataLoaded()){
            startSurvey()
        }
    }

    private fun updateHelpVideos() {
        // With no list, neither panel's visibility is changed and no click listener is attached.
        val helpVideos = presenter.getHelpVideos() ?: return
        for(helpVideoData in helpVideos){
            if(helpVideoData?.type == AppConstants.HelpVideoType.STORE_BOTTOM.value){
                bottomHelpVideo = helpVideoData
            }
            if(helpVideoData?.type == AppConstants.HelpVideoType.STORE_CENTER.value){
                centerHelpVideo = helpVideoData
            }
        }
        // A panel shows only when the user is a tutor and an entry of that type exists; otherwise
        // it is hidden.
        if(bottomHelpVideo != null && presenter.isTutor()) {
            requireView().findViewById<View>(R.id.ll_help_videos).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.ll_help_videos).findViewById<TextView>(R.id.tv_help_text).text = bottomHelpVideo?.buttonText
        }
       else requireView().findViewById<View>(R.id.ll_help_videos).visibility = View.GONE
        if(centerHelpVideo != null && presenter.isTutor()) {
            requireView().findViewById<View>(R.id.ll_help_videos_center).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.ll_help_videos_center).findViewById<TextView>(R.id.tv_help_text).text = centerHelpVideo?.buttonText
        }
       else requireView().findViewById<View>(R.id.ll_help_videos_center).visibility = View.GONE
        // Listeners are attached even to hidden panels; a tap with no video or no activity does
        // nothing.
        requireView().findViewById<View>(R.id.ll_help_videos_center).setOnClickListener {
            centerHelpVideo?.let {
                activity?.let { it1 -> DeeplinkNavigator.openHelpVideo(it1, it) }
            }
        }
        requireView().findViewById<View>(R.id.ll_help_videos).setOnClickListener {
            bottomHelpVideo?.let {
                activity?.let { it1 -> DeeplinkNavigator.openHelpVideo(it1, it) }
            }
        }
    }

    private fun setupTabs(tabsInfo: ArrayList<TabModel>) {
        // findFragment looks up a CoursesTabFragment that childFragmentManager already holds under
        // the adapter's tag for that tab name, for example after recreation, and reuses it; a new
        // one is made only when none is found.
        pagerAdapter = TabsPagerAdapter(childFragmentManager)
        tabCategoryId = arguments?.getString("PARAM_TAB_ID")
        for (tab in tabsInfo) {
            val fragment: CoursesTabFragment = TabsPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.view_pager_video_store).id, pagerAdapter!!.getFragmentTag(tab.tabName)) as CoursesTabFragment?
                    ?: CoursesTabFragment.newInstance(tab)
            pagerAdapter!!.addFragment(fragment, tab.tabName)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).adapter = pagerAdapter
        // Setting the limit to the page count keeps every tab alive; with 4 tabs the limit is 4,
        // so switching tabs never destroys a loaded list.
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).offscreenPageLimit = pagerAdapter!!.count
        requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).setupWithViewPager(requireView().findViewById(R.id.view_pager_video_store))
        // Selecting a page is what triggers a tab's first data load, through
        // TabPageChangeListener.
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).addOnPageChangeListener(TabPageChangeListener(tabsInfo, this))
        setupSearchView()

        //check which tab to open
        for((i,tab) in tabsInfo.withIndex()){
            if (tab.tabCategory.equals(tabCategoryId)) {
                requireView().findViewById<ViewPager>(R.id.view_pager_video_store).currentItem = i
            }
        }
    }

    override fun startSurvey() {
        com.survicate.surveys.f.Az("SCREEN_STORE");
        // If the presenter is not injected yet, nothing is fetched and the flag stays false, so a
        // later call can still load.
        if (::presenter.isInitialized) {
            presenter.fetchStoreTabs()
            setDataLoaded(true)
        }
    }


    /**
     * Hides both the tabs and the empty state so only the connection message and its text remain.
     */
    override fun showNoConnection(msg: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg).text = msg
        requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
        requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.GONE
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.GONE
    }


    override fun onDestroy() {
        // Pairs with presenter.onAttach in initViews.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showTabs(tabsInfo: ArrayList<TabModel>?) {
        // A null list and an empty list are handled the same way: the empty-content panel shows.
        if(tabsInfo == null || tabsInfo.size < 1){
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.GONE
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.VISIBLE
            setupTabs(tabsInfo)
        }
        // Runs in both branches, so the survey check happens even when the store has no tabs.
        presenter.fetchSurveyHash(activity)
    }

    private class TabPageChangeListener(
            private val tabs: ArrayList<TabModel>,
            private val fragment: VideoStoreFragment
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // A null tab name or category hits the !! and a detached fragment hits activity!!;
            // either exception is swallowed so the tab's data load below still runs.
            try {
                val hashMap = HashMap<String, Any>()
                hashMap["tabName"] = tabs[position].tabName!!
                hashMap["tabCategory"] = tabs[position].tabCategory!!
                CardsAnalytics.trackStoreTabSelected(fragment.activity!!, hashMap)
            } catch (e: Exception) {
            }
            // Load the selected tab's data if it has not been loaded yet
            val tabFragment = fragment.pagerAdapter?.getItem(position)
            if(tabFragment is CoursesTabFragment){
                // Each tab loads its first page only once, on its first selection.
                if (!tabFragment.isDataLoaded()) {
                    tabFragment.loadFirstPage()
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Only the tab on screen is filtered; the other tabs keep their current lists.
     */
    fun searchCourses(query: String) {
        try {
            val coursesTabFragment: CoursesTabFragment
            val currPos = requireView().findViewById<ViewPager>(R.id.view_pager_video_store).currentItem
            if (pagerAdapter?.getItem(currPos) is CoursesTabFragment) {
                coursesTabFragment = pagerAdapter?.getItem(currPos) as CoursesTabFragment
                coursesTabFragment.filterCourses(query)
            }
        } catch (e: Exception) {
            // Exceptions, such as requireView failing after the view is gone, are logged instead
            // of thrown.
            ErrorLogger.logException(e)
        }
    }

    fun onSearchClicked() {
        // Expands the search field only when it is collapsed, and hides the text label shown in
        // its place.
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    private fun setupSearchView() {
        val searchView = requireView().findViewById<SearchView>(R.id.search_view)
        // Search plate background
        val searchFrame = searchView.findViewById<View>(R.id.search_plate)
        searchFrame.setBackgroundColor(resources.getColor(R.color.white))
        searchView.setOnSearchClickListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }
        searchView.setOnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            // Returning false keeps SearchView's default close handling after the label is shown
            // again.
            false
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String): Boolean {
                // Returning false leaves submit to SearchView's default action; filtering already
                // happens as the text changes.
                return false
            }

            override fun onQueryTextChange(text: String): Boolean {
                // Non-empty text always filters. Empty text filters only while the view has a
                // width, so clearing "ab" in an open field sends "" to filterCourses, while an
                // empty change from a view with zero width is skipped.
                if (!TextUtils.isEmpty(text) || requireView().findViewById<SearchView>(R.id.search_view).width > 0) {
                    searchCourses(text)
                }
                return true
            }
        })
    }

    override fun onSurveyHashReceived(hash: String) {
        // The trim removes spaces and control characters, so a hash made only of those is ignored,
        // as is any device below API 21.
        if (hash.trim { it <= ' ' }.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (presenter.shouldShowSurvey(hash)) {
                fetchSurvey(hash)
            }
        }
    }

    private fun fetchSurvey(hash:String){
        // The returned string is both the argument to execute and the first argument to
        // SMFeedbackFragment.n, so both steps use the same value.
        val surveyUrl: String = b_2.i(hash, buildSurveyUserParams())
        object : c_2() {
            override fun f(jsonObject: JSONObject?) {
                // The answer can come after the user has left the store; there is no screen to open it from then.
                if (activity == null) return
                // A response missing survey_status or html throws JSONException, which is printed,
                // and surveyFeedbackFragment keeps its previous value.
                try {
                    if (jsonObject != null) {
                        val surveyStatusObj = jsonObject.getJSONObject(surveyStatusKey)
                        val html = jsonObject.getString(htmlKey)
                        if (!surveyStatusObj.getBoolean(collectorClosedKey)) {
                            // Assigned before startActivity, so it is set by the time
                            // SMSurveyActivity is created; a closed collector or a null response
                            // clears it instead.
                            ValmeraApplication.surveyFeedbackFragment = SMFeedbackFragment.n(surveyUrl, html, true)
                            startActivity(Intent(activity, SMSurveyActivity::class.java)
                                    .putExtra("PARAM_SURVEY_MONKEY_HASH", hash)
                                    .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE"))
                        } else ValmeraApplication.surveyFeedbackFragment = null
                    } else {
                        ValmeraApplication.surveyFeedbackFragment = null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(surveyUrl)
    }

    /**
     * Each key is put in its own try, so one failure (no user, no org details, a short mobile
     * number) drops only that key. The other keys are still sent.
     */
    private fun buildSurveyUserParams(): JSONObject {
        var userModel: UserBaseModel? = null
        try {
            userModel = presenter.getUserModel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val userParams = JSONObject()
        try {
            userParams.put("userId", userModel!!.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userParams.put("email", userModel!!.email.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // org.json removes a key put with a null value, so a missing orgCode leaves the key
            // out; orgId instead becomes the text "null", since toString is applied to the null.
            userParams.put("orgCode", presenter.getOrgDetails()?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userParams.put("orgId", presenter.getOrgDetails()?.orgId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Premium is sent as text: true gives "1", false gives "0".
            userParams.put("isTutorPremium", (if (presenter.isTutorPremium()) 1 else 0).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val userType = userModel!!.type
            // Any type other than the student or parent values is sent as "TUTOR", including an
            // unknown one.
            userParams.put("userType", if (userType == AppConstants.UserType.STUDENT.value) "STUDENT" else if (userType == AppConstants.UserType.PARENT.value) "PARENT" else "TUTOR")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // substring(3) drops the first three characters, so "abcdefg" gives "defg"; a value
            // shorter than three characters throws, and the key is left out.
            userParams.put("phoneNo", userModel!!.mobile.substring(3))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userParams
    }

    companion object {

        fun newInstance(to_perform_api_work: Boolean): VideoStoreFragment {
            val args = Bundle()
            val fragment = VideoStoreFragment()
            args.putBoolean("TO_PERFORM_API_WORK",to_perform_api_work)
            fragment.arguments = args
            return fragment
        }

        /**
         * No TO_PERFORM_API_WORK is stored, so onAttach reads false and setupViews does not start
         * the tab fetch for such an instance.
         */
        fun newInstanceForTab(tabCategoryId: String): VideoStoreFragment {
            val args = Bundle()
            args.putString("PARAM_TAB_ID", tabCategoryId)
            val fragment = VideoStoreFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Acts as the course detail screen and the view of OverviewMvpPresenter. onCreate reads the
 * extras, injects, attaches the presenter, wires the buttons and tabs, and then loadOverview asks
 * for the overview, the upcoming live classes, the price with any claimed coupon, and the offered
 * coupons. The answers come back through the OverviewMvpView methods, which set overview, payable,
 * couponCode and redeemId and redraw the price, likes and coupon controls. The tabs swap fragments
 * in one container using show and hide. Folders and items opened from the lists stack above them
 * on the back stack.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.april2019.bgt.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.OverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentListFragment
import co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesFragment
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewMvpPresenter
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewMvpView
import co.valmera.app.ui.common.videostore.faculty.FacultyFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * A course's detail: its overview (description, price, coupons, likes, library, upcoming live classes to join) above two tabs, the
 * course content (ContentListFragment) and the course's pending updates (CourseUpdatesFragment).
 * A tutor gets a third tab, the course's faculty (FacultyFragment).
 *
 * Extras: PARAM_COURSE_ID (Int), PARAM_FOLDER_ID (Int, -1 for the course's top folder), PARAM_COURSE_NAME or PARAM_BATCH_NAME,
 * PARAM_BATCH_CODE, PARAM_AMOUNT (Int or Long, the course price in paise).
 */
class OnlineBatchDetailActivity : BaseActivity(), ContentListFragment.ContentListener,
    CourseUpdatesFragment.FragmentListener, OverviewMvpView {

    /**
     * Set by the inject call in onCreate and used only after it.
     */
    @Inject
    lateinit var presenter: OverviewMvpPresenter<OverviewMvpView>

    @Inject
    lateinit var dataManager: DataManager

    /**
     * -1 stands for a missing PARAM_COURSE_ID and is passed to the presenter as is.
     */
    private var courseId = -1
    private var folderId = -1
    private var courseName = ""
    /**
     * Stays null until the first showOverview. Until then the like toggle always sends 1 and the
     * price stays blank.
     */
    private var overview: OverviewModel? = null
    /** The price after the user's claimed coupon, its code and redemption, as the course price answer gives them. */
    private var payable: Long? = null
    /**
     * Both couponCode and redeemId come from the latest price answer. Remove works only when both
     * are set.
     */
    private var couponCode: String? = null
    private var redeemId: String? = null
    /**
     * Each tab fragment is created on first use in showTab and reused after that. Fragments
     * stacked by openOver are not kept here.
     */
    private var contentFragment: ContentListFragment? = null
    private var updatesFragment: CourseUpdatesFragment? = null
    private var facultyFragment: FacultyFragment? = null

    /**
     * Any local broadcast with the refresh filter reloads the content list, but only if that tab
     * has been created.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            contentFragment?.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        // -1 means the course's top folder, and it is passed to ContentListFragment as is.
        folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
        // Falls back to the batch name, then to an empty string. A name from the overview answer
        // later replaces it.
        courseName = (intent.getStringExtra("PARAM_COURSE_NAME") ?: intent.getStringExtra("PARAM_BATCH_NAME")).orEmpty()
        title = courseName
        findViewById<TextView>(R.id.tv_course_name).text = courseName
        // Must come before the first use of presenter and dataManager on the following lines.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        findViewById<Button>(R.id.btn_like).setOnClickListener {
            // Sends 0 to unlike when the overview says liked (1), and 1 otherwise. The answer
            // returns through updateLikeStatus.
            presenter.likeContent(courseId, if (overview?.isLiked == 1) 0 else 1)
        }
        findViewById<Button>(R.id.btn_add_library).setOnClickListener { presenter.addCourseToLibrary(courseId) }
        findViewById<Button>(R.id.btn_apply_coupon).setOnClickListener {
            // Trimmed, and an empty code is ignored. redeemId may still be null when no coupon has
            // been claimed.
            val code = findViewById<EditText>(R.id.et_coupon_code).text.toString().trim()
            if (code.isNotEmpty()) presenter.applyCoupon(code, courseId, redeemId)
        }
        findViewById<Button>(R.id.btn_remove_coupon).setOnClickListener {
            // Does nothing unless both the code and the redemption id of the claimed coupon are
            // known.
            presenter.reverseCoupon(couponCode ?: return@setOnClickListener, redeemId ?: return@setOnClickListener)
        }
        val tabs = findViewById<TabLayout>(R.id.tab_layout_course)
        tabs.addTab(tabs.newTab().setText("Content"))
        tabs.addTab(tabs.newTab().setText("Updates"))
        // Only a tutor gets the third tab, which is position 2 in showTab.
        if (dataManager.getUserType() == BasePresenter.USER_TYPE_TUTOR) tabs.addTab(tabs.newTab().setText("Faculty"))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The listener fires only on later tab changes, so the first tab's fragment is put in
        // place here.
        showTab(0)
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(refreshReceiver, IntentFilter("INTENT_FILTER_REFRESH_CONTENT"))
        loadOverview()
    }

    /**
     * Called again after a purchase, to reload every part of the overview.
     */
    private fun loadOverview() {
        presenter.getOverview(courseId, true)
        presenter.getUpcomingLiveClasses(true, courseId)
        presenter.getCourseCoupons(courseId)
        presenter.getCoupons(true, courseId)
    }

    /**
     * Tab 0 shows the course content, tab 1 its pending updates, tab 2 (a tutor's) its faculty; each fragment is made
     * once, then shown/hidden.
     */
    private fun showTab(position: Int) {
        // Pops every folder or item stacked by openOver, so switching tabs always lands on the
        // tab's own list.
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager.beginTransaction()
        // For example, the first selection of position 1 creates the updates fragment and adds it
        // with the tag "updates". The forEach below then shows it and hides content, plus faculty
        // if it exists.
        val shown: Fragment = if (position == 2) {
            facultyFragment ?: FacultyFragment.newInstance(courseId).also {
                facultyFragment = it
                transaction.add(R.id.fl_course_container, it, "faculty")
            }
        } else if (position == 0) {
            contentFragment ?: ContentListFragment.newInstance(folderId, courseId).also {
                contentFragment = it
                transaction.add(R.id.fl_course_container, it, "content")
            }
        } else {
            updatesFragment ?: CourseUpdatesFragment.newInstance(courseId, courseName).also {
                updatesFragment = it
                transaction.add(R.id.fl_course_container, it, "updates")
            }
        }
        // Hidden fragments stay added, so their lists and scroll positions survive tab switches.
        listOfNotNull(contentFragment, updatesFragment, facultyFragment).forEach { if (it === shown) transaction.show(it) else transaction.hide(it) }
        // Runs at once, so the chosen fragment is in place before showTab returns.
        transaction.commitNow()
    }

    /** Opens a content folder (or a single item, [detail]) over the current list; Back returns to it. */
    private fun openOver(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only the content and updates lists are hidden. Items are opened from those two, and
        // onContentSelected moves to tab 0 first.
        listOfNotNull(contentFragment, updatesFragment).forEach { transaction.hide(it) }
        // The back-stack entry lets Back remove the added fragment and undo the hides, bringing
        // the list underneath back.
        transaction.add(R.id.fl_course_container, fragment).addToBackStack(null).commit()
    }

    override fun onDestroy() {
        // Paired with the registration in onCreate. The presenter is detached next, before the
        // activity goes away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
        presenter.onDetach()
        super.onDestroy()
    }

    // ContentListFragment.ContentListener

    override fun openVideo(id: Int, price: Long, courseId: Int, name: String) {
        // id is opened as a folder: a nested ContentListFragment of that folder in the same
        // course.
        openOver(ContentListFragment.newInstance(id, courseId))
    }

    override fun openContent(courseId: Int, model: ContentBaseModel, price: Long, name: String) {
        // Opens the detail form of ContentListFragment for the single item model.
        openOver(ContentListFragment.newDetailInstance(courseId, model))
    }

    /** Course purchases go through a payment service this app does not have: the course stays unbought. */
    override fun launchPurchase() {
        // Logged as "purchase_started course=<id>" before the message is shown.
        trackEvent("purchase_started", true)
        showMessage(getString(R.string.payment_unavailable))
    }

    override fun onPurchaseSuccess() {
        // Reloads the overview, price and coupons, and then the content list.
        loadOverview()
        contentFragment?.refresh()
    }

    override fun trackEvent(event: String, hasCourseId: Boolean) {
        // For example, event "purchase_started" with hasCourseId true and courseId 42 logs
        // "purchase_started course=42".
        AppConstants.logEvent(this, if (hasCourseId) "$event course=$courseId" else event)
    }

    override val coursePrice: Long
        get() = payable ?: overview?.price ?: (intent.extras?.get("PARAM_AMOUNT") as? Number)?.toLong() ?: 0

    /** The user's wallet is not part of this app: unknown. */
    override val walletBalance: Long?
        get() = null

    override fun closeActivity() {
        finish()
    }

    // CourseUpdatesFragment.FragmentListener

    override fun onContentSelected(contentId: Int, userId: Long, courseId: Int, courseName: String) {
        findViewById<TabLayout>(R.id.tab_layout_course).getTabAt(0)?.select()
        openOver(ContentListFragment.newInstance(contentId, courseId))
    }

    /**
     * The id from DataManager is widened to Long for the fragment.
     */
    override fun getCurrentUserId(): Long = dataManager.getCurrentUserId().toLong()

    // OverviewMvpView

    override fun showOverview(overviewModel: OverviewModel?, states: GetOverviewModel.States?) {
        // A null model is ignored, and the previous overview and screen stay as they were.
        overview = overviewModel ?: return
        // The server's name replaces the one taken from the extras, and later fragments created in
        // showTab get it.
        overviewModel.name?.let {
            courseName = it
            findViewById<TextView>(R.id.tv_course_name).text = it
        }
        findViewById<TextView>(R.id.tv_overview_description).text = overviewModel.description
        showPrice()
        showLikes()
        // Only a value of 1 changes anything. Once the library button is disabled, no later
        // overview enables it again.
        if (overviewModel.inLibrary == 1) onAddedToLibrary()
        // Skipped when the content fragment has no view yet, for example before its tab was first
        // shown.
        contentFragment?.takeIf { it.view != null }?.updatePurchaseButton()
    }

    private fun showPrice() {
        // A coupon price wins over the list price. Nothing is drawn until one of the two is known.
        val price = payable ?: overview?.price ?: return
        // Prices are in paise. For example, 49900 shows as the rupee symbol followed by 499.00,
        // and 0 or less shows "Free".
        findViewById<TextView>(R.id.tv_overview_price).text =
            if (price > 0) String.format("%s%.2f", getString(R.string.rupee_symbol), price / 100.0) else "Free"
    }

    private fun showLikes() {
        val model = overview ?: return
        // For example, isLiked 1 with 12 likes reads "Liked (12)".
        findViewById<Button>(R.id.btn_like).text = (if (model.isLiked == 1) "Liked" else "Like") + " (${model.likes})"
    }

    override fun updateLikeStatus(status: Int) {
        val model = overview ?: return
        // The count moves only when the status really changes. For example, with isLiked 0 and 11
        // likes, status 1 gives 12, and a repeated status 1 leaves 12.
        if (model.isLiked != status) model.likes += if (status == 1) 1 else -1
        model.isLiked = status
        showLikes()
    }

    override fun onAddedToLibrary() {
        // Also marks the stored overview, so its state matches the disabled button.
        overview?.inLibrary = 1
        findViewById<Button>(R.id.btn_add_library).apply {
            text = getString(R.string.in_library)
            isEnabled = false
        }
    }

    /** One row per upcoming live class: its title, its start in the device's time, and Join. */
    override fun showUpcomingLive(isRefresh: Boolean, list: List<UpcomingListResponseModel.UpcomingLiveModel>) {
        val rows = findViewById<LinearLayout>(R.id.ll_upcoming_live)
        // A refresh replaces the rows. Otherwise the new classes are appended to those already
        // shown.
        if (isRefresh) rows.removeAllViews()
        for (live in list) {
            val row = layoutInflater.inflate(R.layout.item_upcoming_live, rows, false)
            row.findViewById<TextView>(R.id.tv_live_title).text = live.title
            // The start time is parsed in the date_format_Z_gmt pattern and shown in the device's
            // time zone in the date_format_live_time pattern.
            row.findViewById<TextView>(R.id.tv_live_time).text = DateUtils.convertToLocalTime(live.startTime,
                getString(R.string.date_format_Z_gmt), getString(R.string.date_format_live_time))
            // Asks the presenter for a live session for this class. The answer arrives in
            // openLiveSession.
            row.findViewById<Button>(R.id.btn_join_live).setOnClickListener { presenter.getAgoraSession(live.id, false) }
            rows.addView(row)
        }
        // The heading is blanked whenever no rows remain.
        findViewById<TextView>(R.id.tv_upcoming_live).text = if (rows.childCount == 0) "" else getString(R.string.upcoming_live)
    }

    override fun showErrorMessage(message: String?) {
        // A null message shows nothing.
        message?.let { showMessage(it) }
    }

    override fun showGenericError(message: String) = showMessage(message)

    override fun showErrorDialog(message: String?) {
        // Done only closes the dialog.
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.done, null).show()
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.pb_overview).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.pb_overview).visibility = View.GONE
    }

    /** The course price answer: the price to pay and the claimed coupon, which Remove reverses. */
    override fun showCourseCoupons(model: CourseCouponsModel?) {
        // A missing answer or missing data leaves the current price and coupon state unchanged.
        val data = model?.data ?: return
        // From now on this price wins in coursePrice and showPrice over the overview's price.
        payable = data.price
        // The first coupon in the answer is taken as the claimed one and filled into the code
        // field.
        couponCode = data.couponsList?.firstOrNull()?.code
        redeemId = data.redeemId
        findViewById<EditText>(R.id.et_coupon_code).setText(couponCode.orEmpty())
        // Remove is shown only when there is a redemption to reverse.
        findViewById<Button>(R.id.btn_remove_coupon).visibility = if (redeemId != null) View.VISIBLE else View.GONE
        showPrice()
        // Lets the content list refresh its purchase button with the new price, if its view
        // exists.
        contentFragment?.takeIf { it.view != null }?.updatePurchaseButton()
    }

    /** The coupons offered for the course; a tap puts a coupon's code in the code field. */
    override fun showCoupons(isRefresh: Boolean, model: CourseCouponsModel?) {
        val rows = findViewById<LinearLayout>(R.id.ll_coupons)
        val codeField = findViewById<EditText>(R.id.et_coupon_code)
        if (isRefresh) rows.removeAllViews()
        model?.data?.couponsList?.forEach { coupon ->
            rows.addView(TextView(this).apply {
                // Each offered coupon is shown as its code, a colon, and its name, or nothing
                // after the colon when it has no name.
                text = "${coupon.code}: ${coupon.name.orEmpty()}"
                // Only fills the field. Apply still has to be pressed to claim the coupon.
                setOnClickListener { codeField.setText(coupon.code) }
            })
        }
    }

    override fun onCouponApplied(code: String, redeemId: String?) {
        showMessage("Coupon $code applied")
        // Asks for the price again, which refreshes payable, the claimed code, redeemId and the
        // Remove button.
        presenter.getCourseCoupons(courseId)
    }

    override fun onCouponReversed(code: String, id: String?) {
        showMessage("Coupon $code removed")
        // The same refresh as after applying, so the price goes back and Remove hides once no
        // redemption is left.
        presenter.getCourseCoupons(courseId)
    }

    /** Opens the live room of the session the answer names. */
    override fun openLiveSession(data: CreateLiveSessionResponseModel.LiveSessionData, isScd: Boolean) {
        // Passes the session id as a string and the user's type, from DataManager, to the live
        // class screen.
        startActivity(AgoraLiveClassesActivity.newIntent(this, "live", data.liveSessionId.toString(), dataManager.getUserType()))
    }

    override fun showCourseList(courseId: Int, courseList: CourseListModel.CourseList) {}
}

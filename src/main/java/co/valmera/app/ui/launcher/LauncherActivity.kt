/*
 * Builds the bottom navigation from a list of titled screen factories and swaps the container's
 * fragment on each tap; it also adds a Profile action to the action bar. While the activity lives
 * it runs session analytics and keeps the application component's chat socket connected,
 * connecting in onCreate and disconnecting in onDestroy. Menu item ids equal indexes into screens,
 * which is how a tap finds the fragment to make.
 */
package co.valmera.app.ui.launcher

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.util.Log
import androidx.fragment.app.Fragment
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.uxcam.UxCamHelper
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.ui.common.chat.SocketManager
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The app's start: hosts the top-level screens, one bottom-navigation entry each.
 */
class LauncherActivity : BaseActivity(), BatchesListFragment.BatchesListListener {

    /** The top-level screens, in navigation order: a title and how the screen is made. */
    private val screens: List<Pair<String, () -> Fragment>> = listOf(
        "Courses" to { co.valmera.app.ui.common.videostore.VideoStoreFragment.newInstance(true) },
        "Store" to { DynamicStoreFragment.newInstance("store", false) },
        "Batches" to { BatchesListFragment.newInstance(null, null) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // Analytics: session recording starts with the signed-in user's properties.
        UxCamHelper().apply { startUxCam(); setUserProperties(this@LauncherActivity) }
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Each item's id and order are its index in screens, so show can take itemId directly.
        screens.forEachIndexed { index, screen -> navigation.menu.add(0, index, index, screen.first) }
        navigation.setOnNavigationItemSelectedListener { item ->
            show(item.itemId)
            // Returning true lets the navigation view mark the tapped item as selected.
            true
        }
        // After recreation the fragment manager restores the fragment that was shown, so only a
        // fresh start shows the first screen.
        if (savedInstanceState == null && screens.isNotEmpty()) show(0)
        // The app's chat socket stays connected, with the signed-in user's token, while the launcher lives.
        socketManager.connectionListener = object : SocketManager.ConnectionListener {
            override fun onConnected() { Log.d("LAUNCHER", "Chat socket connected") }
        }
        socketManager.connect(app.component.dataManager().accessToken, AppConstants.YesNo.YES.value)
    }

    override fun onDestroy() {
        // The listener is dropped before disconnecting so that no later callback reaches this
        // destroyed activity.
        socketManager.connectionListener = null
        socketManager.disconnect()
        super.onDestroy()
    }

    /**
     * Both are looked up from the application's component on each use rather than cached.
     */
    private val app get() = application as ValmeraApplication
    private val socketManager get() = app.component.socketManager()

    /**
     * Builds a new fragment on every call and replaces the container's current one, tagged with
     * the screen's title.
     */
    private fun show(index: Int) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, screens[index].second(), screens[index].first)
            .commit()
    }

    /** The action bar's "Profile": the signed-in user's own profile; a guest gets the sign-up sheet. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Menu.FIRST is the id that onOptionsItemSelected checks for.
        menu.add(0, Menu.FIRST, 0, "Profile").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != Menu.FIRST) return super.onOptionsItemSelected(item)
        val dataManager = (application as ValmeraApplication).component.dataManager()
        // A guest is sent through the deeplink navigator to the login and registration screen with
        // the guest role instead of a profile.
        if (ViewUtils.isGuestUser(dataManager.userType)) {
            DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply { screen = "UTIL_LOGIN_REGISTRATION" }, AppConstants.UserRole.GUEST.value)
            return true
        }
        val userId = dataManager.currentUserId
        // The user id is passed as a string extra.
        startActivity(Intent(this, UserProfileActivity::class.java).putExtra(UserProfileActivity.EXTRA_USER_ID, userId.toString()))
        return true
    }
}

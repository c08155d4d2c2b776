package co.valmera.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.app.utils.AppConstants
import co.valmera.stubs.BackendStub
import co.valmera.stubs.ChatSocketStub
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command: starts the stand-ins (backend and chat socket), signs in a seeded user (student or tutor)
 * through UserPrefs' own savers or starts as a guest with no session, starts the launcher (or one named screen in
 * a plain host) under Robolectric, prints the texts on screen and writes a PNG screenshot.
 *
 * Arguments: `student|tutor|guest [screen-name] [out.png]`; `list` prints the screen names.
 */
object StartApp {
    // Kept in system properties: StartRun runs in Robolectric's sandbox class loader, which has its own StartApp.
    var user: String get() = System.getProperty("start.user", "student"); set(v) { System.setProperty("start.user", v) }
    /**
     * Setting null leaves any earlier value in place; in a fresh process that means no screen.
     */
    var screen: String? get() = System.getProperty("start.screen"); set(v) { if (v != null) System.setProperty("start.screen", v) }
    var out: String get() = System.getProperty("start.out", "screenshot.png"); set(v) { System.setProperty("start.out", v) }

    @JvmStatic
    fun main(args: Array<String>) {
        // "list" prints the names and returns without starting Robolectric.
        if (args.firstOrNull() == "list") {
            Screens.all.keys.sorted().forEach { println(it) }
            return
        }
        // Arguments are positional. A screen of "-" means none, so an output path can still follow
        // as the third argument.
        args.getOrNull(0)?.let { user = it }
        screen = args.getOrNull(1)?.takeIf { it != "-" }
        args.getOrNull(2)?.let { out = it }
        // Running StartRun through JUnit lets RobolectricTestRunner set up the sandbox. The exit
        // code is 0 only if it passed.
        val result = JUnitCore.runClasses(StartRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * NATIVE graphics mode makes draw() produce real pixels for the screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    @Test
    fun start() {
        val backend = BackendStub().start()
        val chat = startChat(backend)
        signIn(backend, StartApp.user)
        val name = StartApp.screen
        val activity: Activity = if (name == null) {
            Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        } else {
            // An unknown name fails the run and points to "list".
            val open = Screens.all[name] ?: error("no screen named $name; try: list")
            Robolectric.buildActivity(HostActivity::class.java).setup().get().also { open(it) }.let { host ->
                // A screen that starts an Activity is shown as that Activity, opened with the intent it was given.
                @Suppress("UNCHECKED_CAST")
                shadowOf(host).nextStartedActivity?.let { next ->
                    Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                } ?: host
            }
        }
        // The after-step runs only for a named screen. The empty key is never in the map, so the
        // launcher gets none.
        Screens.then[name ?: ""]?.invoke(activity)
        settle()
        println("== texts on screen")
        // A dialog or sheet the screen opened shows on top in its own window: print and shoot that one.
        val window = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: activity.window
        texts(window.decorView).forEach { println(it) }
        screenshot(window.decorView, File(StartApp.out))
        println("== screenshot: ${File(StartApp.out).absolutePath}")
        println("== chat socket: users online ${chat.online}")
        stopChat(chat)
        backend.stop()
    }

    companion object {
        /** Points the app at [backend] and stores the seeded user's session as sign-in would; a guest has none. */
        fun signIn(backend: BackendStub, role: String) {
            ServerSettings.apiBaseUrl = backend.baseUrl
            val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication())
            // A guest returns here, after only the user type is saved.
            if (role == "guest") return prefs.saveUserType(AppConstants.UserRole.GUEST.value)
            val user = backend.store.find("users", "role", role).firstOrNull()
                ?: error("no seeded user with role $role")
            // A user with no orgId falls back to org 1. The org must exist, or !! throws.
            val org = backend.store.byId("orgs", user.get("orgId")?.asInt ?: 1)!!
            prefs.saveAccessToken(user.string("accessToken"))
            prefs.saveUserType(user.get("userType").asInt)
            prefs.saveCurrentUserId(user.get("id").asInt)
            // A tutor's id goes to the tutor id; every other role's goes to the student id.
            if (role == "tutor") prefs.setTutorId(user.get("id").asInt) else prefs.setStudentId(user.get("id").asInt)
            prefs.saveUserDetails(user.string("name"), user.string("mobile"), user.string("email"), user.string("imageUrl"))
            prefs.saveOrgCode(org.string("orgCode"))
            prefs.saveOrgName(org.string("orgName"))
            prefs.saveOrgId(org.string("id"))
            prefs.saveOrgUrl(org.string("orgUrl"))
        }

        /** Starts the chat socket stand-in on [backend]'s users and points the app at it. */
        fun startChat(backend: BackendStub) = ChatSocketStub(backend.store).start().also { ServerSettings.chatSocketUrl = it.url }

        /** Ends the app's chat socket, then the stand-in. */
        private fun stopChat(chat: ChatSocketStub?) {
            (RuntimeEnvironment.getApplication() as ValmeraApplication).component.socketManager().disconnect()
            chat?.stop()
        }

        /**
         * A missing field or a JSON null both become "".
         */
        private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

        /**
         * A test rule: signs the seeded [role] in on [backend] and starts the chat socket stand-in before each test;
         * after it, ends the app's chat socket and stops both.
         */
        fun signedIn(backend: BackendStub, role: String): org.junit.rules.TestRule = object : org.junit.rules.ExternalResource() {
            // This stays null if before() fails before startChat; stopChat accepts that.
            private var chat: ChatSocketStub? = null
            override fun before() {
                signIn(backend, role)
                chat = startChat(backend)
            }
            override fun after() {
                stopChat(chat)
                // This stops the backend the test class started, so one backend serves one test.
                backend.stop()
            }
        }

        /** Lets background calls answer and the main thread run what they posted. */
        fun settle(millis: Long = 3000) {
            // Wall-clock time bounds the loop. With the default, about 60 rounds run in 3000 ms.
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                // The looper clock moves too, so posted frames and delayed loads run.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(50)
            }
            // A last idle runs what was posted during the final sleep.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }

        fun texts(view: View): List<String> = when {
            // An invisible or gone view hides its whole subtree, children included.
            view.visibility != View.VISIBLE -> emptyList()
            // Blank texts are dropped, so empty labels never show in the output.
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun screenshot(root: View, file: File) {
            // createBitmap rejects a zero width or height. A view not laid out, at 0x0, gives a
            // 1x1 image.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 has no effect.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/**
 * The screens, sheets and dialogs the start command can open by name in [HostActivity], for those whose own
 * host is outside this slice.
 */
object Screens {
    /**
     * Each entry is given the HostActivity and opens its screen there. One that starts an activity
     * is shown as that activity.
     */
    val all: Map<String, (FragmentActivity) -> Unit> = mapOf(
        "course-detail" to { a -> a.startActivity(android.content.Intent(a, co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity::class.java).putExtra("PARAM_FOLDER_ID", -1).putExtra("PARAM_BATCH_CODE", "PHY101").putExtra("PARAM_BATCH_NAME", "Science 1: Motion").putExtra("PARAM_AMOUNT", 49900).putExtra("PARAM_COURSE_ID", 1)) },
        "guest-sign-up" to { _ -> openGuestSignUp() },
        "course-faculty" to { a -> openCourseFaculty(a) },
        "signup" to { a -> co.valmera.app.ui.common.signup.bottomsheet.SignUpBottomSheet.newInstance(co.valmera.app.data.model.common.deeplink.DeeplinkModel()).show(a.supportFragmentManager, "signup") },
        "country-picker" to { a -> (a.application as co.valmera.app.ValmeraApplication).component.dataManager().getCountries(null).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { r -> co.valmera.app.ui.common.signup.bottomsheet.CountryPickerBottomSheet(a, co.valmera.app.data.model.signups.CountryResponse(), r.data ?: ArrayList(), object : co.valmera.app.ui.common.signup.bottomsheet.CountryPickerBottomSheet.CountryBottomSheetListener { override fun onCountryChosen(country: co.valmera.app.data.model.signups.CountryResponse) { android.widget.Toast.makeText(a, country.countryname, android.widget.Toast.LENGTH_SHORT).show() } }).apply { setupView() }.show() }; Unit },
        "app-sharing" to { a -> co.valmera.app.ui.common.appSharability.sheet.AppSharingBottomSheet.create(a, ShareSample.data(), a as co.valmera.app.ui.common.appSharability.SharabilityView).show() },
        "wait-restart" to { a -> co.valmera.app.ui.common.WaitRestartBottomSheet.newInstance(co.valmera.app.data.model.common.deeplink.DeeplinkModel()).show(a.supportFragmentManager, "wait-restart") },
        "report-abuse" to { a -> openReportAbuse(a) },
        "live-recordings" to { a -> co.valmera.app.ui.common.livestream.LiveStreamFragment.newInstance(1, 1).also { f -> a.supportFragmentManager.beginTransaction().replace(co.april2019.bgt.R.id.container, f).commitNow(); f.refreshList() } },
        "live-room" to { a -> openLiveRoom(a) },
        "batch-details" to { a -> openBatchDetails(a, 0) },
        "batch-recordings" to { a -> openBatchDetails(a, 1) },
        "go-live" to { a -> openGoLive(a) },
        "store" to { a -> a.supportFragmentManager.beginTransaction().replace(co.april2019.bgt.R.id.container, co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment.newInstance("store", false)).commitNow() },
        "upload-paper" to { a -> openUploadPaper(a) },
        "attachments" to { a -> openAttachments(a) },
        "batch-select" to { a -> openBatchSelect(a) },
        "live-session" to { a -> openLiveSession(a) },
        "my-profile" to { a -> Robolectric.buildActivity(LauncherActivity::class.java).setup().get().let { l -> shadowOf(l).clickMenuItem(android.view.Menu.FIRST); shadowOf(l).nextStartedActivity?.let { a.startActivity(it) } } },
        "student-profile" to { a -> a.startActivity(android.content.Intent(a, co.valmera.app.ui.common.userprofile.UserProfileActivity::class.java).putExtra("EXTRA_USER_ID", "101")) },
        "online-batch" to { a -> a.supportFragmentManager.beginTransaction().replace(co.april2019.bgt.R.id.container, co.valmera.app.ui.tutor.home.batcheslist.OnlineBatchFragment.newInstance(co.valmera.app.data.model.base.BatchBaseModel(1, "PHY101", "Physics Foundation"))).commitNow() },
        "updates-cards" to { a -> a.supportFragmentManager.beginTransaction().replace(co.april2019.bgt.R.id.container, co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment.newInstance("updates", null, 0, null, true)).commitNow() },
    )

    /** What a screen does once its Activity is up: the tab it shows. */
    val then: Map<String, (Activity) -> Unit> = mapOf(
        "course-faculty" to { a -> a.findViewById<com.google.android.material.tabs.TabLayout>(co.april2019.bgt.R.id.tab_layout_course).getTabAt(2)!!.select() },
    )
}

/** The course detail's Faculty tab, with two phone contacts to add from and the contacts permission given. */
fun openCourseFaculty(activity: FragmentActivity) {
    // The contacts and the permission are set before the screen opens, so it finds both.
    co.valmera.stubs.PhoneContactsStub.install("Anil Kumar" to "98765 43210", "Divya Menon" to "+91 91234 56789")
    shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
    Screens.all.getValue("course-detail")(activity)
}

/** A share card of the kind a results screen hands to the app-sharing sheet. */
object ShareSample {
    fun data() = co.valmera.app.ui.common.appSharability.data.AppSharingData(
        templateData = co.valmera.app.ui.common.appSharability.data.TemplateData(type = "template_type_1", title1 = "98.5%",
            title2 = "scored in the weekly test", appName = "Valmera", appNameSubtitle = "Learn with us", textColor = "#FFFFFF"),
        title = "Share your result", description = "Let your friends know how you did.", shareText = "I scored 98.5% on Valmera!",
        whatsAppEmblem = co.valmera.app.ui.common.appSharability.data.ShareEmblem("Share on WhatsApp", null, "#1B5E20", "#C8E6C9", "#1B5E20"),
        downloadEmblem = co.valmera.app.ui.common.appSharability.data.ShareEmblem("Download", null, "#0D47A1", "#BBDEFB", "#0D47A1"),
        shareEmblem = co.valmera.app.ui.common.appSharability.data.ShareEmblem("More", null, "#4A148C", "#E1BEE7", "#4A148C"),
        eventData = co.valmera.app.ui.common.appSharability.data.ShareEventData("TEST_RESULT"))
}

/** The batches list's sign-up prompt as a guest taps it: the launcher's Batches tab, then its Sign up button. */
fun openGuestSignUp(): LauncherActivity {
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    val navigation = launcher.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(co.april2019.bgt.R.id.bottom_navigation)
    // The Batches tab is picked by title, not by position.
    navigation.selectedItemId = (0 until navigation.menu.size()).first { navigation.menu.getItem(it).title == "Batches" }
    // The 1000 ms lets the Batches tab load before its Sign up button is clicked.
    StartRun.settle(1000)
    launcher.findViewById<View>(co.april2019.bgt.R.id.sign_up_button).performClick()
    return launcher
}

/** Opens the tutor's batch VB001 on its tab [tab] (0 attendance, 1 live recordings), picked once the screen shows. */
fun openBatchDetails(a: FragmentActivity, tab: Int) {
    // Registered before the start so it sees the first resume. It stays registered, so every later
    // resume of a BatchDetailsActivity selects the tab again.
    a.application.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            if (activity is co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity)
                // A tab index out of range selects nothing.
                activity.findViewById<com.google.android.material.tabs.TabLayout>(co.april2019.bgt.R.id.tab_layout).getTabAt(tab)?.select()
        }
        override fun onActivityCreated(activity: Activity, state: android.os.Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
    a.startActivity(android.content.Intent(a, co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity::class.java).putExtra("PARAM_BATCH_CODE", "VB001"))
}

/** Go Live from batch 1's recordings: students 102 and 103 are in the batch's room, then the live room opens. */
fun openGoLive(a: FragmentActivity) {
    // Both students are in the channel before the live classes activity starts.
    listOf("102", "103").forEach { io.agora.rtm.RtmClient.createInstance(a, null).apply { login(null, it) }.createChannel("1-1", null).join() }
    a.startActivity(co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity.newIntent(a, "1", "1", 3))
}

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
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.stubs.BackendStub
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
 * The start command: starts the stand-ins, signs in a seeded user (student or tutor) through UserPrefs' own
 * savers, starts the launcher (or one named screen in a plain host) under Robolectric, prints the texts on
 * screen and writes a PNG screenshot.
 *
 * Arguments: `student|tutor [screen-name] [out.png]`; `list` prints the screen names.
 */
object StartApp {
    var user = "student"
    var screen: String? = null
    var out = "screenshot.png"

    @JvmStatic
    fun main(args: Array<String>) {
        if (args.firstOrNull() == "list") {
            Screens.all.keys.sorted().forEach { println(it) }
            return
        }
        args.getOrNull(0)?.let { user = it }
        screen = args.getOrNull(1)?.takeIf { it != "-" }
        args.getOrNull(2)?.let { out = it }
        val result = JUnitCore.runClasses(StartRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    @Test
    fun start() {
        val backend = BackendStub().start()
        signIn(backend, StartApp.user)
        val name = StartApp.screen
        val activity: Activity = if (name == null) {
            Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        } else {
            val open = Screens.all[name] ?: error("no screen named $name; try: list")
            val host = Robolectric.buildActivity(HostActivity::class.java).setup().get().also { open(it) }
            // A screen that is an Activity of its own is started from the host: show that one.
            shadowOf(host).nextStartedActivity?.let { started ->
                Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
            } ?: host
        }
        settle()
        println("== texts on screen")
        texts(activity.window.decorView).forEach { println(it) }
        screenshot(activity, File(StartApp.out))
        println("== screenshot: ${File(StartApp.out).absolutePath}")
        backend.stop()
    }

    companion object {
        /** Points the app at [backend] and stores the seeded user's session as sign-in would. */
        fun signIn(backend: BackendStub, role: String) {
            ServerSettings.apiBaseUrl = backend.baseUrl
            val user = backend.store.find("users", "role", role).firstOrNull()
                ?: error("no seeded user with role $role")
            val org = backend.store.byId("orgs", user.get("orgId")?.asInt ?: 1)!!
            val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication())
            prefs.saveAccessToken(user.string("accessToken"))
            prefs.saveUserType(user.get("userType").asInt)
            prefs.saveCurrentUserId(user.get("id").asInt)
            if (role == "tutor") prefs.setTutorId(user.get("id").asInt) else prefs.setStudentId(user.get("id").asInt)
            prefs.saveUserDetails(user.string("name"), user.string("mobile"), user.string("email"), user.string("imageUrl"))
            prefs.saveOrgCode(org.string("orgCode"))
            prefs.saveOrgName(org.string("orgName"))
            prefs.saveOrgId(org.string("id"))
            prefs.saveOrgUrl(org.string("orgUrl"))
        }

        private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

        /** Lets background calls answer and the main thread run what they posted. */
        fun settle(millis: Long = 3000) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/**
 * The screens, sheets and dialogs the start command can open by name in [HostActivity], for those whose own
 * host is outside this slice.
 */
object Screens {
    val all: Map<String, (FragmentActivity) -> Unit> = mapOf(
        "student-profile" to { a -> a.startActivity(android.content.Intent(a, co.valmera.app.ui.common.userprofile.UserProfileActivity::class.java).putExtra("EXTRA_USER_ID", "101")) },
    )
}

package co.valmera.app.ui.common.appSharability.sheet

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import co.april2019.bgt.R
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.ShareEmblem
import co.valmera.app.ui.common.appSharability.data.TemplateData
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSharingBottomSheetTest {
    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private lateinit var host: HostActivity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    private fun click(id: Int) {
        val emblem = ShareEmblem("Go", null, "#000000", "#FFFFFF", "#000000")
        val data = AppSharingData(templateData = TemplateData(type = "template_type_1", title1 = "98.5%", appName = "Valmera"),
            shareText = "I scored 98.5%", whatsAppEmblem = emblem, downloadEmblem = emblem, shareEmblem = emblem)
        val sheet = AppSharingBottomSheet.create(host, data, host).apply { show() }
        shadowOf(Looper.getMainLooper()).idle()
        sheet.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertPng(file: File) {
        val head = file.readBytes().copyOf(4)
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), head)
    }

    @Test
    fun sharesTheRenderedCardToWhatsAppAndThroughTheChooser() {
        click(R.id.cta1)
        val whatsApp = shadowOf(host).nextStartedActivity
        assertEquals("com.whatsapp", whatsApp.`package`)
        assertEquals("I scored 98.5%", whatsApp.getStringExtra(Intent.EXTRA_TEXT))
        val uri = whatsApp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("co.april2019.bgt.provider", uri.authority)
        assertPng(File(host.cacheDir, "image.png"))

        click(R.id.cta3)
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun downloadAsksForStoragePermissionThenSavesAPng() {
        click(R.id.cta2)
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(345, asked.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        val dir = host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        assertTrue(dir.listFiles().isNullOrEmpty())

        shadowOf(host.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.cta2)
        assertPng(dir.listFiles()!!.single { it.name.endsWith(".png") })
        assertEquals(host.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast())
    }
}

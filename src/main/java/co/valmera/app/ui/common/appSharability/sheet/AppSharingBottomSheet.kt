/*
 * A bottom-sheet dialog that previews a shareable card and offers up to three actions: send the
 * card to WhatsApp, save it to the download folder, or share it through the system chooser. The
 * card is either one remote image or one of three text-and-image templates. Everything is bound
 * once at construction from AppSharingData, plus organization details from the SharabilityView
 * callback, which also handles permission checks and user messages. Both share actions first
 * render the cvContent card into image.png in the cache directory, then hand a FileProvider URI
 * for that same file to the receiving app. Each button click also logs an analytics event.
 */
package co.valmera.app.ui.common.appSharability.sheet

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import co.april2019.bgt.R
import co.valmera.app.data.analytics.ShareAppTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.appSharability.SharabilityView
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.TemplateData
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.DownloadHelper
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.SizeUtils
import co.valmera.app.utils.sendException

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The constructor is private, so instances come only from Factory.create, and all binding happens
 * in init; changing sharingData afterwards does not update the views.
 */
class AppSharingBottomSheet private constructor(
    context: Context,
    private val sharingData: AppSharingData,
    private val callback: SharabilityView
) : BottomSheetDialog(context) {


    companion object Factory {
        /**
         * Passes the arguments straight through to the private constructor, with no validation or
         * defaults.
         */
        fun create(
            context: Context,
            appSharingData: AppSharingData,
            callback: SharabilityView
        ) = AppSharingBottomSheet(
            context = context,
            sharingData = appSharingData,
            callback = callback
        )
    }

    /**
     * The layout must be set as the content view before bindContent runs, because every
     * findViewById call below looks up views in it and fails with a NullPointerException if the id
     * is absent.
     */
    init {
        layoutInflater.inflate(R.layout.layout_bottomsheet_app_sharability, null).also {
            setContentView(it)

            findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                dismiss()
            }
        }

        bindContent()
    }

    // AppCompatDialog marks findViewById @Nullable; every id looked up here is in the sheet's layout.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Expands the sheet when it starts collapsed, so it opens at full height instead of stopping
     * at the peek height.
     */
    override fun onStart() {
        super.onStart()
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Mutates the caller's templateData in place, copying the organization's icon URL and name
     * onto it. A null result from getOrganizationDetails sets both fields to null rather than
     * leaving them unchanged.
     */
    private fun bindContent() {
        val organizationDetails = callback.getOrganizationDetails()
        sharingData.templateData?.let {
            it.appIconUrl = organizationDetails?.appIconUrl
        }
        sharingData.templateData?.let {
            it.orgName = organizationDetails?.orgName
        }

        // Colors tvOrgName and tvAppNameSubtitle, the same views that template type 1 later fills
        // with text. A string that Color.parseColor cannot read throws IllegalArgumentException
        // here, as it does everywhere else in this class.
        val textColor = sharingData.textColor
        if (textColor != null) {
            findViewById<TextView>(R.id.tvOrgName).setTextColor(Color.parseColor(textColor))
            findViewById<TextView>(R.id.tvAppNameSubtitle).setTextColor(Color.parseColor(textColor))
        }

        // A non-null imageUrl wins, and templateData is then not bound at all. imageSize sets both
        // width and height, so the image becomes square: with imageSize 300, both dimensions
        // become 300 px. When imageSize is null, the sizes from the layout are kept.
        if (sharingData.imageUrl != null) {
            ViewUtils.showOrGone(findViewById<ImageView>(R.id.ivMainContentImage))
            findViewById<ImageView>(R.id.ivMainContentImage).layoutParams.height =
                sharingData.imageSize ?: findViewById<ImageView>(R.id.ivMainContentImage).layoutParams.height
            findViewById<ImageView>(R.id.ivMainContentImage).layoutParams.width =
                sharingData.imageSize ?: findViewById<ImageView>(R.id.ivMainContentImage).layoutParams.width
            loadImage(findViewById<ImageView>(R.id.ivMainContentImage), sharingData.imageUrl!!)
        } else {
            // A null templateData, or a type outside the three known strings, shows a toast and
            // leaves every template container untouched.
            when (sharingData.templateData?.type) {
                "template_type_1" -> bindTemplateType1(sharingData.templateData!!)
                "template_type_2" -> bindTemplateType2(sharingData.templateData!!)
                "template_type_3" -> bindTemplateType3(sharingData.templateData!!)
                else -> {
                    Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Title and description are touched only when non-null; otherwise they keep their state
        // from the layout.
        sharingData.title?.let {
            ViewUtils.showOrGone(findViewById<TextView>(R.id.tvTitle))
            findViewById<TextView>(R.id.tvTitle).text = it
        }
        sharingData.description?.let {
            ViewUtils.showOrGone(findViewById<TextView>(R.id.tvDescription))
            findViewById<TextView>(R.id.tvDescription).text = it
        }
        // The WhatsApp button is configured only when its emblem is present. Because
        // Color.parseColor is given the emblem's textColor directly, that color must be set
        // whenever the emblem exists.
        sharingData.whatsAppEmblem?.let {
            ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.cta1))
            findViewById<TextView>(R.id.tvWhatsAppShare).text = it.title
            findViewById<TextView>(R.id.tvWhatsAppShare).setTextColor(Color.parseColor(it.textColor))
            loadImage(findViewById<ImageView>(R.id.ivWhatsAppIcon), it.icon)
            applyBackground(findViewById<ConstraintLayout>(R.id.cta1), it.bgColor, it.borderColor)
            findViewById<ConstraintLayout>(R.id.cta1).setOnClickListener {
                // The label "Share on whatsapp click " ends with a space, and trackEvent compares
                // against that exact string, so both must change together.
                if (sharingData.eventData?.action == "SHARE_VIDEO_ACTION") {
                    trackEvent("Share on whatsapp video click")
                } else {
                    trackEvent("Share on whatsapp click ")
                }

                // The card must be written to the cache file before the URI is built and shared;
                // otherwise the receiver reads an old image or no file.
                saveShareImage()
                val model = DeeplinkModel()
                createShareImageUri()?.let { uri ->
                    shareToWhatsApp(uri, sharingData.shareText)
                    dismiss()
                }
                // Runs on every click, after any share intent has started, with a freshly
                // constructed DeeplinkModel.
                DeeplinkNavigator.openDeeplink(
                    context = context,
                    model = model
                )
            }
        }
        // On click, downloadImage renders the card before dismiss() is called. When write
        // permission is missing, the click only triggers a permission request, and the sheet still
        // closes.
        sharingData.downloadEmblem?.let {
            ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.cta2))
            findViewById<TextView>(R.id.tvDownload).text = it.title
            findViewById<TextView>(R.id.tvDownload).setTextColor(Color.parseColor(it.textColor))
            loadImage(findViewById<ImageView>(R.id.ivDownloadIcon), it.icon)
            applyBackground(findViewById<ConstraintLayout>(R.id.cta2), it.bgColor, it.borderColor)
            findViewById<ConstraintLayout>(R.id.cta2).setOnClickListener {
                trackEvent("Download image click")
                val model = DeeplinkModel()
                downloadImage()
                dismiss()
                DeeplinkNavigator.openDeeplink(
                    context = context,
                    model = model
                )
            }
        }
        // The share button's icon and background are always bound when its emblem exists, but its
        // label is shown only if the emblem has a title.
        sharingData.shareEmblem?.let {
            ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.cta3))
            loadImage(findViewById<ImageView>(R.id.ivShare), it.icon)
            applyBackground(findViewById<ConstraintLayout>(R.id.cta3), it.bgColor, it.borderColor)
            it.title?.also { title ->
                ViewUtils.showOrGone(findViewById<TextView>(R.id.tvShare))
                findViewById<TextView>(R.id.tvShare).text = title
                if (sharingData.downloadEmblem == null) {
                    // Stretch the share button when there is no download button
                    findViewById<ConstraintLayout>(R.id.cta3).layoutParams.width = 0
                }
            }
            findViewById<ConstraintLayout>(R.id.cta3).setOnClickListener {
                if (sharingData.eventData?.action == "SHARE_VIDEO_ACTION") {
                    trackEvent("Share via other app video click")
                } else {
                    trackEvent("Share via other apps click")
                }
                saveShareImage()
                createShareImageUri()?.let { uri ->
                    shareViaChooser(uri, sharingData.shareText)
                    dismiss()
                }
            }


        }
    }

    /**
     * Points at cacheDir/./image.png, the same path saveShareImage writes.
     * FileProvider.getUriForFile throws IllegalArgumentException if the provider for this
     * authority does not cover that path.
     */
    private fun createShareImageUri(): Uri? {
        val directory = File(context.cacheDir, ".")
        val newFile = File(directory, "image.png")
        return FileProvider.getUriForFile(
            context,
            context.resources.getString(R.string.valmera_provider_authority),
            newFile
        )
    }

    /**
     * Template 1 writes into tvOrgName and tvAppNameSubtitle, which bindContent may already have
     * colored. Its own textColor applies only to tvTitle1, and any null field leaves the layout's
     * default in place.
     */
    private fun bindTemplateType1(data: TemplateData) {
        ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.clTemplateType1))
        data.bgImage?.let { imageUrl ->
            loadImage(findViewById<ImageView>(R.id.bgImage), imageUrl)
        }
        data.frontImage?.let { imageUrl ->
            loadImage(findViewById<ImageView>(R.id.frontImage), imageUrl)
        }
        data.textColor?.let {
            findViewById<TextView>(R.id.tvTitle1).setTextColor(Color.parseColor(it))
        }
        data.title1?.let {
            findViewById<TextView>(R.id.tvTitle1).text = it
        }
        data.title2?.let {
            findViewById<TextView>(R.id.tvTitle2).text = it
        }
        data.appName?.let {
            findViewById<TextView>(R.id.tvOrgName).text = it
        }
        data.appNameSubtitle?.let {
            findViewById<TextView>(R.id.tvAppNameSubtitle).text = it
        }
        data.logo?.let { logoUrl ->
            loadImage(findViewById<ImageView>(R.id.ivLogo), logoUrl)
        }
    }

    /**
     * Template 2 uses its own Type2 views, and its textColor applies to both title lines. Null
     * fields are skipped.
     */
    private fun bindTemplateType2(data: TemplateData) {
        ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.clTemplateType2))
        data.bgImage?.let { imageUrl ->
            loadImage(findViewById<ImageView>(R.id.bgImageType2), imageUrl)
        }
        data.frontImage?.let { imageUrl ->
            loadImage(findViewById<ImageView>(R.id.frontImageType2), imageUrl)
        }
        data.textColor?.let {
            findViewById<TextView>(R.id.tvTitle1Type2).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.tvTitle2Type2).setTextColor(Color.parseColor(it))
        }
        data.title1?.let {
            findViewById<TextView>(R.id.tvTitle1Type2).text = it
        }
        data.title2?.let {
            findViewById<TextView>(R.id.tvTitle2Type2).text = it
        }
        data.appName?.let {
            findViewById<TextView>(R.id.tvOrgNameType2).text = it
        }
        data.appNameSubtitle?.let {
            findViewById<TextView>(R.id.tvAppNameSubtitleType2).text = it
        }
        data.logo?.let { logoUrl ->
            loadImage(findViewById<ImageView>(R.id.ivLogoType2), logoUrl)
        }
    }

    /**
     * Template 3 has no front image, fills six title lines plus maxMarks, and applies textColor
     * only to titles 2, 4 and 6.
     */
    private fun bindTemplateType3(data: TemplateData) {
        ViewUtils.showOrGone(findViewById<ConstraintLayout>(R.id.clTemplateType3))
        data.bgImage?.let { imageUrl ->
            loadImage(findViewById<ImageView>(R.id.bgImageType3), imageUrl)
        }
        data.textColor?.let {
            findViewById<TextView>(R.id.tvTitle2Type3).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.tvTitle4Type3).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.tvTitle6Type3).setTextColor(Color.parseColor(it))
        }
        data.title1?.let {
            findViewById<TextView>(R.id.tvTitle1Type3).text = it
        }
        data.title2?.let {
            findViewById<TextView>(R.id.tvTitle2Type3).text = it
        }
        data.title3?.let {
            findViewById<TextView>(R.id.tvTitle3Type3).text = it
        }
        data.title4?.let {
            findViewById<TextView>(R.id.tvTitle4Type3).text = it
        }
        data.title5?.let {
            findViewById<TextView>(R.id.tvTitle5Type3).text = it
        }
        data.title6?.let {
            findViewById<TextView>(R.id.tvTitle6Type3).text = it
        }
        data.maxMarks?.let {
            findViewById<TextView>(R.id.tvMaxMarks).text = it
        }
        data.appName?.let {
            findViewById<TextView>(R.id.tvOrgNameType3).text = it
        }
        data.appNameSubtitle?.let {
            findViewById<TextView>(R.id.tvAppNameSubtitleType3).text = it
        }
        data.logo?.let { logoUrl ->
            loadImage(findViewById<ImageView>(R.id.ivLogoType3), logoUrl)
        }
    }

    /**
     * The read-URI grant lets WhatsApp open the cache file through the provider. If WhatsApp is
     * not installed, startActivity throws ActivityNotFoundException and shareFallback is called
     * with only the caption, not the image URI.
     */
    private fun shareToWhatsApp(uri: Uri, caption: String?) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, context.contentResolver.getType(uri))
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, caption)
            setPackage("com.whatsapp")
        }
        try {
            context.startActivity(shareIntent)
        } catch (e: ActivityNotFoundException) {
            ShareUtils
                .shareFallback(caption, context)
        }
    }

    /**
     * mutate() gives this view its own drawable state, so recoloring does not spread to other
     * views sharing the same background resource. The background must be a GradientDrawable, or
     * the cast throws ClassCastException. The border is 1 px wide.
     */
    private fun applyBackground(view: View, bgColor: String?, borderColor: String?) {
        (view.background.mutate() as GradientDrawable).apply {
            if (bgColor != null) setColor(Color.parseColor(bgColor))
            if (borderColor != null) setStroke(1, Color.parseColor(borderColor))
        }
    }

    /**
     * A null URL is ignored, and the ImageView keeps whatever the layout gave it.
     */
    private fun loadImage(imageView: ImageView, imageUrl: String?) {
        if (imageUrl != null) {
            Glide.with(context)
                .load(imageUrl)
                .into(imageView)
        }
    }

    /**
     * Without write permission, nothing is saved; the host is asked for the permission instead,
     * with request code 345.
     */
    private fun downloadImage() {
        if (callback.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.showMessage(context.getString(R.string.downloading))
            try {
                // If getDownloadPath returns null, nothing is written and no completion or failure
                // message follows the "downloading" message.
                val rootPath = DownloadHelper.instance.getDownloadPath(context)

                rootPath?.let {
                    // The file name is the current time in milliseconds, for example
                    // 1700000000000.png, so each download creates a new file instead of
                    // overwriting one.
                    val filePath = "$it/${System.currentTimeMillis()}.png"

                    val fOut = FileOutputStream(filePath)

                    renderViewToBitmap(findViewById<CardView>(R.id.cvContent))
                        .compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.close()

                    callback.showMessage(context.getString(R.string.download_completed))

                    val file = File(filePath)
                    // The media-scanner broadcast asks the system to index the new file so it
                    // appears in gallery apps.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(file)
                    context.sendBroadcast(intent)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                callback.showMessage(context.getString(R.string.download_failed))
            }
        } else {
            callback.requestPermission(
                345, *callback.getPermissionRequests(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * With the default sizes of 0, no re-measure happens and the view's existing on-screen
     * measurement is used. Positive sizes are converted by SizeUtils.toPx and applied as exact
     * measure specs.
     */
    private fun renderViewToBitmap(
        view: View,
        contentWidth: Int = 0,
        contentHeight: Int = 0
    ): Bitmap {
        if (contentWidth > 0 && contentHeight > 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    SizeUtils.toPx(contentWidth),
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    SizeUtils.toPx(contentHeight),
                    View.MeasureSpec.EXACTLY
                )
            )
        }

        // Laying out at the origin puts the view's content at canvas position 0,0.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // A view that has never been measured reports 0, so the bitmap falls back to 420 × 420
        // instead of failing on a zero size.
        val bitmap = Bitmap.createBitmap(
            if (view.measuredWidth > 0) view.measuredWidth else 420,
            if (view.measuredHeight > 0) view.measuredHeight else 420,
            Bitmap.Config.ARGB_8888
        )
        val bitmapCanvas = Canvas(bitmap)
        // Render our content on Canvas.
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(bitmapCanvas)
        }
        view.draw(bitmapCanvas)
        return bitmap
    }

    /**
     * Overwrites the single cached image.png on each share. mkdirs makes sure the cache directory
     * exists, and an IOException is only printed, so the share that follows still goes ahead.
     */
    private fun saveShareImage() {
        try {
            val directory = File(context.cacheDir, ".")
            directory.mkdirs()
            val file = "$directory" + "/" + "image.png"
            val fOut = FileOutputStream(file)
            renderViewToBitmap(findViewById<CardView>(R.id.cvContent))
                .compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    /**
     * Unlike shareToWhatsApp, this path does not catch ActivityNotFoundException; the chooser
     * lists whichever apps accept the intent.
     */
    private fun shareViaChooser(fileUri: Uri, message: String?) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(fileUri, context.contentResolver.getType(fileUri))
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_TEXT, message)
        }
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.choose_app)
            )
        )
    }

    /**
     * Builds the event properties for ShareAppTracker. For a video action, eventData.properties
     * are copied in after ACTION, so a key named ACTION there replaces the click label.
     */
    private fun trackEvent(action: String) {
        try {
            val eventProps = HashMap<String, Any?>()

            eventProps["ACTION"] = action
            if (sharingData.eventData?.action == "SHARE_VIDEO_ACTION") {
                sharingData.eventData?.properties?.let {
                    eventProps.putAll(it)
                }
            } else {

                // For other actions: with label "Download image click", eventData action "X",
                // title1 "95" and appName "Y", the result is {ACTION, Feature Name: X, Achieved
                // Number: 95, App Name: Y}. App Name is left out only for the WhatsApp click
                // label.
                sharingData.eventData?.action?.let {
                    eventProps["Feature Name"] = it
                }
                sharingData.templateData?.title1?.let {
                    eventProps["Achieved Number"] = it
                }
                if (action != "Share on whatsapp click ")
                    sharingData.templateData?.appName?.let {
                        eventProps["App Name"] = it
                    }
            }


            ShareAppTracker.shareApp(eventProps, context)
        } catch (exception: Exception) {
            exception.sendException()
        }
    }

}

package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    /** Whether an offline item of this status can be downloaded: none is stored (-1). */
    fun isDownloadable(status: Int): Boolean = status == -1

    /** The delete kind of a live recording: true for an Agora class (isAgora 1), else a video. */
    fun getDeleteType(isAgora: Int?): Boolean = isAgora == 1

    /** A scrolling text of [activity]'s intent extras, one "key: value" a line, for screens shown in plain form. */
    fun extrasView(activity: android.app.Activity): android.view.View {
        val extras = activity.intent.extras
        val text = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" }
        return android.widget.ScrollView(activity).apply {
            addView(android.widget.TextView(activity).apply {
                setPadding(32, 32, 32, 32)
                this.text = "${activity.javaClass.simpleName}\n${text.orEmpty()}"
            })
        }
    }
}

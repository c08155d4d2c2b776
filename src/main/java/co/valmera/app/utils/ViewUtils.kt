package co.valmera.app.utils

/**
 * View and user helpers shared by the screens.
 */
object ViewUtils {
    // Live room (issue 13): a person's picture, or a plain placeholder named after them when there is none.
    fun loadImage(view: android.widget.ImageView, url: String?, name: String?) {
        view.contentDescription = name
        ImageUtils.loadImage(view, url, co.april2019.bgt.R.drawable.bg_avatar_placeholder)
    }
}

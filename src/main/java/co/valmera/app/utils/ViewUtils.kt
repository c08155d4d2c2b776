package co.valmera.app.utils

/**
 * View and user helpers shared by the screens.
 */
object ViewUtils {

    fun tint(drawable: android.graphics.drawable.Drawable?, color: Int) {
        drawable?.mutate()?.setTint(color)
    }

    fun tintDrawable(drawable: android.graphics.drawable.Drawable?, color: Int) = tint(drawable, color)
}

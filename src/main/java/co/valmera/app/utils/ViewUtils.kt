package co.valmera.app.utils

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide

/**
 * View and user helpers shared by the screens.
 */
object ViewUtils {

    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    /** Loads the image at [url] into [view]; shows [placeholderRes] meanwhile and when there is none. */
    fun loadImage(view: ImageView?, url: String?, placeholderRes: Int?) {
        view ?: return
        if (url.isNullOrEmpty()) {
            if (placeholderRes != null) view.setImageResource(placeholderRes) else view.setImageDrawable(null)
            return
        }
        var request = Glide.with(view.context).load(url)
        if (placeholderRes != null) request = request.placeholder(placeholderRes).error(placeholderRes)
        request.into(view)
    }

    fun loadIcon(view: ImageView?, url: String?) = loadImage(view, url, null)

    /** [color] parsed, or [fallback] when it is missing or not a colour. */
    fun parseColor(color: String?, fallback: String): Int =
        try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor(fallback)
        }

    fun setTextColor(view: TextView, color: String?, fallback: String) = view.setTextColor(parseColor(color, fallback))

    fun applyTextColor(view: TextView, color: String?, fallback: String) = setTextColor(view, color, fallback)

    fun setBackgroundColor(view: View, color: String?, fallback: String) = view.setBackgroundColor(parseColor(color, fallback))

    fun setTint(view: ImageView, color: String?, fallback: String) = view.setColorFilter(parseColor(color, fallback))

    fun setImageTint(view: ImageView, color: String?, fallback: String) = setTint(view, color, fallback)

    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable?.mutate()?.let { DrawableCompat.setTint(it, color) }
    }

    fun setDrawableColor(drawable: Drawable?, color: Int) = tintDrawable(drawable, color)

    /** Tints [drawable] with [color] (or [fallback]) and makes it [view]'s background. */
    fun applyBackgroundColor(drawable: Drawable, view: View, color: String?, fallback: String) {
        tintDrawable(drawable, parseColor(color, fallback))
        view.background = drawable
    }

    fun setTintedBackground(drawable: Drawable, view: View, color: String?, fallback: String) =
        applyBackgroundColor(drawable, view, color, fallback)

    fun setDrawableBackground(drawable: Drawable, view: View, color: String?, fallback: String) =
        applyBackgroundColor(drawable, view, color, fallback)
}

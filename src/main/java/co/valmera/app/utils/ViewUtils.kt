package co.valmera.app.utils

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide


import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * View and user helpers shared by the screens.
 */
object ViewUtils {

    // Tutor batches and attendance: sizes, avatars and images.
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun loadImage(imageView: ImageView?, url: String?, placeholderRes: Int) {
        if (imageView == null) return
        Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView)
    }

    fun loadCircularImage(imageView: ImageView?, url: String?, placeholder: Drawable) {
        if (imageView == null) return
        if (url.isNullOrEmpty()) imageView.setImageDrawable(placeholder)
        else Glide.with(imageView).load(url).circleCrop().placeholder(placeholder).error(placeholder).into(imageView)
    }

    fun loadAvatar(imageView: ImageView, url: String?, name: String?) =
        loadCircularImage(imageView, url, getLetterDrawable(name, "#1e88f5"))

    /** A circle of [colorHex] with the first letter of [name]. */
    fun getLetterDrawable(name: String?, colorHex: String): Drawable = object : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(colorHex) }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
        private val letter = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""

        override fun draw(canvas: Canvas) {
            val r = bounds.width().coerceAtMost(bounds.height()) / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, circle)
            text.textSize = r
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) { circle.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { circle.colorFilter = colorFilter }
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    /**
     * Loads the image at [url] into [view]; shows a placeholder meanwhile and when there is none. Cards pass the
     * placeholder's drawable (or null); the live room passes the person's name, which describes the picture over a
     * plain avatar placeholder.
     */
    fun loadImage(view: ImageView?, url: String?, placeholderOrName: Any?) {
        view ?: return
        if (placeholderOrName is String) view.contentDescription = placeholderOrName
        val placeholderRes = placeholderOrName as? Int
            ?: if (placeholderOrName is String) co.april2019.bgt.R.drawable.bg_avatar_placeholder else null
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

    fun setBackgroundColor(view: View, color: String?, fallback: String) = view.setBackgroundColor(parseColor(color, fallback))

    fun setImageTint(view: ImageView, color: String?, fallback: String) = view.setColorFilter(parseColor(color, fallback))

    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable?.mutate()?.let { DrawableCompat.setTint(it, color) }
    }

    /** Tints [drawable] with [color] (or [fallback]) and makes it [view]'s background. */
    fun applyBackgroundColor(drawable: Drawable, view: View, color: String?, fallback: String) {
        tintDrawable(drawable, parseColor(color, fallback))
        view.background = drawable
    }
}

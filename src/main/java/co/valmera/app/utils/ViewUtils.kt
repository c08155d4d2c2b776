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
}

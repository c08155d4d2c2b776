package co.valmera.app.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Image loading.
 */
object ImageUtils {
    /** Loads [url] into [view], showing [placeholder] meanwhile and when there is no url. */
    fun loadImage(view: ImageView, url: String?, placeholder: Int) {
        if (url.isNullOrEmpty()) view.setImageResource(placeholder)
        else Glide.with(view).load(url).placeholder(placeholder).into(view)
    }
}

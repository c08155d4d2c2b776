/*
 * Fills a ViewPager with one page per content item, showing heading, subheading, progress, icon
 * and thumbnail. Tapping a page opens the item's deeplink if it has one. instantiateItem adds the
 * page to the container and returns that same view as the page's key. isViewFromObject matches
 * keys by identity, and destroyItem removes the page from the container. A null content list gives
 * zero pages.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.ContentResponseModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class ContinueLearningAdapter (private val mContext: Context, private val contents : ArrayList<ContentResponseModel>?
): PagerAdapter() {

    private var title: String? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added to the container by hand further down.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_continue_learning, collection, false)
        (view as ViewGroup).apply {
            val item = contents?.get(position)
            // When the item is null, the page keeps the layout's default contents and has no click
            // listener.
            item?.let { model ->
                findViewById<TextView>(R.id.heading).text = model.heading
                findViewById<TextView>(R.id.subHeading).text = model.subHeading
                findViewById<ProgressBar>(R.id.pb_view_progress).progress = model.progress

                ViewUtils.loadIcon(findViewById<ImageView>(R.id.icon), model.icon)
                ViewUtils.loadImage(findViewById<ImageView>(R.id.iv_thumbnail), model.imageUrl, null)

                setOnClickListener {
                    // Items without a deeplink get a listener that does nothing.
                    model.deeplink?.let { link ->
                        DeeplinkNavigator.openDeeplink(mContext, link, null)
                    }
                }
            }
        }
        collection.addView(view)
        // The page view itself is the key, which isViewFromObject relies on.
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // Undoes the addView call in instantiateItem for the page ViewPager is dropping.
        collection.removeView(view as View)
    }


    override fun getCount(): Int =
        contents?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean =
        view === obj

    fun setTitle(title: String?) {
        this.title = title
    }
}

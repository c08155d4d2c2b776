/*
 * Shows a list of games, each row inflated from item_game_card with the game's title and its
 * image. The adapter indexes the list it was given directly, and the row count follows that list's
 * size.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.utils.ViewUtils

/**
 * The games of a games card, one picture each; the holder shows the centred game's title and play button.
 */
class CardsAdapter(
    private val mContext: Context,
    private val games: ArrayList<GamesModel.GamesData>
) : RecyclerView.Adapter<CardsAdapter.ItemHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_game_card, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val game = games[position]
        holder.name.text = game.title
        // ic_dummy_bkg is passed to ViewUtils as the fallback drawable for the game's image.
        ViewUtils.loadImage(holder.image, game.imageUrl, R.drawable.ic_dummy_bkg)
    }

    override fun getItemCount(): Int = games.size

    /**
     * The views are looked up once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_image)
        val name: TextView = itemView.findViewById(R.id.tv_title)
    }
}

package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder

/**
 * The row of a card whose type this app does not know: an empty row (none_card), nothing to bind.
 */
class NoneCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {

    /**
     * Nothing to set, so the row stays empty whatever data the card carries.
     */
    override fun bind(option: DynamicCardsModel) {
    }
}

/*
 * Builds one info section's rows from its fields and wires each row's actions to the InfoMvpView.
 * It acts by each field's type and by the caller's rights.
 */
package co.valmera.app.ui.common.userprofile.info

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.utils.AppConstants

/**
 * One info section: header (index, name, arrow, edit icon) and, when expanded, one row per field. A field acts by
 * its type: email and mobile open contact, attachment opens the file, user opens that profile, parent has chat and
 * (for who may manage parents) an options menu. The parents section's footer adds a parent.
 */
class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The header views are found once per holder and reused on each bind.
     */
    val indexText: TextView = itemView.findViewById(R.id.tv_section_index)
    val sectionNameText: TextView = itemView.findViewById(R.id.tv_section_name)
    val contentLayout: LinearLayout = itemView.findViewById(R.id.ll_section_content)
    val arrowIcon: View = itemView.findViewById(R.id.iv_section_arrow)
    val headerLayout: View = itemView.findViewById(R.id.ll_section_header)
    val editIcon: View = itemView.findViewById(R.id.iv_section_edit)

    fun bind(canEdit: Boolean, canCall: Boolean, isOwnProfile: Boolean, sectionId: Int, subSections: ArrayList<InfoItemModel>,
             listener: InfoMvpView, sectionFooter: String?) {
        // Holders are reused, so the rows of the previous section are removed before new ones are
        // inflated; without this, rows would pile up.
        contentLayout.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        // Parents can be managed by those who may edit, or on one's own profile.
        val canManageParents = canEdit || isOwnProfile
        for (item in subSections) {
            val row = inflater.inflate(R.layout.layout_profile_info_item, contentLayout, false)
            row.findViewById<TextView>(R.id.tv_info_label).text = item.subSectionName
            row.findViewById<TextView>(R.id.tv_info_value).text = item.value
            // Chat and menu are set only for parent rows; other rows keep them as inflated.
            val chat = row.findViewById<View>(R.id.iv_info_chat)
            val menu = row.findViewById<View>(R.id.iv_info_menu)
            when (item.type) {
                AppConstants.ContactType.EMAIL.value ->
                    row.setOnClickListener { listener.onContactClick(AppConstants.ContactType.EMAIL.value, item.value) }
                // A mobile row is tappable only when canCall is true; otherwise it only shows the
                // number.
                AppConstants.ContactType.MOBILE.value -> if (canCall)
                    row.setOnClickListener { listener.onContactClick(AppConstants.ContactType.MOBILE.value, item.value) }
                "attachment" -> row.setOnClickListener { listener.onAttachmentClick(adapterPosition, item) }
                "user" -> row.setOnClickListener { listener.openUserProfile(item.id) }
                "parent" -> {
                    chat.visibility = if (canCall) View.VISIBLE else View.GONE
                    chat.setOnClickListener { listener.onChatClick(item) }
                    menu.visibility = if (canManageParents) View.VISIBLE else View.GONE
                    menu.setOnClickListener { listener.onParentMenuClick(item) }
                }
            }
            contentLayout.addView(row)
        }
        if (!sectionFooter.isNullOrEmpty()) {
            val footer = inflater.inflate(R.layout.layout_profile_info_footer, contentLayout, false) as TextView
            footer.text = sectionFooter
            // The footer gets a click only when sectionId is 2 and parents can be managed; in any
            // other case it is plain text.
            if (sectionId == 2 && canManageParents) footer.setOnClickListener { listener.openAddParent() }
            contentLayout.addView(footer)
        }
    }
}

/*
 * Binds a RecyclerView of collapsible profile info sections from options, using one layout per row
 * and numbering rows from 1. A tap on a row header asks listener to expand that position. Both the
 * edit icon and selectItem pass the section to listener.onEditSection. The adapter never changes
 * isExpended itself, so expansion depends on the listener updating options and rebinding. Each
 * section's subsections are bound through the holder together with the canEdit, canCall and
 * isOwnProfile flags.
 */
package co.valmera.app.ui.common.userprofile.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.utils.AppConstants
import java.util.Locale

class InfoAdapter(private val canEdit: Boolean,
                         private val canCall: Boolean,
                         private val isOwnProfile: Boolean,
                         private val options: ArrayList<InfoAdapterModel>, private val listener: InfoMvpView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun createItemView(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_profile_info_basic_info, parent, false)
        return InfoViewHolder(view)
    }

    fun bindItem(holder: InfoViewHolder, position: Int) {
        val item = options[position]
        // Position 0 shows "1" and position 4 shows "5".
        holder.indexText.text = (position + 1).toString()
        holder.sectionNameText.text = item.sectionName
        holder.contentLayout.visibility = if (item.isExpended) View.VISIBLE else View.GONE
        // Expanded rows turn the arrow by 180 degrees, and collapsed rows reset it to 0.
        holder.arrowIcon.rotation = if (item.isExpended) 180f else 0f

        // The listener receives the position captured when this row was bound.
        holder.headerLayout.setOnClickListener {
            listener.expandItem(position)
        }

        // The edit icon can appear only for expanded sections whose isValueEditable equals
        // AppConstants.CardUserType.YES.value, and every other case hides it.
        if (item.isValueEditable == AppConstants.CardUserType.YES.value && item.isExpended) {
            // Section 2 shows the edit icon only when its name is set and does not mention a parent
            if (item.sectionId == 2 && item.sectionName?.toLowerCase(Locale.getDefault())?.contains("parent") != false) {
                holder.editIcon.visibility = View.GONE
            } else {
                holder.editIcon.visibility = View.VISIBLE
            }
        } else {
            holder.editIcon.visibility = View.GONE
        }


        holder.editIcon.setOnClickListener {
            listener.onEditSection(item, position)
        }

        // Sections with null subSections skip holder.bind, so this method does not rebind their
        // subsection content.
        item.subSections?.let {
            holder.bind(canEdit, canCall, isOwnProfile, item.sectionId, it, listener, item.sectionFooter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row is created by createItemView as an InfoViewHolder, which is what makes this
        // cast hold.
        bindItem(holder as InfoViewHolder, position)
    }

    /**
     * Opens editing for a section by position without going through the edit icon or its
     * visibility rules.
     */
    fun selectItem(position: Int) {
        listener.onEditSection(options[position], position)
    }
}

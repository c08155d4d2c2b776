/*
 * Binds participant rows from a list held by reference: a drawable icon from the model, the name
 * as plain text, and a tutor label shown only for role 0.
 */
package co.valmera.app.ui.openvidu.ui.session.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.openvidu.RoomParticipants

/** The session's participants: icon, name and, for the tutor (role 0), a tutor label. */
class RoomAdapter(private val participants: ArrayList<RoomParticipants>) : RecyclerView.Adapter<RoomAdapter.ParticipantHolder>() {

    class ParticipantHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_session_participant_icon)
        val name: TextView = view.findViewById(R.id.tv_session_participant_name)
        val role: TextView = view.findViewById(R.id.tv_session_participant_role)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParticipantHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_session_participant, parent, false))

    override fun getItemCount() = participants.size

    override fun onBindViewHolder(holder: ParticipantHolder, position: Int) {
        val item = participants[position]
        // item.icon is used directly as a drawable resource id.
        holder.icon.setImageResource(item.icon)
        holder.name.text = item.name
        // Set on every bind, so a recycled row does not keep the label; any role other than 0
        // hides it.
        holder.role.visibility = if (item.role == 0) View.VISIBLE else View.GONE
    }
}

/*
 * Binds the session chat's Messages to rows, hiding the sender line when the name is empty and
 * aligning each row by message type. The list is held by reference, so whoever adds messages must
 * notify the adapter for rows to appear.
 */
package co.valmera.app.ui.openvidu.ui.session.adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.openvidu.Messages

/** The session chat's rows: sender, text and time; own messages (92) to the right, the tutor's notices (98) centred. */
class ChatAdapter(private val messages: ArrayList<Messages>) : RecyclerView.Adapter<ChatAdapter.MessageHolder>() {

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val row: LinearLayout = view.findViewById(R.id.ll_session_chat_row)
        val name: TextView = view.findViewById(R.id.tv_session_chat_name)
        val message: TextView = view.findViewById(R.id.tv_session_chat_message)
        val time: TextView = view.findViewById(R.id.tv_session_chat_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_session_chat, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val item = messages[position]
        holder.name.text = item.name
        // An empty name hides the line so the row shows no blank gap.
        holder.name.visibility = if (item.name.isEmpty()) View.GONE else View.VISIBLE
        holder.message.text = item.message
        holder.time.text = item.time
        // Gravity is set on every bind, so a recycled row drops the previous message's alignment.
        // Any other type, for example 93, aligns to the start.
        holder.row.gravity = when (item.type) {
            92 -> Gravity.END
            98 -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }
    }
}

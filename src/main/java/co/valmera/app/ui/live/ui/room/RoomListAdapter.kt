/*
 * Shows chat participants in a RecyclerView: avatar, name, a tutor badge and an accept/reject
 * control. The control's visibility and click behaviour depend on two things read from
 * LiveStateHolder when the row is bound: the participant's pending RTM invitation, and whether
 * their id appears among the RTM users. Taps go to the RoomActionListener given to setListener;
 * until one is set, taps do nothing. updateRoomList refills the backing list in place and redraws
 * every row.
 */
package co.valmera.app.ui.live.ui.room

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.AppIds.ViewIds
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.app.ui.live.model.ChatParticipant
import co.valmera.app.utils.ViewUtils
import com.github.siyamed.shapeimageview.CircularImageView
import io.agora.rtm.RemoteInvitation

/**
 * The constructor keeps a reference to the caller's list, so updateRoomList changes that same list
 * object.
 */
class RoomListAdapter(private val roomList: ArrayList<ChatParticipant>): RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    /**
     * Assigned in onCreateViewHolder; reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var listener: RoomActionListener? = null

    /**
     * onAccept and onReject receive the row's invitation; onInvite receives either the row's
     * participant id or the caller id of an accepted invitation.
     */
    interface RoomActionListener {
        fun onAccept(invitation: RemoteInvitation)
        fun onReject(invitation: RemoteInvitation)
        fun onInvite(callerId: String?)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setListener(listener: RoomActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_room_fragment, parent, false)
        return RoomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoomViewHolder) {
            val roomData = roomList[position]
            // Invitations are keyed by participant id; null means this participant has no
            // invitation.
            val invitation = LiveStateHolder.liveState.rtmState.invitations[roomData.id]
            var isBroadcaster: Boolean
            // Only an exact true shows the badge; every other value hides it, which also resets
            // recycled rows.
            if (roomData.isTutor == true) {
                holder.adminText.visibility =View.VISIBLE
            }else {
                holder.adminText.visibility = View.GONE

            }
            ViewUtils.loadImage(holder.avatarImage, roomData.imageUrl, roomData.name)
            holder.nameText.text = roomData.name
            isBroadcaster = false
            // A participant counts as a broadcaster when their id equals the uid of any entry in
            // the users list.
            val users = LiveStateHolder.liveState.rtmState.users
            for (user in users) {
                if(roomData.id == user.uid) {
                    isBroadcaster = true
                }
            }

            // With no invitation, a broadcaster's row still shows the layout but only the reject
            // button, which then acts as an invite button.
            if (invitation == null) {
                holder.acceptRejectLayout.visibility = View.GONE
                if(isBroadcaster) {
                    holder.acceptRejectLayout.visibility = View.VISIBLE
                    holder.acceptButton.visibility = View.GONE
                }
            }
            else{
                holder.acceptRejectLayout.visibility = View.VISIBLE
                // Agora RTM invitation state codes
                when (invitation.state) {
                    // Accepted leaves only the reject button; canceled, failed or refused hides
                    // the whole control; any other state shows both buttons.
                    RemoteInvitation.ACCEPTED, RemoteInvitation.ACCEPT_SENT_TO_LOCAL -> holder.acceptButton.visibility = View.GONE
                    RemoteInvitation.CANCELED, RemoteInvitation.FAILURE, RemoteInvitation.REFUSED -> holder.acceptRejectLayout.visibility = View.GONE
                    else -> holder.acceptButton.visibility = View.VISIBLE
                }
            }

            // Each bind sets new click handlers, which capture this row's invitation and
            // isBroadcaster; later changes in LiveStateHolder take effect only after a rebind.
            holder.acceptButton.setOnClickListener {
                invitation?.let { listener?.onAccept(it) }
            }

            // For example, an accepted invitation makes this call onInvite with its callerId,
            // while a pending one calls onReject.
            holder.rejectButton.setOnClickListener {
                if (invitation == null) {
                    if (isBroadcaster) {
                        listener?.onInvite(roomData.id)
                    }
                }
                else {
                    if (invitation.state == RemoteInvitation.ACCEPTED) {
                        listener?.onInvite(invitation.callerId)
                    }
                    else {
                        listener?.onReject(invitation)
                    }
                }
            }
        }
    }

    /**
     * Passing the adapter's own list in here empties it, because clear runs before addAll.
     */
    fun updateRoomList(list: ArrayList<ChatParticipant>) {
        this.roomList.clear()
        this.roomList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once when the holder is created, using ids from ViewIds.
     */
    class RoomViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val avatarImage = itemView.findViewById<CircularImageView>(ViewIds.ivImage)
        val nameText = itemView.findViewById<TextView>(ViewIds.tvName)
        val adminText = itemView.findViewById<TextView>(ViewIds.tvAdmin)
        val acceptRejectLayout = itemView.findViewById<LinearLayout>(ViewIds.llAcceptReject)
        val acceptButton = itemView.findViewById<ImageView>(ViewIds.ivAccept)
        val rejectButton = itemView.findViewById<ImageView>(ViewIds.ivReject)
        private val micIcon = itemView.findViewById<ImageView>(ViewIds.ivMic)
    }


}

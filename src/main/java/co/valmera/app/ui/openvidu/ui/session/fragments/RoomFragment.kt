/*
 * Shows the session's participants in a vertical list and refreshes it whenever the room's
 * participant count changes. The adapter reads the participant list from the activity-scoped
 * SessionViewModel. The count comes from the room object that the same view model returns.
 * onCreateView sets up the list before registering the observer.
 */
package co.valmera.app.ui.openvidu.ui.session.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.april2019.bgt.R
import co.valmera.app.databinding.RoomFragmentBinding
import co.valmera.app.ui.openvidu.ui.session.adapters.RoomAdapter
import co.valmera.app.ui.openvidu.ui.session.viewmodel.RoomViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionViewModel

class RoomFragment : Fragment() {

    companion object {
        fun create(): RoomFragment {
            return RoomFragment()
        }
    }

    private lateinit var roomFragmentBinding: RoomFragmentBinding
    private lateinit var roomViewModel: RoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared at activity scope, so all fragments of that activity see the same RoomViewModel.
        roomViewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        roomFragmentBinding = RoomFragmentBinding.inflate(inflater, container, false)
        roomFragmentBinding.setViewModel(roomViewModel)
        roomFragmentBinding.lifecycleOwner = this
        setupRecyclerView()
        observeViewModel()
        return roomFragmentBinding.root
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        roomFragmentBinding.participantsRecyclerView.layoutManager = linearLayoutManager
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // resizing itself on each update.
        roomFragmentBinding.participantsRecyclerView.setHasFixedSize(true)
        roomFragmentBinding.participantsRecyclerView.adapter = RoomAdapter(ViewModelProvider(requireActivity()).get(SessionViewModel::class.java).getParticipants())
    }

    private fun observeViewModel() {
        // The !! throws if the session has no room yet, so the view must only be created after the
        // room exists.
        val roomState = ViewModelProvider(requireActivity()).get(SessionViewModel::class.java).getRoom()!!
        roomState.participantCount.observe(viewLifecycleOwner, Observer {
            if (isAdded) {
                requireActivity().runOnUiThread {
                    // Any change in the count rebinds every row, since the observer is not told
                    // which participant came or went; the list then scrolls to the last one,
                    // position 2 when there are three.
                    roomFragmentBinding.participantsRecyclerView.adapter?.notifyDataSetChanged()
                    roomFragmentBinding.participantsRecyclerView.scrollToPosition(roomState.participants.size - 1)
                }
            }
        })
    }
}

/*
 * Shows the session's chat as a scrolling list and sends typed text through a ChatManager taken
 * from SessionViewModel. onCreate fetches the activity-scoped ChatViewModel and the manager.
 * onCreateView then inflates the binding and wires the list adapter, the observers and the input
 * listeners, all of which need the binding to exist. The manager's chatDisabled LiveData locks or
 * unlocks the input. Its messagesChanged LiveData tells the list to insert or remove a row and
 * scroll to the end.
 */
package co.valmera.app.ui.openvidu.ui.session.fragments

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.april2019.bgt.R
import co.valmera.app.databinding.ChatFragmentBinding
import co.valmera.app.ui.openvidu.ui.session.adapters.ChatAdapter
import co.valmera.app.ui.openvidu.ui.session.chat.ChatManager
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionViewModel

class ChatFragment : Fragment() {

    companion object {
        /**
         * Builds the fragment with no arguments bundle; everything it needs is fetched from view
         * models once it is attached.
         */
        fun create(): ChatFragment {
            return ChatFragment()
        }
    }

    private lateinit var chatFragmentBinding: ChatFragmentBinding
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var chatManager: ChatManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets the same ChatViewModel
        // and it outlives recreation of this fragment.
        chatViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        // The !! throws if the session has no chat manager yet, so this fragment must only be
        // created after one exists.
        chatManager = SessionViewModel.getChatManager()!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        chatFragmentBinding = ChatFragmentBinding.inflate(inflater, container, false)
        chatFragmentBinding.setViewModel(chatViewModel)
        chatFragmentBinding.lifecycleOwner = this

        setupRecyclerView()
        observeViewModel()
        setupListeners()
        return chatFragmentBinding.root
    }

    private fun setupRecyclerView() {
        chatFragmentBinding.chatRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // Rows come from the list returned by the activity-scoped SessionViewModel; the observers
        // below only notify the adapter of changes and never hand it new data.
        chatFragmentBinding.chatRecyclerView.adapter = ChatAdapter(ViewModelProvider(requireActivity()).get(SessionViewModel::class.java).getChatMessages())
    }

    private fun setupListeners() {
        // Applies the current lock state at once; if chatDisabled holds no value yet, the input
        // keeps its inflated state until a value arrives.
        chatManager.chatDisabled.value?.let { setInputLocked(it) }
        chatFragmentBinding.messageInputLayout.messageEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the send icon changes with the text length. Whether the button can be
                // pressed is decided by setInputLocked.
                if (s?.length!! > 0) {
                    chatFragmentBinding.messageInputLayout.sendButton.setImageResource(R.drawable.ic_send_active)
                } else {
                    chatFragmentBinding.messageInputLayout.sendButton.setImageResource(R.drawable.ic_send_disabled)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {}
        })
        chatFragmentBinding.messageInputLayout.sendButton.setOnClickListener { view -> sendMessage(view) }
    }

    private fun sendMessage(view: View) {
        // Trimming means whitespace-only input sends nothing, and "  hi " is sent as "hi".
        val message = chatFragmentBinding.messageInputLayout.messageEditText.text.toString().trim()
        if (message.isNotEmpty()) {
            // Called from a click listener, which already runs on the UI thread, so runOnUiThread
            // runs the post right away, before the field is cleared below.
            requireActivity().runOnUiThread {
                postMessage(message)
            }
        }
        // Cleared whether or not anything was sent; this fires onTextChanged with an empty string,
        // which switches the icon back to ic_send_disabled.
        chatFragmentBinding.messageInputLayout.messageEditText.setText("")
    }

    private fun postMessage(message: String) {
        chatManager.sendMessage(message)
    }

    // Passing true locks the message input, false unlocks it
    private fun setInputLocked(locked: Boolean) {
        if (locked) {
            chatFragmentBinding.messageInputLayout.messageEditText.isClickable = false
            chatFragmentBinding.messageInputLayout.messageEditText.isCursorVisible = false
            // showSoftInputOnFocus only exists from API 21, so below that a locked field can still
            // bring up the keyboard when focused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatFragmentBinding.messageInputLayout.messageEditText.showSoftInputOnFocus = false
            }
            chatFragmentBinding.messageInputLayout.sendButton.isEnabled = false
            // While locked, a tap on the field shows a toast instead; the unlocked branch removes
            // this listener.
            chatFragmentBinding.messageInputLayout.messageEditText.setOnClickListener {
                showChatDisabledToast()
            }
        } else {
            chatFragmentBinding.messageInputLayout.messageEditText.isClickable = true
            chatFragmentBinding.messageInputLayout.messageEditText.isCursorVisible = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatFragmentBinding.messageInputLayout.messageEditText.showSoftInputOnFocus = true
            }
            chatFragmentBinding.messageInputLayout.sendButton.isEnabled = true
            chatFragmentBinding.messageInputLayout.messageEditText.setOnClickListener(null)
        }
    }

    private fun showChatDisabledToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.chat_disabled), Toast.LENGTH_SHORT).show()
    }

    private fun observeViewModel() {
        // Observed with the view's lifecycle, so the observers go with the view and a recreated
        // view adds its own; they never fire while the fragment is detached.
        chatManager.chatDisabled.observe(viewLifecycleOwner, Observer {
            // isAdded is checked so no view change is made once the fragment has left its
            // activity.
            if (isAdded) {
                setInputLocked(it)
            }
        })

        // true when a message was added, false when one was removed
        chatManager.messagesChanged.observe(viewLifecycleOwner, Observer {
            if (isAdded) {
                if (it) {
                    requireActivity().runOnUiThread {
                        chatFragmentBinding.chatRecyclerView.adapter?.notifyItemInserted(chatManager.messageList.size)
                        // Scrolls to the last index, so with five messages the list moves to
                        // position 4.
                        chatFragmentBinding.chatRecyclerView.scrollToPosition(chatManager.messageList.size - 1)
                    }
                } else {
                    requireActivity().runOnUiThread {
                        // Reports the removal at the position given by chatCount, then scrolls
                        // to the new last row.
                        chatFragmentBinding.chatRecyclerView.adapter?.notifyItemRemoved(chatManager.chatCount)
                        chatFragmentBinding.chatRecyclerView.scrollToPosition(chatManager.messageList.size - 1)
                    }
                }
            }

        })
    }
}

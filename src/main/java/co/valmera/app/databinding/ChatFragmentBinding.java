/*
 * Holds the chat tab's message list and its nested message-input binding. It also has two slots, a
 * ChatViewModel and a LifecycleOwner, that a caller fills after inflating. The setters only store
 * the references and the getters return them; nothing here observes the view model or writes into
 * the views.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import co.april2019.bgt.R;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatViewModel;

/**
 * Binding of layout/chat_fragment.xml, the live session's chat tab (written out: the data-binding compiler is not
 * served): the messages list, the message input (layout_message_input) and the bound view model.
 */
public final class ChatFragmentBinding {

    private final View root;
    public final RecyclerView chatRecyclerView;
    public final LayoutMessageInputBinding messageInputLayout;
    /**
     * The view model is null until setViewModel is called, and the lifecycle owner below is null
     * until setLifecycleOwner is called.
     */
    private ChatViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private ChatFragmentBinding(View root) {
        this.root = root;
        chatRecyclerView = root.findViewById(R.id.chat_recycler_view);
        // The input row has its own binding, which looks up its field and button within the
        // included view only.
        messageInputLayout = LayoutMessageInputBinding.bind(root.findViewById(R.id.message_input_layout));
    }

    public View getRoot() {
        return root;
    }

    public ChatViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ChatViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static ChatFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, so the constructor's lookups run
        // on the parent.
        return new ChatFragmentBinding(inflater.inflate(R.layout.chat_fragment, parent, attachToParent));
    }
}

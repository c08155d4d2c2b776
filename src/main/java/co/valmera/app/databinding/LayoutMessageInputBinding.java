package co.valmera.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import co.april2019.bgt.R;

/**
 * Binding of layout/layout_message_input.xml (written out: the data-binding compiler is not served): the chat's
 * message field and send button.
 */
public final class LayoutMessageInputBinding {

    private final View root;
    public final EditText messageEditText;
    public final ImageButton sendButton;

    private LayoutMessageInputBinding(View root) {
        this.root = root;
        messageEditText = root.findViewById(R.id.message_edit_text);
        sendButton = root.findViewById(R.id.send_button);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The view must be the root of layout_message_input, because lookups are scoped to it. A field
     * is null if its id is missing.
     */
    public static LayoutMessageInputBinding bind(View view) {
        return new LayoutMessageInputBinding(view);
    }
}

package co.valmera.app.databinding;

import android.view.View;
import android.widget.TextView;

import co.april2019.bgt.R;

/**
 * View binding of layout_help_card (written out: the data-binding compiler is not served).
 */
public final class LayoutHelpCardBinding {

    private final View root;
    public final TextView helpButton;

    private LayoutHelpCardBinding(View root) {
        this.root = root;
        // The search stays within this card, so two included cards each get their own button.
        this.helpButton = root.findViewById(R.id.help_button);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutHelpCardBinding bind(View root) {
        return new LayoutHelpCardBinding(root);
    }
}

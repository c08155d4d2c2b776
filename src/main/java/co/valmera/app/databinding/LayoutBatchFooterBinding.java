package co.valmera.app.databinding;

import android.view.View;

/**
 * View binding of layout_batch_footer (written out: the data-binding compiler is not served).
 */
public final class LayoutBatchFooterBinding {

    private final View root;

    private LayoutBatchFooterBinding(View root) {
        // Holds only the root; no child views are bound.
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public static LayoutBatchFooterBinding bind(View root) {
        return new LayoutBatchFooterBinding(root);
    }
}

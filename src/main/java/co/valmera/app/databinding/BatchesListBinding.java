/*
 * Binds batches_list, whose root is a SwipeRefreshLayout, and exposes that root twice: as the root
 * and as swipeRefresh. The nested batch content is bound through LayoutBatchBinding.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.april2019.bgt.R;

/**
 * View binding of batches_list (written out: the data-binding compiler is not served).
 */
public final class BatchesListBinding {

    private final SwipeRefreshLayout root;
    public final LayoutBatchBinding layoutBatch;
    public final SwipeRefreshLayout swipeRefresh;

    private BatchesListBinding(SwipeRefreshLayout root) {
        this.root = root;
        // swipeRefresh and root are the same object, because the layout's root is the refresh view
        // itself.
        this.swipeRefresh = root;
        this.layoutBatch = LayoutBatchBinding.bind(root.findViewById(R.id.layout_batch));
    }

    public SwipeRefreshLayout getRoot() {
        return root;
    }

    public static BatchesListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and then adds the view by hand, because inflate with attach set
        // returns the parent. The cast below would then be applied to the parent.
        View root = inflater.inflate(R.layout.batches_list, parent, false);
        if (attachToParent) parent.addView(root);
        return new BatchesListBinding((SwipeRefreshLayout) root);
    }
}

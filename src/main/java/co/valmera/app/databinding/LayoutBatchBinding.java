/*
 * Binds the content section of the batch list: search, sort, the list itself, loading, empty
 * state, guest banner, sign-up and two help cards. It has no inflate; it is built from a view that
 * already exists, as BatchesListBinding does with its included layout.
 */
package co.valmera.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.april2019.bgt.R;

/**
 * View binding of layout_batch, the batches list's content (written out: the data-binding compiler is not served).
 */
public final class LayoutBatchBinding {

    private final View root;
    public final TextView emptyText;
    public final TextView hintText;
    public final View sortButton;
    public final View loadingView;
    public final View signUpButton;
    public final RecyclerView batchesRecycler;
    public final SearchView searchView;
    public final TextView sortLabel;
    public final TextView tvSearch;
    public final LayoutHelpCardBinding bottomHelp;
    public final LayoutHelpCardBinding centerHelp;
    public final View searchIconButton;
    public final TextView batchCountText;
    public final View emptyState;
    public final View guestBanner;
    public final View materialButton;

    private LayoutBatchBinding(View root) {
        this.root = root;
        emptyText = root.findViewById(R.id.empty_text);
        hintText = root.findViewById(R.id.hint_text);
        sortButton = root.findViewById(R.id.sort_button);
        loadingView = root.findViewById(R.id.loading_view);
        signUpButton = root.findViewById(R.id.sign_up_button);
        batchesRecycler = root.findViewById(R.id.batches_recycler);
        // Java's generic findViewById casts on assignment, so this view must be the androidx
        // SearchView; a different class throws ClassCastException.
        searchView = root.findViewById(R.id.search_view);
        sortLabel = root.findViewById(R.id.sort_label);
        tvSearch = root.findViewById(R.id.tv_search);
        // The two help cards use the same binding class, each bound to a different included root.
        // Each helpButton is therefore looked up inside its own card, so a repeated id inside the
        // cards does not clash.
        bottomHelp = LayoutHelpCardBinding.bind(root.findViewById(R.id.bottom_help));
        centerHelp = LayoutHelpCardBinding.bind(root.findViewById(R.id.center_help));
        searchIconButton = root.findViewById(R.id.search_icon_button);
        batchCountText = root.findViewById(R.id.batch_count_text);
        emptyState = root.findViewById(R.id.empty_state);
        guestBanner = root.findViewById(R.id.guest_banner);
        materialButton = root.findViewById(R.id.material_button);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutBatchBinding bind(View root) {
        return new LayoutBatchBinding(root);
    }
}

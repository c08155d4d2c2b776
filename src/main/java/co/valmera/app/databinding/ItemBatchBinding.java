/*
 * Binds one row of the batch list: name, label, student count, join-request text, an add-students
 * action and three student avatars. The footer is bound through its own binding class. inflate
 * inflates the row detached and attaches it only on request.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.april2019.bgt.R;

/**
 * View binding of item_batch, a row of the batches list (written out: the data-binding compiler is not served).
 */
public final class ItemBatchBinding {

    private final View root;
    public final TextView tvBatchName;
    public final TextView tvBatchLabel;
    public final TextView tvAddStudents;
    public final View layoutBatchItem;
    public final TextView tvAskedToJoin;
    public final TextView tvStudentCount;
    public final LayoutBatchFooterBinding layoutFooter;
    public final ImageView ivStudentOne;
    public final ImageView ivStudentTwo;
    public final ImageView ivStudentThree;

    private ItemBatchBinding(View root) {
        this.root = root;
        tvBatchName = root.findViewById(R.id.tv_batch_name);
        tvBatchLabel = root.findViewById(R.id.tv_batch_label);
        tvAddStudents = root.findViewById(R.id.tv_add_students);
        layoutBatchItem = root.findViewById(R.id.layout_batch_item);
        tvAskedToJoin = root.findViewById(R.id.tv_asked_to_join);
        tvStudentCount = root.findViewById(R.id.tv_student_count);
        // The footer binding wraps the included view's root and looks up nothing inside it.
        layoutFooter = LayoutBatchFooterBinding.bind(root.findViewById(R.id.layout_footer));
        ivStudentOne = root.findViewById(R.id.iv_student_one);
        ivStudentTwo = root.findViewById(R.id.iv_student_two);
        ivStudentThree = root.findViewById(R.id.iv_student_three);
    }

    public View getRoot() {
        return root;
    }

    public static ItemBatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation makes root the row itself. RecyclerView adapters must pass false
        // here, because RecyclerView adds item views on its own.
        View root = inflater.inflate(R.layout.item_batch, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemBatchBinding(root);
    }
}

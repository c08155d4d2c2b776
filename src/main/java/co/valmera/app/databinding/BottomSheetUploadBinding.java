/*
 * Finds the close icon and the three option rows of the upload sheet once, at construction, so
 * callers can set listeners on the fields. inflate hands the inflated view to bind.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.april2019.bgt.R;

/**
 * View binding of layout/layout_bottomsheet_upload_que_paper.xml: the question-paper upload sheet.
 */
public final class BottomSheetUploadBinding {

    private final View root;
    public final View ivClose;
    public final View layoutOptionOne;
    public final View layoutOptionTwo;
    public final View layoutOptionThree;

    private BottomSheetUploadBinding(View root) {
        this.root = root;
        // findViewById yields null for an id the inflated layout lacks, so each field is null in
        // that case.
        ivClose = root.findViewById(R.id.iv_close);
        layoutOptionOne = root.findViewById(R.id.layout_option_one);
        layoutOptionTwo = root.findViewById(R.id.layout_option_two);
        layoutOptionThree = root.findViewById(R.id.layout_option_three);
    }

    public View getRoot() {
        return root;
    }

    public static BottomSheetUploadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, so the lookups then search the
        // whole parent instead of the sheet alone.
        return bind(inflater.inflate(R.layout.layout_bottomsheet_upload_que_paper, parent, attachToParent));
    }

    public static BottomSheetUploadBinding bind(View view) {
        return new BottomSheetUploadBinding(view);
    }
}

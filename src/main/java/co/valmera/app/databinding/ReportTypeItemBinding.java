/*
 * Binds one report reason row, made of a checkbox and a label, finding each view by id once, at
 * construction.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import co.april2019.bgt.R;

/**
 * View binding of layout/report_type_item.xml: one report reason with its checkbox.
 */
public final class ReportTypeItemBinding {

    private final View root;
    public final CheckBox checkBox;
    public final TextView typeText;

    private ReportTypeItemBinding(View root) {
        this.root = root;
        checkBox = root.findViewById(R.id.check_box);
        typeText = root.findViewById(R.id.type_text);
    }

    public View getRoot() {
        return root;
    }

    public static ReportTypeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, so bind looks up the ids within
        // the parent, not the row.
        return bind(inflater.inflate(R.layout.report_type_item, parent, attachToParent));
    }

    public static ReportTypeItemBinding bind(View view) {
        return new ReportTypeItemBinding(view);
    }
}

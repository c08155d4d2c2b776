/*
 * Binds the report sheet: header title and description, a list of reasons, a free-text comment
 * field, and close and submit controls. inflate hands the inflated view to bind, which looks up
 * each view once.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.april2019.bgt.R;

/**
 * View binding of layout/report_abuse.xml: the report sheet.
 */
public final class ReportAbuseBinding {

    private final View root;
    public final TextView headerText;
    public final TextView headerDescription;
    public final RecyclerView recyclerView;
    public final View closeButton;
    /**
     * Assigned through a generic findViewById, so the view must be a Button or a subclass,
     * otherwise a ClassCastException is thrown.
     */
    public final Button submitButton;
    public final EditText commentEditText;

    private ReportAbuseBinding(View root) {
        this.root = root;
        headerText = root.findViewById(R.id.header_text);
        headerDescription = root.findViewById(R.id.header_description);
        recyclerView = root.findViewById(R.id.recycler_view);
        closeButton = root.findViewById(R.id.close_button);
        submitButton = root.findViewById(R.id.submit_button);
        commentEditText = root.findViewById(R.id.comment_edit_text);
    }

    public View getRoot() {
        return root;
    }

    public static ReportAbuseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, so the lookups then run on the
        // parent's whole tree.
        return bind(inflater.inflate(R.layout.report_abuse, parent, attachToParent));
    }

    public static ReportAbuseBinding bind(View view) {
        return new ReportAbuseBinding(view);
    }
}

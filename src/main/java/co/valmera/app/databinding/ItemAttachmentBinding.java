/*
 * Wraps one attachment row: a container, a type icon, the file name and a remove icon, each found
 * by id once. inflate and bind both end in the private constructor, so a row can be bound from a
 * newly inflated view or from one that already exists.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.april2019.bgt.R;

/**
 * View binding of layout/item_attachment.xml: one attached file.
 */
public final class ItemAttachmentBinding {

    private final View root;
    public final View layoutAttachment;
    public final ImageView ivAttachmentIcon;
    public final TextView tvAttachmentName;
    public final ImageView ivRemoveAttachment;

    private ItemAttachmentBinding(View root) {
        this.root = root;
        layoutAttachment = root.findViewById(R.id.layout_attachment);
        ivAttachmentIcon = root.findViewById(R.id.iv_attachment_icon);
        tvAttachmentName = root.findViewById(R.id.tv_attachment_name);
        ivRemoveAttachment = root.findViewById(R.id.iv_remove_attachment);
    }

    public View getRoot() {
        return root;
    }

    public static ItemAttachmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, and bind then searches the parent
        // rather than the row.
        return bind(inflater.inflate(R.layout.item_attachment, parent, attachToParent));
    }

    public static ItemAttachmentBinding bind(View view) {
        return new ItemAttachmentBinding(view);
    }
}

/*
 * Holds the views of the room_fragment layout. inflate() inflates it and passes the root to the
 * private constructor, which looks up the participants list once. The view model and lifecycle
 * owner are plain fields that callers set and read back.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import co.april2019.bgt.R;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.RoomViewModel;

/**
 * Binding of layout/room_fragment.xml, the live session's participants tab (written out: the data-binding compiler
 * is not served): the participants list and the bound view model.
 */
public final class RoomFragmentBinding {

    private final View root;
    public final RecyclerView participantsRecyclerView;
    private RoomViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private RoomFragmentBinding(View root) {
        this.root = root;
        participantsRecyclerView = root.findViewById(R.id.participants_recycler_view);
    }

    public View getRoot() {
        return root;
    }

    public RoomViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the reference; nothing here pushes the model's data into the list.
     */
    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static RoomFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true and a parent is given, LayoutInflater returns the parent, so
        // getRoot() and the list lookup then start from the parent.
        return new RoomFragmentBinding(inflater.inflate(R.layout.room_fragment, parent, attachToParent));
    }
}

package app.midetra.newmessage.item;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

import kotlin.b0.d.s;

/**
 * Creates one view holder per row, all sharing the same click listener.
 */
public final class NewMessageDestinationAdapter extends BaseItemAdapter<NewMessageDestinationItem> {
    private final NewMessageDestinationViewHolder.DestinationClickListener eventListener;

    public NewMessageDestinationAdapter(NewMessageDestinationViewHolder.DestinationClickListener eventListener) {
        s.f(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    @Override
    public NewMessageDestinationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        s.f(parent, "parent");
        return new NewMessageDestinationViewHolder(parent, this.eventListener);
    }
}

/*
 * Adapter for the destination list. Every view holder it creates uses the same row layout and the
 * same click listener, which is passed in at construction and must not be null.
 */
package app.midetra.newmessage.item;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class NewMessageDestinationAdapter extends BaseItemAdapter<NewMessageDestinationItem> {
    private final NewMessageDestinationViewHolder.DestinationClickListener eventListener;

    public NewMessageDestinationAdapter(NewMessageDestinationViewHolder.DestinationClickListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    @Override
    public NewMessageDestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new NewMessageDestinationViewHolder(parent, this.eventListener);
    }
}

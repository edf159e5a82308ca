/*
 * Recycler adapter for online user items. It creates every view holder with the same interaction
 * listener, so clicks from all rows reach one handler.
 */
package app.midetra.world.online.item;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

public final class OnlineUserAdapter extends ItemAdapter<OnlineUserItem, OnlineUserViewHolder> {
    private final OnUserInteractionListener interactionListener;

    public OnlineUserAdapter(OnUserInteractionListener interactionListener) {
        super();
        this.interactionListener = interactionListener;
    }

    @Override
    public OnlineUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineUserViewHolder(parent, interactionListener);
    }

    /**
     * Adds no members to the click callback. Implementers still supply onUserClick(long).
     */
    public interface OnUserInteractionListener extends OnlineUserViewHolder.OnUserClickListener {}
}

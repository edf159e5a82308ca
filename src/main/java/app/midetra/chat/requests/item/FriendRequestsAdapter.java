/*
 * Creates a FriendRequestViewHolder for every view type and hands each one the single listener
 * given at construction. The listener interface only extends the holder's, so one implementation
 * serves both the adapter and its holders.
 */
package app.midetra.chat.requests.item;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.midetra.recycler.BaseItemAdapter;

public final class FriendRequestsAdapter extends BaseItemAdapter<RequestItem> {
    private final FriendRequestsListener listener;

    public FriendRequestsAdapter(@NonNull FriendRequestsListener interactionListener) {
        super();
        this.listener = interactionListener;
    }

    @Override
    @NonNull
    public FriendRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; RequestItem reports -1 for every item, so one holder type covers
        // them all.
        return new FriendRequestViewHolder(parent, this.listener);
    }

    public interface FriendRequestsListener extends FriendRequestViewHolder.FriendRequestListener {
    }
}

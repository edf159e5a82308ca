/*
 * Adapter for the blocked user list in which every created holder is a BlockedUserViewHolder that
 * reports taps and long presses to the one listener passed in.
 */
package app.midetra.blacklist.ui;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class BlockedUserAdapter extends ItemAdapter<BlockedUserItem, BlockedUserViewHolder> {
    private final BlockedUserListener listener;

    public BlockedUserAdapter(BlockedUserListener eventListener) {
        super();
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.listener = eventListener;
    }

    @Override
    public BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is not used, so every row gets the same holder type, and all holders share
        // this.listener.
        return new BlockedUserViewHolder(parent, this.listener);
    }
    public interface BlockedUserListener extends BlockedUserViewHolder.BlockedUserActions {
    }
}

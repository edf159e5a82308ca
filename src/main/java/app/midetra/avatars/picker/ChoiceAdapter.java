/*
 * RecyclerView adapter for the avatar picker, with two kinds of rows, avatars and a create-new
 * entry, told apart by the ViewType values the items report. onCreateViewHolder builds the
 * matching holder. onBindViewHolder lets the base class bind and then wires the row's click to the
 * ChoiceListener. Stable ids come from the avatar image Uri.
 */
package app.midetra.avatars.picker;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import org.jetbrains.annotations.NotNull;

public final class ChoiceAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {
    public static final Companion Companion = new Companion();
    private final ChoiceListener listener;
    
    public ChoiceAdapter(final ChoiceListener listener) {
        this.listener = listener;
        // Stable ids let RecyclerView keep holders tied to ids across list updates; getItemId
        // supplies them.
        setHasStableIds(true);
    }
    
    @Override
    public long getItemId(final int position) {
        // An avatar's id is the hash of its image Uri widened to long; every other item, such as
        // the create-new entry, gets -1.
        final DiffableItem diffableItem = this.getItem(position);
        if (diffableItem instanceof AvatarItem) {
            final Uri image = ((AvatarItem)diffableItem).getImage();
            if (image != null) {
                return image.hashCode();
            }
        }
        return -1L;
    }
    
    @Override
    public void onBindViewHolder(@NotNull final DeferredViewHolder<? super DiffableItem> deferredViewHolder, final int position) {
        super.onBindViewHolder(deferredViewHolder, position);
        final int viewType = deferredViewHolder.getItemViewType();
        if (viewType == ViewType.AVATAR.getValue()) {
            deferredViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // Reads the position at click time rather than the bound one, so moves made
                    // after binding are reflected; RecyclerView reports NO_POSITION here if the
                    // holder is no longer in the adapter.
                    listener.onAvatarClick(deferredViewHolder.getAdapterPosition());
                }
            });
        }
        else {
            if (viewType != ViewType.CREATE_NEW.getValue()) {
                // View types other than AVATAR and CREATE_NEW fail loudly, both here and in
                // onCreateViewHolder.
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + ChoiceAdapter.class);
            }
            deferredViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    listener.onCreateNewClick();
                }
            });
        }
    }
    
    @NotNull
    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(@NotNull final ViewGroup viewGroup, final int viewType) {
        DeferredViewHolder deferredViewHolder;
        if (viewType == ViewType.AVATAR.getValue()) {
            deferredViewHolder = new AvatarViewHolder(viewGroup);
        }
        else {
            if (viewType != ViewType.CREATE_NEW.getValue()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + ChoiceAdapter.class);
            }
            deferredViewHolder = new CreateNewViewHolder(viewGroup);
        }
        return deferredViewHolder;
    }
    
    public interface ChoiceListener
    {
        /**
         * Optional, so implementers that show no create-new row need only onAvatarClick.
         */
        default void onCreateNewClick() {}
        
        void onAvatarClick(int position);
        
        final class ChoiceListenerDefaults
        {
            public static void onCreateNewClick(final ChoiceListener choiceListener) {
            }
        }
    }
    
    public static final class Companion
    {
        private Companion() {
        }
    }
    
    /**
     * These int values must match what AvatarItem and CreateNewItem return from getViewType, since
     * both dispatch methods compare against them.
     */
    public enum ViewType
    {
        AVATAR(0), 
        CREATE_NEW(1);
        
        private final int value;
        
        private ViewType(final int value) {
            this.value = value;
        }
        
        public final int getValue() {
            return this.value;
        }
    }
}

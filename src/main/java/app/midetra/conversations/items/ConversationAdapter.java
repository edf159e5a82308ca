/*
 * Creates holders for conversation rows. Every view type yields a ConversationViewHolder wired to
 * the listener given at construction, so taps and long presses on any row reach that one listener.
 */
package app.midetra.conversations.items;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.midetra.recycler.BaseItemAdapter;

import io.magic.views.recycler.DeferredViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ConversationAdapter extends BaseItemAdapter<ConversationItem> {

    private final ConversationInteractionListener interactionListener;

    public interface ConversationInteractionListener extends ConversationViewHolder.ConversationItemListener {
        // Provide item click behaviour
    }

    public ConversationAdapter(@NotNull ConversationInteractionListener interactionListener) {
        Intrinsics.checkNotNullParameter(interactionListener, "interactionListener");
        this.interactionListener = interactionListener;
    }

    @NotNull
    @Override
    public DeferredViewHolder<ConversationItem> onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored. This matches ConversationItem, which always reports -1.
        return new ConversationViewHolder(parent, interactionListener);
    }
}

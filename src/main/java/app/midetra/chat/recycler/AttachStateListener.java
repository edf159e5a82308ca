/*
 * Ends a holder's attached period: when its item view leaves the window, the listener unregisters
 * itself and calls the holder's onDetached. The adapter adds a new listener on every attach, so
 * each attach is matched by one detach callback.
 */
package app.midetra.chat.recycler;

import android.view.View;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    AttachStateListener(DeferredViewHolder<? super DiffableItem> holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        this.holder.itemView.removeOnAttachStateChangeListener(this);
        this.holder.onDetached();
    }

    final DeferredViewHolder holder;
}

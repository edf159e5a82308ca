/*
 * Opens an image message when its bubble is tapped by passing the message id to the interaction
 * listener that the holder keeps through a weak reference. A tap does nothing if the item is not
 * clickable or that listener has already been collected.
 */
package app.midetra.chat.recycler;

import android.view.View;
import android.widget.FrameLayout;

final class ClickListener implements View.OnClickListener {
    ClickListener(MessageItem.ContentItem.ImageMessageItem item, FrameLayout layout, MediaMessageHolder holder, MessageItem.ContentItem data) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        if (this.item.isClickable()) {
            BaseMediaMessageViewHolder.MessageInteractionListener ref = (BaseMediaMessageViewHolder.MessageInteractionListener)MediaMessageHolder.getListenerRef(this.holder).get();
            if (ref != null) {
                ref.onMessageOpen(this.item.getMessageId());
            }

        }
    }

    final MessageItem.ContentItem.ImageMessageItem item;
    final MediaMessageHolder holder;
}

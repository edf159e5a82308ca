/*
 * Binds single-image chat messages. After the shared media binding, it loads the image, picks one
 * progress state (upload, download or none) and attaches a ClickListener only when the message may
 * be opened. The interaction listener is kept through a weak reference that ClickListener reads
 * through getListenerRef.
 */
package app.midetra.chat.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.midetra.ViewIds;

import java.lang.ref.WeakReference;

public final class MediaMessageHolder extends BaseMediaMessageViewHolder {

    /**
     * Because the reference is weak, a pending click cannot keep the listener alive; once it is
     * collected, taps are ignored.
     */
    private final WeakReference<MessageInteractionListener> listenerRef;

    public MediaMessageHolder(ViewGroup parent, MessageInteractionListener interactionListener) {
        super(parent, interactionListener);
        this.listenerRef = new WeakReference<>(interactionListener);
    }

    // Outgoing images react once they are neither failed nor still sending;
    // incoming ones once nothing is left to download.
    private final boolean canInteract(MessageItem.ContentItem.ImageMessageItem item) {
        MessageItem.ContentItem.DeliveryStatus status = item.getStatus();
        int delivered;
        if (status != MessageItem.ContentItem.DeliveryStatus.FAILURE
            && status != MessageItem.ContentItem.DeliveryStatus.SENDING) {
            delivered = 1;
        } else {
            delivered = 0;
        }

        boolean result;
        // Example: an outgoing item with status FAILURE gets delivered 0 and falls to the second
        // test, which is false because the item is outgoing, so the result is false. An incoming
        // item that still needs a download also yields false.
        if (item.isOutgoing() && delivered != 0) {
            result = true;
        } else {
            result = !item.isOutgoing() && !item.isDownloadRequired();
        }

        return result;
    }

    @Override
    protected void bind(MessageItem.ContentItem data, int position) {
        // The parent binds first, so a non-image item has already gone through the shared binding
        // when the requirement below throws.
        super.bind(data, position);
        if (!(data instanceof MessageItem.ContentItem.ImageMessageItem)) {
            throw new IllegalArgumentException("Failed requirement.");
        } else {
            FrameLayout container = this.getContentLayout();
            TextView infoView = container.findViewById(ViewIds.media_message_info);
            // The info text is hidden on every bind, so a recycled holder never shows text left
            // from an earlier item.
            infoView.setVisibility(View.GONE);
            MessageItem.ContentItem.ImageMessageItem imageMessageItem = (MessageItem.ContentItem.ImageMessageItem)data;
            // The cache key combines the message id with the item's cache key, and the last
            // argument is true exactly when the item is not clickable.
            this.setImage(container, imageMessageItem.getImageUri(), imageMessageItem.getProgress(),
                imageMessageItem.getMessageId() + imageMessageItem.getCacheKey(), !imageMessageItem.isClickable());
            // Only one progress state applies: an outgoing message still sending shows the upload
            // view; otherwise a pending download shows the download view; otherwise the progress
            // is cleared.
            if (imageMessageItem.isOutgoing()
                && imageMessageItem.getStatus() == MessageItem.ContentItem.DeliveryStatus.SENDING) {
                this.setupUploadView(imageMessageItem.getMessageId(), imageMessageItem.getFileName(),
                    null);
            } else {
                if (imageMessageItem.isDownloadRequired()) {
                    this.bindFileDownload(container, imageMessageItem);
                } else {
                    this.resetProgress(container);
                }
            }

            // The click listener is set or cleared on every bind, because holders are recycled and
            // a listener left from a previous item would otherwise open the wrong message.
            if (this.canInteract(imageMessageItem)) {
                container.setOnClickListener(new ClickListener(imageMessageItem,
                    container, this, data));
            } else {
                container.setOnClickListener(null);
            }
        }
    }

    /**
     * A static accessor that lets ClickListener reach the private weak reference.
     */
    public static final WeakReference getListenerRef(final MediaMessageHolder holder) {
        return holder.listenerRef;
    }
}

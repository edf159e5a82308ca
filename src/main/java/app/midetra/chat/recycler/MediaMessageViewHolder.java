/*
 * Binds video message items into the media message layout. The base holder binds first; then this
 * holder sets the preview image and the duration text, and picks one of three progress displays:
 * upload, download or reset. It installs a click handler only when the item is actionable. The
 * constructor makes the media info label visible once, and each bind rewrites its text.
 */
package app.midetra.chat.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.midetra.ViewIds;

import androidx.core.view.ViewKt;

import io.magic.common.TimeFormatter;

import java.lang.ref.WeakReference;

public final class MediaMessageViewHolder extends BaseMediaMessageViewHolder {
    /**
     * This holder keeps only a weak reference to the listener, so its click handler does not keep
     * the listener alive; once the reference is cleared, clicks do nothing.
     */
    private final WeakReference<BaseMediaMessageViewHolder.MessageInteractionListener> listenerRef;

    public MediaMessageViewHolder(
            @NonNull final ViewGroup parent,
            @NonNull final BaseMediaMessageViewHolder.MessageInteractionListener interactionListener) {
        super(parent, interactionListener);
        listenerRef = new WeakReference<>(interactionListener);
        // The label may be missing from the inflated layout, so visibility is set only when it is
        // found; bind later reads the same id from the content layout without a null check.
        TextView mediaInfo = (TextView) ((itemView.findViewById(ViewIds.media_message_info)));
        if (mediaInfo != null) ViewKt.setVisible(mediaInfo, true);
    }

    /**
     * True in two cases: an upload whose status is neither FAILURE nor SENDING, or an item that is
     * neither uploading nor downloadable. For example, an uploading item in SENDING is not
     * actionable, so its taps are cleared while the upload view is shown.
     */
    private boolean isActionable(@NonNull final MessageItem.ContentItem.VideoMessageItem item) {
        return (item.isUploading() && (item.getDeliveryStatus() != MessageItem.ContentItem.DeliveryStatus.FAILURE)
                && item.getDeliveryStatus() != MessageItem.ContentItem.DeliveryStatus.SENDING)
                || (!item.isUploading() && !item.isDownloadable());
    }

    @Override
    protected void bind(@NonNull final MessageItem.ContentItem data, final int position) {
        super.bind(data, position);
        // Only video items are accepted, and the check runs after super.bind, so the base holder
        // has already bound a non-video item by the time this throws.
        if (!(data instanceof MessageItem.ContentItem.VideoMessageItem)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        final FrameLayout contentContainer = getContentLayout();
        final MessageItem.ContentItem.VideoMessageItem item = (MessageItem.ContentItem.VideoMessageItem) data;
        // The image key is the message UUID followed by the preview suffix; the last argument is
        // true exactly when the item is not available locally.
        setImage(contentContainer, item.getImageUri(), item.getProgress(),
                item.getMessageUuid() + item.getPreviewSuffix(),
                !item.isAvailableLocally());
        TextView mediaInfo = contentContainer.findViewById(ViewIds.media_message_info);
        mediaInfo.setText(TimeFormatter.ElapsedFormatter.INSTANCE.format(item.getDuration()));
        // The order of the checks matters: an upload in SENDING wins over everything, a
        // downloadable item that is also available locally goes to the download view, and every
        // other item has its progress reset.
        if (item.isUploading() && item.getDeliveryStatus() == MessageItem.ContentItem.DeliveryStatus.SENDING) {
            setupUploadView(item.getMessageUuid(), item.getFileName(), item.getDuration());
        } else if (item.isDownloadable() && item.isAvailableLocally()) {
            bindDownloadMessage(contentContainer, item);
        } else {
            resetProgress(contentContainer);
        }
        if (isActionable(item)) {
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Even an actionable item opens only when isAvailableLocally is true at click
                    // time, on the item captured from this bind.
                    if (item.isAvailableLocally()) {
                        BaseMediaMessageViewHolder.MessageInteractionListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMessageOpen(item.getMessageUuid());
                        }
                    }
                }
            });
        } else {
            // Holders are reused for other items, so the handler from an earlier bind must be
            // removed here or taps would still act on that earlier message.
            contentContainer.setOnClickListener((View.OnClickListener) null);
        }
    }

}

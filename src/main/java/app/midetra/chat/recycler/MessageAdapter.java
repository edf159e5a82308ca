/*
 * Feeds paged chat items into a RecyclerView. Each item's view type picks one of eleven holder
 * classes, binding is handed to the holder's bindOrDefer, and attach and detach events reach the
 * holder through onAttached and an AttachStateListener. Diffing compares items through their own
 * isSameItem and hasSameContent methods and runs on the main dispatcher.
 */
package app.midetra.chat.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import app.midetra.util.SpeechPlaybackController;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class MessageAdapter extends PagingDataAdapter<MessageItem, DeferredViewHolder<? super DiffableItem>> {

    /**
     * A single object implementing every holder's listener interface; it is passed to all holders
     * except the date divider.
     */
    private final MessageListener eventListener;
    /**
     * Passed only to audio holders.
     */
    private final SpeechPlaybackController audioPlayback;
    /**
     * Passed only to grouped-media holders.
     */
    private final GroupedMessageViewHolder.DownloadListener stateProvider;

    @Override
    public void onBindViewHolder(DeferredViewHolder<? super DiffableItem> holder, int position) {
        MessageItem item = this.getItem(position);
        // A null item is a paging placeholder that is not loaded yet; the holder is left as it is
        // until the real item arrives.
        if  (item != null) {
            holder.bindOrDefer(item, position);
        }
    }

    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        DeferredViewHolder holder;
        // Each branch matches one MessageType value. Any other value, UNKNOWN included, reaches
        // the exception, so a new type needs both an enum constant and a branch here.
        if (viewType == MessageType.TEXT.getValue()) {
            holder = new TextMessageViewHolder2(parent, this.eventListener);
        } else if (viewType == MessageType.IMAGE.getValue()) {
            holder = new MediaMessageHolder(parent, this.eventListener);
        } else if (viewType == MessageType.VIDEO.getValue()) {
            holder = new MediaMessageViewHolder(parent, this.eventListener);
        } else if (viewType == MessageType.VIDEO_STICKER.getValue()) {
            holder = new VideoStickerViewHolder(parent, this.eventListener);
        } else if (viewType == MessageType.STICKER.getValue()) {
            holder = new StickerMessageViewHolder(parent, this.eventListener);
        } else if (viewType == MessageType.AUDIO.getValue()) {
            holder = new AudioMessageViewHolder(parent, this.eventListener, this.audioPlayback);
        } else if (viewType == MessageType.RICH_LINK.getValue()) {
            holder = new RichLinkMessageViewHolder(parent, this.eventListener);
        } else if (viewType == MessageType.AVATAR_RATE.getValue()) {
            holder = new TextMessageViewHolder(parent, this.eventListener);
        } else if (viewType == MessageType.DATA_THRESHOLD.getValue()) {
            holder = new DateThresholdHolder(parent);
        } else if (viewType == MessageType.GROUPED_MEDIA.getValue()) {
            holder = new GroupedMessageViewHolder(parent, this.stateProvider, this.eventListener);
        } else {
            // EXPIRED_MEDIA is the last accepted type; any value that is not it fails here.
            if (viewType != MessageType.EXPIRED_MEDIA.getValue()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + MessageAdapter.class);
            }
            holder = new ExpiredMediaHolder(parent, this.eventListener);
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(DeferredViewHolder<? super DiffableItem> holder) {
        // onAttached runs before the listener is added, and that listener's detach callback then
        // calls onDetached, so the holder's attach and detach calls always come in pairs.
        holder.onAttached();
        View itemView = holder.itemView;
        itemView.addOnAttachStateChangeListener(new AttachStateListener(holder));
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem item = this.getItem(position);
        // Placeholders report UNKNOWN, the -1 constant.
        return item != null ? item.getViewType() : MessageType.UNKNOWN.getValue();
    }

    public MessageAdapter(final MessageListener eventListener, SpeechPlaybackController audioPlayback, GroupedMessageViewHolder.DownloadListener stateProvider) {
        super(new DiffUtil.ItemCallback<MessageItem>() {
            @Override
            public boolean areItemsTheSame(MessageItem oldItem, MessageItem newItem) {
                // Identity decides whether a row is the same item or a move, and content equality
                // decides whether an existing row must rebind.
                return oldItem.isSameItem(newItem);
            }

            @Override
            public boolean areContentsTheSame(MessageItem oldItem, MessageItem newItem) {
                return oldItem.hasSameContent(newItem);
            }
        // the diff runs on the main thread: paging 3.3 takes a new list before its diff, and a refresh that came
        // while the diff ran elsewhere cancelled it, so the rows were never told (a sent photo stayed "sending")
        }, (CoroutineContext) Dispatchers.getMain(), (CoroutineContext) Dispatchers.getMain());
        this.eventListener = eventListener;
        this.audioPlayback = audioPlayback;
        this.stateProvider = stateProvider;
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the values
     * run from 0 to 10, with -1 for UNKNOWN.
     */
    public static enum MessageType {

        TEXT(0),
        IMAGE(1),
        VIDEO(2),
        VIDEO_STICKER(3),
        STICKER(4),
        RICH_LINK(5),
        DATA_THRESHOLD(6),
        AVATAR_RATE(7),
        AUDIO(8),
        EXPIRED_MEDIA(9),
        GROUPED_MEDIA(10),
        UNKNOWN(-1);

        private final int value;

        private MessageType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Combines the five holder listener interfaces, so a single eventListener can be handed to
     * every holder type.
     */
    public interface MessageListener extends MessageViewHolder.MessageActionListener,
        BaseMediaMessageViewHolder.MessageInteractionListener, RichLinkMessageViewHolder.RichLinkInteractionListener,
        AudioMessageViewHolder.AudioInteractionListener, GroupedMessageViewHolder.MessageActionListener {

    }

}

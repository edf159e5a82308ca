/*
 * Reacts to sticker suggestion updates for a ChatController. A value that is not a list is
 * ignored. An empty list clears the stored suggestions and calls isDismissed on the popup
 * controller. A non-empty list that differs from the current suggestion, while there is no popup
 * or the popup is showing, is rebound onto the existing sticker views in place. In every other
 * non-empty case the observer waits for the next pre-draw of the controller's view, then filters
 * and stores the list and adds the sticker views to the popup.
 */
package app.midetra.chat;

import android.view.View;

import androidx.lifecycle.Observer;

import app.midetra.data.model.Sticker;
import app.midetra.view.chat.StickerView;

import androidx.core.view.OneShotPreDrawListener;

import io.magic.views.popup.PopupBubble;
import io.magic.views.popup.PopupController;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class StickerSuggestionObserver<T> implements Observer<Object> {

    final ChatController chatController;

    public StickerSuggestionObserver(ChatController chatController) {
        this.chatController = chatController;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any non-List value leaves all state unchanged. The unchecked cast relies on the list
        // holding Sticker elements.
        final List<Sticker> list = (List) (!(obj instanceof List) ? null : obj);
        if (list != null) {
            Intrinsics.checkNotNullExpressionValue(list, "suggestion");
            if (!list.isEmpty()) {
                if (!ChatController.isSameSuggestion(chatController, list)) {
                    PopupController popupController = chatController.getPopupController();
                    if (popupController == null || popupController.isShowing()) {
                        int index = 0;
                        // Binds stickers to views by position and stops at the shorter of the two.
                        // For example, five views and three stickers bind views 0 to 2 and leave
                        // views 3 and 4 as they were.
                        for (Object stickerView : ChatController.getStickerViews(chatController)) {
                            int nextIndex = index + 1;
                            // The position counter cannot go below zero unless it overflows past
                            // the int range, and in that case this throws.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            if (index >= list.size()) {
                                break;
                            }
                            ((StickerView) stickerView).bind(list.get(index), index);
                            index = nextIndex;
                        }
                        return;
                    }
                }
                View view = chatController.getView();
                // Without a view nothing is scheduled, so this update is dropped.
                if (view != null) {
                    // Show the suggestion popup once the view has been laid out.
                    Intrinsics.checkNotNull(OneShotPreDrawListener.add(view, new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            // The popup controller is read again when the listener runs rather
                            // than captured earlier. If it is null at that point, nothing is
                            // shown.
                            PopupController popupController = chatController.getPopupController();
                            if (popupController != null) {
                                PopupBubble.BubbleOptions buildBubbleOptions = ChatController.buildBubbleOptions(chatController);
                                Intrinsics.checkNotNullExpressionValue(list, "suggestion");
                                List<Sticker> filterSuggestions = ChatController.filterSuggestions(chatController, list);
                                ChatController.setStickerSuggestions(chatController, filterSuggestions);
                                popupController.addViews(buildBubbleOptions, ChatController.getStickerViews(chatController));
                            }
                        }
                    }), "OneShotPreDrawListener.add(this) { action(this) }");
                    return;
                }
                return;
            }
            // An empty list clears the stored suggestions even when there is no popup controller.
            ChatController.setStickerSuggestions(chatController, CollectionsKt.emptyList());
            PopupController popupController = chatController.getPopupController();
            if (popupController != null) {
                popupController.isDismissed();
            }
        }
    }
}

/*
 * Toggles between the system keyboard and the sticker keyboard based on the chat bar's sticker
 * flag. Views are looked up through the controller's cached lookup.
 */
package app.midetra.chat

import app.midetra.ViewIds
import app.midetra.view.chat.MagicChatBar
import io.magic.common.util.KeyboardUtils
import io.magic.views.MagicEditText
import io.magic.views.popup.PopupController

// Observer set up in ChatController.setUpStickerKeyboard
class StickerKeyboardObserver(private val chat: ChatController) {
    fun run() {
        val chatBar = chat.findViewCached<MagicChatBar>(ViewIds.chatBar)
        // A missing chat bar makes this false, so the else branch runs.
        if (chatBar?.isStickerKeyboardShown() == true) {
            // Showing keyboard
            val messageView = chat.findViewCached<MagicEditText>(ViewIds.messageInput)
            // Without a message input, this branch does nothing and leaves the flag unchanged.
            if (messageView != null) {
                KeyboardUtils.showKeyboard(messageView)
            }
        } else {
            // Hiding keyboard
            chat.findViewCached<MagicChatBar>(ViewIds.chatBar)?.setStickerKeyboardShown(true)
            chat.view?.let { KeyboardUtils.hideKeyboard(it) }
            chat.findPopup()?.isDismissed()

            chat.presenter.openStickerKeyboard()
        }
    }
}

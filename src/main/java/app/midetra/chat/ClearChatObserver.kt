/*
 * Shows a clear-chat alert whose callback asks the presenter to clear the chat, so run itself
 * clears nothing.
 */
package app.midetra.chat

import app.midetra.events2.Alert
import app.midetra.screens.base.showAlert

// Observer set up in ChatController.setupButtons
class ClearChatObserver(private val chat: ChatController) {
    fun run() {
        chat.showAlert(Alert.Ensure.ClearChat {
            chat.presenter.clearChat()
        })
    }
}

package app.midetra.chat

// Observer set up in ChatController.setupButtons
class ButtonsStateObserver(private val chat: ChatController) {
    fun run() {
        // This only delegates to the chat controller's button-state update.
        chat.updateButtonsState()
    }
}

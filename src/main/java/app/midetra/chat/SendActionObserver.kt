package app.midetra.chat

// Observer set up in ChatController.setupButtons
class SendActionObserver(private val chat: ChatController) {
    fun run() {
        // This only delegates to the chat controller's send-action setup.
        chat.setupSendAction()
    }
}

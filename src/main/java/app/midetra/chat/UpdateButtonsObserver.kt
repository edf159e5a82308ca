package app.midetra.chat

// Observer set up in ChatController.setupButtons
class UpdateButtonsObserver(private val chat: ChatController) {
    fun run() {
        // This only asks the presenter to refresh the buttons.
        chat.presenter.updateButtons()
    }
}

package app.midetra.chat

// Observer set up in ChatController.setupButtons
class ShowButtonsObserver(private val chat: ChatController) {
    fun run() {
        // This only asks the presenter to show the buttons.
        chat.presenter.showButtons()
    }
}

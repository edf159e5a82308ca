package app.midetra.chat

import app.midetra.screens.base.PermissionRequest

// Observer set up in ChatController.setUpMediaButtons
class MediaButtonsSecondObserver(private val chat: ChatController) {
    fun run() {
        // The second media option opens only after storage permission is granted.
        chat.requestPermission(PermissionRequest.StoragePermission(true) {
            chat.presenter.openMediaSecond()
        })
    }
}

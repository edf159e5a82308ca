package app.midetra.chat

import app.midetra.screens.base.PermissionRequest

// Observer set up in ChatController.setUpMediaButtons
class ShareMediaObserver(private val chat: ChatController) {
    fun run() {
        // The attachment screen opens only after storage permission is granted.
        chat.requestPermission(PermissionRequest.StoragePermission(true) {
            chat.presenter.openAttachmentCamera()
        })
    }
}

/*
 * Requests camera permission, then microphone permission inside its callback, and opens the media
 * picker only inside the second callback.
 */
package app.midetra.chat

import app.midetra.screens.base.PermissionRequest

// Observer set up in ChatController.setUpMediaButtons
class MakePhotoObserver(private val chat: ChatController) {
    fun run() {
        chat.requestPermission(PermissionRequest.CameraPermission(true) {
            chat.requestPermission(PermissionRequest.MicrophonePermission(true) {
                chat.presenter.openMediaPicker()
            })
        })
    }
}

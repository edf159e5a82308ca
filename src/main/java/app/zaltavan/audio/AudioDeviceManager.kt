/*
 * Rebuilds the output choice from AudioManager each time update runs. create reads whether the
 * device has telephony; start saves the current mode and speaker state and registers a device
 * callback delivered on the main looper; every device change, start call or default change reruns
 * update, which picks a device and pushes it, with the available set, to the listener. stop
 * unregisters and restores the saved state. A non-null listener marks the started state, so calls
 * run in start, update, stop order.
 */
package app.zaltavan.audio

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

/**
 * Routes voice audio, while started, to a wired headset when one is plugged in, else to the
 * default device when it is there, else to the speaker, and tells the listener each time the choice
 * or the set of devices changes.
 */
class AudioDeviceManager private constructor(private val audioManager: AudioManager, private val hasEarpiece: Boolean) {

    enum class AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH }

    private var defaultDevice = AudioDevice.SPEAKER_PHONE
    private var listener: ((AudioDevice, Set<AudioDevice>) -> Unit)? = null
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphone = false

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = update()
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = update()
    }

    fun setDefaultAudioDevice(device: AudioDevice) {
        defaultDevice = device
        if (listener != null) update()
    }

    /**
     * Only the first start saves mode and speaker state and registers the callback; a later start
     * just swaps the listener, so stop restores the state from before the first start.
     */
    fun start(listener: (AudioDevice, Set<AudioDevice>) -> Unit) {
        if (this.listener == null) {
            savedMode = audioManager.mode
            savedSpeakerphone = audioManager.isSpeakerphoneOn
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.registerAudioDeviceCallback(deviceCallback, Handler(Looper.getMainLooper()))
        }
        this.listener = listener
        update()
    }

    fun stop() {
        // Clearing the listener first makes any update that still runs return early.
        if (listener == null) return
        listener = null
        audioManager.unregisterAudioDeviceCallback(deviceCallback)
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = savedSpeakerphone
        audioManager.mode = savedMode
    }

    private fun update() {
        val listener = listener ?: return
        val types = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
        // The speaker is always in the set, so the else branch below always names an available
        // device.
        val available = linkedSetOf(AudioDevice.SPEAKER_PHONE)
        if (hasEarpiece) available += AudioDevice.EARPIECE
        if (types.any { it in WIRED_TYPES }) available += AudioDevice.WIRED_HEADSET
        if (AudioDeviceInfo.TYPE_BLUETOOTH_SCO in types) available += AudioDevice.BLUETOOTH
        // Wired beats the default; for example a default of BLUETOOTH with no SCO output falls
        // back to speaker, as does a default of EARPIECE on a device without telephony.
        val selected = when {
            AudioDevice.WIRED_HEADSET in available -> AudioDevice.WIRED_HEADSET
            defaultDevice in available -> defaultDevice
            else -> AudioDevice.SPEAKER_PHONE
        }
        if (selected == AudioDevice.BLUETOOTH) audioManager.startBluetoothSco() else audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = selected == AudioDevice.BLUETOOTH
        // Earpiece and wired selections leave both the speaker and SCO off.
        audioManager.isSpeakerphoneOn = selected == AudioDevice.SPEAKER_PHONE
        listener(selected, available)
    }

    companion object {
        private val WIRED_TYPES = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET,
        )

        fun create(context: Context) = AudioDeviceManager(
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY),
        )
    }
}

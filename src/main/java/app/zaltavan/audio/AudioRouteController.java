/*
 * Drives an audio device manager whose default device is Bluetooth. When the speakerphone is
 * selected, it raises the music stream to its maximum volume. start registers this object as the
 * manager's change callback through its two-argument invoke. stopAndRestoreVolume stops routing
 * and puts back the music volume read at construction, while stop leaves the volume where it is.
 * Volume failures are logged and reported rather than thrown.
 */
package app.zaltavan.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.reporting.CrashReporter;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AudioRouteController implements Function2 {
    private static final AudioDeviceManager.AudioDevice DEFAULT_DEVICE = AudioDeviceManager.AudioDevice.BLUETOOTH;
    private final AudioDeviceManager audioRouter;
    private final AudioManager audioManager;
    private int savedVolume;

    public AudioRouteController(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.audioRouter = AudioDeviceManager.Companion.create(context);
        this.audioRouter.setDefaultAudioDevice(DEFAULT_DEVICE);
        // This can be null when the service is unavailable, so every volume call checks it first.
        this.audioManager = ContextCompat.getSystemService(context, AudioManager.class);
        final AudioManager am = this.audioManager;
        if (am != null) {
            // The music stream's volume is captured once here, so stopAndRestoreVolume returns to
            // the level seen at construction.
            this.savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice selectedAudioDevice, Set<? extends AudioDeviceManager.AudioDevice> availableAudioDevices) {
        Intrinsics.checkNotNullParameter(selectedAudioDevice, "selectedAudioDevice");
        Intrinsics.checkNotNullParameter(availableAudioDevices, "availableAudioDevices");
        // Only the speakerphone route touches the volume; every other selection leaves it
        // unchanged.
        if (selectedAudioDevice == AudioDeviceManager.AudioDevice.SPEAKER_PHONE) {
            final AudioManager am = this.audioManager;
            try {
                if (am != null) {
                    // The system volume panel appears when the speaker forces the maximum.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                }
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                CrashReporter.Companion.report(e);
            }
        }
    }

    public final void stopAndRestoreVolume() {
        this.audioRouter.stop();
        final AudioManager am = this.audioManager;
        // savedVolume stays zero only when the AudioManager was null, and in that case no volume
        // call is made at all.
        int restoredVolume = this.savedVolume;
        try {
            if (am != null) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, restoredVolume, 0);
            }
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            CrashReporter.Companion.report(e);
        }
    }

    public final void start() {
        this.audioRouter.start(this);
    }

    public final void stop() {
        this.audioRouter.stop();
    }

    @Override
    public Object invoke(Object selectedAudioDevice, Object availableAudioDevices) {
        onAudioDeviceChanged((AudioDeviceManager.AudioDevice) selectedAudioDevice, (Set) availableAudioDevices);
        return Unit.INSTANCE;
    }
}

/*
 * Records 16 kHz mono audio on a background thread and can turn it into speech coefficients. start
 * launches the thread, which opens the recorder, attaches echo cancelling and noise suppression,
 * then reads 320-byte frames while the volatile capturing flag stays set. Each frame goes to the
 * PCM receiver, and any spectrogram it returns is run through the speech analyzer, whose two
 * outputs go to the second receiver. stop clears the flag, joins the thread and closes the
 * analyzer.
 */
package app.zaltavan.client;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import app.midetra.avatars.cnn.SpeechAnalyzer;
import app.midetra.avatars.cnn.SpeechProcessor;
import app.midetra.avatars.speech.ChunkSource;
import app.analytics.AnalyticsEvent.DebugEvent.DebugVoiceAec;
import app.analytics.AnalyticsEvent.DebugEvent.DebugVoiceNs;
import app.analytics.EventTracker2;
import app.reporting.CrashReporter;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.webrtc.voiceengine.WebRtcAudioUtils;

public final class VoiceCapture {
    /**
     * Loaded in start only when coefficients are requested, and closed in stop.
     */
    private final SpeechProcessor audioProcessor = new SpeechAnalyzer(true);
    /**
     * Forwards to the analyzer and turns a null result into an IllegalArgumentException, which the
     * capture loop's catch reports before capturing ends.
     */
    private final ChunkSource speechProcessor = new ChunkSource() {
        @Override
        public int getOutputSize() {
            return VoiceCapture.this.audioProcessor.getOutputSize();
        }

        @Override
        public float[] process(float[] spectrogram) {
            float[] output = VoiceCapture.this.audioProcessor.process(spectrogram);
            if (output != null) {
                return output;
            }
            throw new IllegalArgumentException("Required value was null.");
        }
    };
    /**
     * Written by start and stop on the caller's thread and read by the capture loop on its own
     * thread; volatile makes a cleared flag visible to the loop.
     */
    private volatile boolean capturing;
    /**
     * Non-null from start until the thread clears it on exit or stop clears it after joining.
     * While it is set, a new start is refused.
     */
    private Thread captureThread;
    /**
     * Kept only so releaseEffects can free them; they stay null when the WebRTC-based path is used
     * or creation fails.
     */
    private AcousticEchoCanceler echoCanceler;
    private NoiseSuppressor noiseSuppressor;

    private final void releaseEffects() {
        if (this.echoCanceler != null) {
            this.echoCanceler.release();
            this.echoCanceler = null;
        }
        if (this.noiseSuppressor != null) {
            this.noiseSuppressor.release();
            this.noiseSuppressor = null;
        }
    }

    /**
     * Checks the thread reference, not the flag, so a thread that has cleared the flag but not yet
     * exited still blocks a new start.
     */
    private final void ensureNotCapturing() {
        if (this.captureThread != null) {
            throw new IllegalStateException("Can not start voice capturing! Previous capturing thread is not disposed");
        }
    }

    /**
     * Only the four named error codes are logged; any other non-positive count, such as a read of
     * 0 bytes, passes silently.
     */
    private final void logReadError(int error) {
        String errorString = null;
        switch (error) {
            case AudioRecord.ERROR_DEAD_OBJECT:
                errorString = "ERROR_DEAD_OBJECT";
                break;
            case AudioRecord.ERROR_INVALID_OPERATION:
                errorString = "ERROR_INVALID_OPERATION";
                break;
            case AudioRecord.ERROR_BAD_VALUE:
                errorString = "ERROR_BAD_VALUE";
                break;
            case AudioRecord.ERROR:
                errorString = "ERROR";
                break;
        }
        if (errorString != null) {
            Log.w("VoiceCapture", "Read recorder buffer error: " + errorString);
        }
    }

    /**
     * Hands the receiver one zero-filled array, sized to the analyzer output and passed as both
     * arguments. Any exception the receiver raises is reported rather than rethrown.
     */
    private final void processFrameSafely(final Function2<? super float[], ? super float[], kotlin.Unit> receiver) {
        try {
            float[] empty = new float[this.speechProcessor.getOutputSize()];
            receiver.invoke(empty, empty);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            CrashReporter.instance.report(e);
        }
    }

    /**
     * Picks one of three echo-cancel paths and records the choice in analytics. The WebRTC path
     * returns without creating a platform effect. The effect is skipped when it is unavailable or
     * listed as unsupported. Otherwise a platform effect is bound to the recorder's session, and
     * system_none is recorded if creation returns null.
     */
    private final void setupEchoCanceler(AudioRecord audioRecord) {
        if (WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler()) {
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            EventTracker2.track(new DebugVoiceAec("webrtc"));
            return;
        }
        if (!AcousticEchoCanceler.isAvailable() || WebRtcAudioUtils.isAcousticEchoCancelerBlacklisted()) {
            EventTracker2.track(new DebugVoiceAec("unavailable"));
        } else {
            AcousticEchoCanceler echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (echoCanceler == null) {
                EventTracker2.track(new DebugVoiceAec("system_none"));
            } else {
                echoCanceler.setEnabled(true);
                this.echoCanceler = echoCanceler;
                EventTracker2.track(new DebugVoiceAec("system"));
            }
        }
    }

    /**
     * Makes the same three-way choice as setupEchoCanceler, for noise suppression.
     */
    private final void setupNoiseSuppressor(AudioRecord audioRecord) {
        if (WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor()) {
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            EventTracker2.track(new DebugVoiceNs("webrtc"));
            return;
        }
        if (!NoiseSuppressor.isAvailable() || WebRtcAudioUtils.isNoiseSuppressorBlacklisted()) {
            EventTracker2.track(new DebugVoiceNs("unavailable"));
        } else {
            NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            if (noiseSuppressor == null) {
                EventTracker2.track(new DebugVoiceNs("system_none"));
            } else {
                noiseSuppressor.setEnabled(true);
                this.noiseSuppressor = noiseSuppressor;
                EventTracker2.track(new DebugVoiceNs("system"));
            }
        }
    }

    public final boolean isCapturing() {
        return this.capturing;
    }

    /**
     * The flag is set before the thread starts, so isCapturing is true on return and the loop's
     * first check passes.
     */
    public final void start(final Function1<? super byte[], float[]> pcmReceiver, final boolean calculateCoefficients, final Function2<? super float[], ? super float[], kotlin.Unit> auAndEulerReceiver) {
        ensureNotCapturing();
        Log.d("VoiceCapture", "start");
        this.capturing = true;
        if (calculateCoefficients) {
            this.audioProcessor.load();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                AudioRecord audioRecord = null;
                try {
                    // declares a checked IOException, which nothing else in this block does
                    if (false) {
                        throw (IOException) null;
                    }
                    // Minimum buffer for this format; the recorder below is given twice this size.
                    int bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // voice communication source, 16 kHz mono, 16-bit PCM
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                    VoiceCapture.this.setupEchoCanceler(audioRecord);
                    VoiceCapture.this.setupNoiseSuppressor(audioRecord);
                    // Unless the recorder is initialized, the flag is cleared so isCapturing
                    // reports false and a later stop() becomes a no-op.
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        audioRecord.startRecording();
                        // 320 bytes of 16-bit samples is 160 samples, which at 16000 Hz is 10 ms
                        // of audio per read.
                        byte[] pcmBuffer = new byte[320];
                        Log.d("VoiceCapture", "capturing");
                        // The loop ends when stop or an error clears the flag. read blocks, so a
                        // cleared flag is seen only after the current read returns.
                        while (VoiceCapture.this.isCapturing()) {
                            int bytesRead = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
                            if (bytesRead > 0) {
                                float[] spectrogram = pcmReceiver.invoke(pcmBuffer);
                                if (spectrogram != null) {
                                    // Without calculateCoefficients the analyzer was never loaded,
                                    // so the spectrogram is dropped and only the PCM receiver sees
                                    // the audio.
                                    if (!calculateCoefficients) {
                                        spectrogram = null;
                                    }
                                    if (spectrogram != null) {
                                        float[] speechBlendShapes = VoiceCapture.this.speechProcessor.process(spectrogram);
                                        // A null result throws; the catch reports it and stops
                                        // capturing.
                                        float[] euler = VoiceCapture.this.audioProcessor.getResult();
                                        if (euler == null) {
                                            throw new IllegalArgumentException("Required value was null.");
                                        }
                                        auAndEulerReceiver.invoke(speechBlendShapes, euler);
                                    }
                                }
                            } else {
                                VoiceCapture.this.logReadError(bytesRead);
                            }
                        }
                        audioRecord.stop();
                    } else {
                        Log.e("VoiceCapture", "Can not start voice capturing! Recorder state is not initialized");
                        VoiceCapture.this.capturing = false;
                    }
                } catch (Exception e) {
                    // Any failure is reported, and the flag is cleared so isCapturing reads false
                    // afterwards.
                    CrashReporter.instance.report(e);
                    VoiceCapture.this.capturing = false;
                } finally {
                    // Runs on every exit path, including the uninitialized-recorder branch, and
                    // frees the effects before the recorder they are bound to.
                    VoiceCapture.this.releaseEffects();
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                }
                if (calculateCoefficients) {
                    VoiceCapture.this.processFrameSafely(auAndEulerReceiver);
                }
                // Clears the shared reference only if it still points at this thread, so a
                // reference to any other thread is left in place.
                Thread captureThread = VoiceCapture.this.captureThread;
                if (captureThread != null) {
                    long captureThreadId = captureThread.getId();
                    Thread currentThread = Thread.currentThread();
                    if (captureThreadId == currentThread.getId()) {
                        VoiceCapture.this.captureThread = null;
                    }
                }
            }
        });
        this.captureThread = thread;
        thread.start();
    }

    /**
     * Does nothing unless the flag is set. Otherwise it waits for the thread to release the
     * recorder and send its final frame before closing the analyzer, so the analyzer is never
     * closed while the thread still uses it.
     */
    public final void stop() {
        try {
            if (this.capturing) {
                Log.d("VoiceCapture", "stop");
                this.capturing = false;
                Thread captureThread = this.captureThread;
                if (captureThread != null) {
                    captureThread.join();
                }
                this.audioProcessor.close();
                this.captureThread = null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions such as InterruptedException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Wraps one of two speech networks behind SpeechProcessor, chosen once by useRt: load builds it
 * from an asset bundle, process feeds a spectrogram and returns the second AU and Euler outputs
 * joined, getResult returns the first pair, and close releases it so load can run again. Only the
 * SpeechNetRt path produces results; with useRt false, process and getResult return null.
 */
package app.midetra.avatars.cnn;

import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.data.AssetLoader.AssetType;
import kotlin.collections.ArraysKt;

/**
 * Адаптер для обработчиков звука SpeechNet и SpeechNetRt
 */
public final class SpeechAnalyzer implements SpeechProcessor {

    private SpeechNet speechNet;
    private SpeechNetRt speechNetRt;
    private final boolean useRt;

    public SpeechAnalyzer(boolean useRt) {
        this.useRt = useRt;
    }

    @Override
    public int getOutputSize() {
        // 54 for SpeechNetRt, which is 51 AU values plus 3 Euler angles; 51 for SpeechNet.
        return useRt ? SpeechNetRt.getFrameCount() : SpeechNet.getFrameCount();
    }

    @Override
    public float[] process(float[] spectrogram) {
        if (speechNetRt != null) {
            speechNetRt.feedSpectrogram(spectrogram);
        }
        if (speechNetRt != null) {
            float [] outputAu1 = speechNetRt.getAu1();
            float [] outputEuler1 = speechNetRt.getEuler1();
            // ArraysKt.plus builds a new array, so the result is not changed when the net later
            // overwrites its reused buffers.
            return ArraysKt.plus(outputAu1, outputEuler1);
        }
        return null;
    }

    @Override
    public void close() {
        if (speechNet != null) speechNet.close();
        speechNet = null;
        if (speechNetRt != null) {
            speechNetRt.close();
        }
        speechNetRt = null;
    }

    @Override
    public void load() {
        if (useRt) {
            byte [] model = NetProcessor.Companion.loadModel(AssetLoader.INSTANCE.loadBundleUncached(AssetType.SPEECH_NET_RT),12);
            if (model != null) {
                speechNetRt = new SpeechNetRt(model, false, 1);
            }
        } else {
            byte[] model = NetProcessor.Companion.loadModel(AssetLoader.INSTANCE.loadBundleUncached(AssetType.SPEECH_NET),11);
            if (model != null) {
                speechNet = new SpeechNet(model, false, 1);
            }
        }
    }

    @Override
    public float[] getResult() {
        if (speechNetRt != null) {
            float [] outputAu0 = speechNetRt.getAu0();
            float [] outputEuler0 = speechNetRt.getEuler0();
            return ArraysKt.plus(outputAu0, outputEuler0);
        }
        return null;
    }

}

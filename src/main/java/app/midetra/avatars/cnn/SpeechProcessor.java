/*
 * Defines the speech processing lifecycle: load, process spectrograms, read results, close.
 */
package app.midetra.avatars.cnn;

/**
 * Интерфейс обработчиков звука
 */
public interface SpeechProcessor {
    int getOutputSize();
    void load();
    void close();
    float[] process(float[] spectrogram);
    float[] getResult();
}

package app.midetra.avatars;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;

/**
 * Колбэк декодера видео: подает сэмплы из {@link MediaExtractor} в кодек и передает декодированные кадры транскодеру.
 *
 * @property extractor источник сэмплов видео.
 * @property syncLock объект синхронизации с транскодером.
 * @property frameListener слушатель кадров видеотранскодера.
 * @property done завершается по окончании декодирования.
 * @property timeListener получает время текущего сэмпла в миллисекундах.
 */
final class VideoDecoderCallback extends MediaCodec.Callback {
    public static final Companion Companion = new Companion();

    /**
     * Источник сэмплов видео.
     */
    private final MediaExtractor extractor;
    /**
     * Объект синхронизации с транскодером.
     */
    private final Object syncLock;
    /**
     * Слушатель кадров видеотранскодера.
     */
    private final TranscodeRenderer frameListener;
    /**
     * Конец входного потока передан кодеку.
     */
    private boolean inputEnded;
    /**
     * Завершается по окончании декодирования.
     */
    private final CompletableDeferred<Unit> done;
    /**
     * Получает время текущего сэмпла в миллисекундах.
     */
    private final Function1<Long, Unit> timeListener;
    /**
     * Количество декодированных кадров.
     */
    private int outputCount;
    /**
     * Время начала декодирования.
     */
    private long startTimeMs;

    /**
     * Заполняет входной буфер кодека очередным сэмплом.
     *
     * @param index индекс входного буфера кодека.
     */
    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Once end of stream has been queued, later input buffers are left unfilled.
            if (!inputEnded) {
                ByteBuffer inputBuffer;
                try {
                    inputBuffer = codec.getInputBuffer(index);
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                    inputBuffer = null;
                }

                if (inputBuffer == null) {
                    Log.e("VideoTranscoder Decoder", "onInputBufferAvailable: buffer = NULL");
                } else {
                    // A negative size means the extractor has no more samples, which leads to the
                    // end-of-stream buffer below.
                    int sampleSize = this.extractor.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = this.extractor.getSampleTime();
                    // Only positive times reach the listener, converted from microseconds to
                    // milliseconds: 1500000 gives 1500. A sample at time zero is not reported.
                    if (presentationTimeUs > 0L) {
                        this.timeListener.invoke(presentationTimeUs / 1000);
                    }

                    if (sampleSize >= 0) {
                        try {
                            // The extractor advances only after the buffer is queued; if queueing
                            // throws, the same sample is read again for the next buffer.
                            codec.queueInputBuffer(index, 0, sampleSize, this.extractor.getSampleTime(), 0);
                            this.extractor.advance();
                        } catch (Throwable e) {
                            Log.e("VideoTranscoder Decoder", "queueInputBuffer -> " + e);
                        }
                    } else {
                        try {
                            // inputEnded is set only after the end-of-stream buffer is queued, so
                            // a failed attempt is retried on the next input buffer.
                            codec.queueInputBuffer(index, 0, 0, this.extractor.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            this.inputEnded = true;
                        } catch (Throwable e) {
                            Log.e("VideoTranscoder Decoder", "queueInputBuffer -> " + e);
                        }
                    }
                }
            }
    }

    /**
     * Передает декодированный кадр транскодеру и ждет сигнала на объекте синхронизации.
     *
     * @param index индекс выходного буфера кодека.
     * @param info кадр видео.
     */
    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                // syncLock is held while the frame is handed over. wait releases it until the
                // transcoder notifies on the same object; without that notify, this callback
                // thread blocks and no further output arrives.
                synchronized (this.syncLock) {
                    this.frameListener.setFrameTimestamp(info.presentationTimeUs);
                    this.frameListener.drainEncoder();

                    try {
                        // render=true sends the frame to the codec's output surface before the
                        // wait.
                        codec.releaseOutputBuffer(index, true);
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                    }

                    try {
                        this.syncLock.wait();
                    } catch (InterruptedException e) {
                        // Rethrown unchecked because the callback signature cannot declare
                        // InterruptedException.
                        throw sneakyThrow(e);
                    }
                }
            } else {
                this.frameListener.signalEndOfStream();
                Log.d("VideoTranscoder Decoder", "transcode completed in " + (System.currentTimeMillis() - this.startTimeMs) +
                        " ms");
                // done is completed here on end of stream, or exceptionally in onError.
                this.done.complete(Unit.INSTANCE);
            }

            // The count includes the end-of-stream buffer.
            ++this.outputCount;
    }

    /**
     * Логирует смену формата вывода.
     */
    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
           Log.d("VideoTranscoder Decoder", "onOutputFormatChanged " + format);
    }

    /**
     * Логирует ошибку кодека.
     */
    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
           Log.e("VideoTranscoder Decoder", "onError " + e);
           this.done.completeExceptionally(e);
    }

    /**
     * Создает колбэк декодера.
     *
     * @param extractor источник сэмплов видео.
     * @param syncObject объект синхронизации с транскодером.
     * @param onFrameAvailableListener слушатель кадров видеотранскодера.
     * @param done завершается по окончании декодирования.
     * @param timeProcessedListener получает время текущего сэмпла в миллисекундах.
     */
    public VideoDecoderCallback(MediaExtractor extractor, Object syncObject, TranscodeRenderer onFrameAvailableListener, CompletableDeferred<Unit> done, Function1<? super Long, Unit> timeProcessedListener) {
        super();
        this.extractor = extractor;
        this.syncLock = syncObject;
        this.frameListener = onFrameAvailableListener;
        this.done = done;
        this.timeListener = (Function1<Long, Unit>) timeProcessedListener;
        // The start time is taken at construction, so the logged duration covers everything up to
        // end of stream.
        this.startTimeMs = System.currentTimeMillis();
    }

    /**
     * Пробрасывает проверяемое исключение без объявления его в сигнатуре.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and erased at run time, so the
        // checked exception passes unchanged. The return type lets callers write throw.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

    }
}

/*
 * Turns media picked by content Uri into attachment files, reporting dimensions and duration along
 * with a thumbnail for images and video. Images are read fully into memory and transcoded to JPEG
 * with Spectrum, falling back to a decoded bitmap shrunk with compressTo720p when Spectrum fails.
 * The saved image is then transcoded again into a smaller thumbnail. Audio is copied chunk by
 * chunk, with its duration read by MediaMetadataRetriever. Video goes through VideoTranscoder2,
 * and other callers can reach its progress and cancellation through a companion map keyed by
 * progressKey while the transcode runs.
 */
package app.midetra.m.session

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.midetra.avatars.VideoTranscoder as VideoTranscoder2
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedAudio
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedImage
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedVideo
import app.reporting.CrashReporter
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.spectrum.Configuration
import com.facebook.spectrum.EncodedImageSink
import com.facebook.spectrum.EncodedImageSource
import com.facebook.spectrum.Spectrum
import com.facebook.spectrum.SpectrumResult
import com.facebook.spectrum.image.EncodedImageFormat
import com.facebook.spectrum.image.ImageOrientation
import com.facebook.spectrum.logging.SpectrumLogcatLogger
import com.facebook.spectrum.options.EncodeOptions
import com.facebook.spectrum.options.TranscodeOptions
import com.facebook.spectrum.plugins.SpectrumPluginJpeg
import com.facebook.spectrum.plugins.SpectrumPluginPng
import com.facebook.spectrum.requirements.EncodeRequirement
import com.facebook.spectrum.requirements.ResizeRequirement
import com.otaliastudios.cameraview.CameraUtils
import io.magic.common.MediaType2
import io.magic.common.util.compressTo720p
import io.magic.common.util.toByteArray
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Class to asynchronously prepare medias.
 */
class DownloadManager(
    private val context: Context,
    private val attachmentDir: File
) : ImageEncoder {
    /**
     * The map is shared by every instance. An entry exists only from its registration in
     * encodeVideo until the transcode returns, so setProgressListener or cancel calls outside that
     * window do nothing.
     */
    companion object {
        private val progressMap = ConcurrentHashMap<String, TranscodeUnit>()
        fun setProgressListener(progressKey: String, listener: (Float) -> Unit) {
            // Entries start with a null listener, so progress reported before this call is
            // dropped, and a later call replaces the earlier listener.
            progressMap[progressKey]?.progressListener = listener
        }

        fun cancel(progressKey: String) {
            progressMap[progressKey]?.transcoder?.cancel()
        }
    }

    /**
     * Built lazily on the first encode, and chroma sampling is carried over from the source image.
     */
    private val spectrumEncoder: Spectrum by lazy {
        val spectrumConfiguration = Configuration.Builder()
            .setPropagateChromaSamplingModeFromSource(true)
            .build()
        Spectrum.make(
            SpectrumLogcatLogger(),
            spectrumConfiguration,
            SpectrumPluginJpeg.get(),
            SpectrumPluginPng.get(),
        )
    }

    /**
     * Yields null when the resolver returns no stream; otherwise `use` closes the stream once
     * prepareImageStream has read it.
     */
    override suspend fun encodeImage(uri: Uri): EncodedImage? = runInterruptible(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)
    }?.use { stream -> prepareImageStream(stream) }


    override suspend fun encodeAudio(name: String, uri: Uri): EncodedAudio {
        val attachmentFile = MediaType2.AUDIO.createFile(attachmentDir, null, false)
        val mediaMetadata = MediaMetadataRetriever()
        mediaMetadata.setDataSource(context, uri)
        // The duration is -1 when the key is absent or its value is not a number.
        val duration = mediaMetadata
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?.toLongOrNull() ?: -1L
        mediaMetadata.release()
        // When no stream is returned, the file is never written but is still returned with the
        // duration.
        runInterruptible {
            context.contentResolver.openInputStream(uri)
        }?.let { inputStream ->
            attachmentFile.parentFile?.mkdirs()
            inputStream.use { input ->
                FileOutputStream(attachmentFile).use { output ->
                    val bufferSize = 8 * 1024 // 8K buffer
                    val buffer = ByteArray(bufferSize)
                    var bytesRead: Int
                    var totalBytes = 0L
                    bytesRead = input.read(buffer)
                    // read returns -1 at end of stream. yield between chunks lets a cancelled
                    // coroutine stop mid-copy.
                    while (bytesRead >= 0) {
                        output.write(buffer, 0, bytesRead)
                        totalBytes += bytesRead
                        yield()
                        bytesRead = input.read(buffer)
                    }
                }
            }
        }
        return EncodedAudio(
            attachmentFile,
            duration,
        )
    }

    /**
     * Full images use JPEG quality 60 with a resize target of 1080, while thumbnails use quality
     * 30 with 512. Any exception becomes null, so callers handle it the same way as an
     * unsuccessful result.
     */
    override fun encodeFile(source: EncodedImageSource, destination: EncodedImageSink, isThumbnail: Boolean): SpectrumResult? {
        return try {
            val transcodeOptions = TranscodeOptions.Builder(
                EncodeRequirement(
                    EncodedImageFormat.JPEG,
                    if (!isThumbnail) 60 else 30
                )
            ).resize(
                ResizeRequirement.Mode.EXACT_OR_LARGER,
                if (!isThumbnail) 1080 else 512
            )
            spectrumEncoder.transcode(source, destination, transcodeOptions.build(), this)
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        }
    }

    /**
     * The caller picks the JPEG quality, and failures return null without logging.
     */
    override fun encodeBitmap(
        bitmap: Bitmap,
        destination: EncodedImageSink,
        quality: Int,
    ): SpectrumResult? {
        return try {
            val options = EncodeOptions.Builder(
                EncodeRequirement(
                    EncodedImageFormat.JPEG,
                    quality
                )
            )
            spectrumEncoder.encode(
                bitmap,
                destination,
                options.build(),
                this
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Width and height stay 0 unless a later step sets them. The bytes are read once so both the
     * main encode and each fallback can decode them again.
     */
    suspend fun prepareImageStream(inputStream: InputStream): EncodedImage {
        val attachmentFile = createTempFile()
        val attachmentThumbnailFile = createTempFile()
        var width = 0
        var height = 0
        val imageBytes = runInterruptible(Dispatchers.IO) { inputStream.readBytes() }
        val result = withContext(Dispatchers.Default) {
            val source = EncodedImageSource.from(imageBytes.inputStream())
            val destination = EncodedImageSink.from(attachmentFile)
            encodeFile(source, destination, false)
        }
        // Covers both a null result and an unsuccessful one. If the bitmap also fails to decode,
        // the attachment file is left as created and the size stays 0x0.
        if (result?.isSuccessful != true) {
            val readBytes = imageBytes
            val bitmap = CameraUtils.decodeBitmap(readBytes, -1, -1)
            if (bitmap != null) {
                val small = bitmap.compressTo720p()
                val resultBytes = small.toByteArray(Bitmap.CompressFormat.JPEG)
                attachmentFile.parentFile?.mkdirs()
                attachmentFile.writeBytes(resultBytes)
                width = small.width
                height = small.height
            }
        } else {
            result.outputImageSpecification?.let { specification ->
                val containerSize = specification.size
                // LEFT and RIGHT variants mean the pixels are turned a quarter turn, so the sides
                // swap. For example, a 1080x1440 container with RIGHT gives width 1440 and height
                // 1080.
                when (specification.orientation) {
                    ImageOrientation.BOTTOM, ImageOrientation.UP,
                    ImageOrientation.BOTTOM_MIRRORED, ImageOrientation.UP_MIRRORED -> {
                        width = containerSize.width
                        height = containerSize.height
                    }
                    ImageOrientation.LEFT, ImageOrientation.RIGHT,
                    ImageOrientation.LEFT_MIRRORED, ImageOrientation.RIGHT_MIRRORED -> {
                        width = containerSize.height
                        height = containerSize.width
                    }
                    else -> {
                        // Any other orientation reports a square of the shorter side, so 1080x1440
                        // becomes 1080x1080.
                        width = containerSize.width.coerceAtMost(containerSize.height)
                        height = width
                    }
                }
            }
            Log.w("AttachmentProcessor", "encoded photo size ${attachmentFile.length() / 1024}Kb")
        }
        // The thumbnail is built from the already encoded attachment, not from the original bytes.
        // Its own fallback decodes the original bytes again.
        runInterruptible(Dispatchers.Default) {
            encodeFile(
                source = EncodedImageSource.from(attachmentFile),
                destination = EncodedImageSink.from(attachmentThumbnailFile),
                isThumbnail = true,
            )
        }.let { result ->
            if (result?.isSuccessful == true) {
                Log.w("AttachmentProcessor", "encoded thumbnail size ${attachmentThumbnailFile.length() / 1024}Kb")
            } else {
                val readBytes = imageBytes
                val bitmap = CameraUtils.decodeBitmap(readBytes, -1, -1)
                if (bitmap != null) {
                    val small = bitmap.compressTo720p()
                    val resultBytes = small.toByteArray(Bitmap.CompressFormat.JPEG)
                    attachmentThumbnailFile.parentFile?.mkdirs()
                    attachmentThumbnailFile.writeBytes(resultBytes)
                }
            }
        }
        return EncodedImage(
            attachmentFile,
            attachmentThumbnailFile,
            width,
            height,
        )
    }

    /**
     * Both files are created in attachmentDir before any work starts. A failed or cancelled
     * transcode throws, so the files are not returned.
     */
    override suspend fun encodeVideo(progressKey: String, uri: Uri): EncodedVideo {
        val attachmentFile = MediaType2.VIDEO.createFile(attachmentDir, null, false)
        val attachmentThumbnailFile = MediaType2.IMAGE_JPG.createFile(attachmentDir, null, false)

        // Each progress value is posted to the main thread, and the listener is looked up at
        // delivery time. This means a listener attached mid-transcode starts receiving values, and
        // exceptions it throws are only logged.
        val progressListener: (Float) -> Unit = { progress ->
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    progressMap[progressKey]?.progressListener?.invoke(progress)
                } catch (e: Exception) {
                    Log.e("happy", "safe call caught exception")
                    e.printStackTrace()
                }
            }
        }
        VideoTranscoder2(
            { _: String, progress: Float -> progressListener(progress) }
        ).apply {
            // Registered before transcode runs so cancel and setProgressListener can reach it. A
            // second video using the same key would overwrite this entry.
            progressMap[progressKey] = TranscodeUnit(
                transcoder = this,
                progressListener = null,
            )
        }.let { transcoder ->
            val result = transcoder.transcode(
                context = context,
                inputUri = uri,
                outputPath = attachmentFile.absolutePath
            )
            // Release and removal happen before the result is checked, so cancelled and failed
            // runs also clear their entry.
            transcoder.release()
            progressMap.remove(progressKey)
            if (result !is VideoTranscoder2.TranscodeResult.Complete) {
                // Cancelled is turned into CancellationException so coroutine callers treat it as
                // cancellation rather than an error.
                if (result == VideoTranscoder2.TranscodeResult.Cancelled) {
                    throw CancellationException("Transcoding cancelled")
                }
                throw Exception("Failed to prepare video on uri $uri with error $result")
            }
            var width = 0
            var height = 0
            // The thumbnail comes from a Fresco decode of the source Uri at full size, since no
            // resize options are set. The coroutine suspends until BitmapSubscriber resumes it.
            ImageRequestBuilder.newBuilderWithSource(uri).apply {
                setProgressiveRenderingEnabled(true)
                setResizeOptions(null)
            }.build()
                .let { imageRequest ->
                    suspendCancellableCoroutine<Bitmap?> { continuation ->
                        Fresco.getImagePipeline().fetchDecodedImage(
                            imageRequest,
                            null,
                            ImageRequest.RequestLevel.FULL_FETCH
                        ).apply {
                            // Callbacks run on the UI thread, or immediately when already on it.
                            subscribe(
                                BitmapSubscriber(
                                    continuation = continuation,
                                    dataSource = this
                                ),
                                UiThreadImmediateExecutorService.getInstance()
                            )
                        }
                    }
                }?.let { bitmap ->
                    val resultBytes = bitmap.toByteArray()
                    // Only reached when a bitmap arrived. On a null bitmap the thumbnail file is
                    // not written and width and height stay 0.
                    attachmentThumbnailFile.parentFile?.mkdirs()
                    attachmentThumbnailFile.writeBytes(resultBytes)
                    width = bitmap.width
                    height = bitmap.height
                }

            return EncodedVideo(
                attachmentFile,
                attachmentThumbnailFile,
                width,
                height,
                result.duration,
            )
        }
    }

    /**
     * Bridges Fresco's callback to the suspended coroutine, resuming it with a bitmap or null and
     * closing the data source afterwards.
     */
    private class BitmapSubscriber(
        private val continuation: CancellableContinuation<Bitmap?>,
        private val dataSource: DataSource<CloseableReference<CloseableImage>>
    ) : BaseBitmapDataSubscriber() {
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            Log.e("happy", "Retrieving bitmap has failed")
            // A failure resumes with null, so encodeVideo still returns the transcoded video
            // without a thumbnail.
            continuation.resume(null)
            dataSource.close()
        }

        public override fun onNewResultImpl(bitmap: Bitmap?) {
            // The bitmap handed to this callback belongs to Fresco's closeable reference and is
            // released after the callback, so a copy is passed on instead.
            val copy = bitmap?.copy(bitmap.config, bitmap.isMutable)
            try {
                // With progressive rendering, this callback can fire more than once. A second
                // resume of the same continuation throws, and that exception is caught and
                // reported here.
                continuation.resume(copy)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                CrashReporter.report(e)
            }
            dataSource.close()
        }
    }

    /**
     * progressListener is mutable so setProgressListener can attach it after encodeVideo has
     * registered the unit.
     */
    private data class TranscodeUnit(
        val transcoder: VideoTranscoder2,
        var progressListener: ((Float) -> Unit)?,
    )

}

/*
 * Moves encoded output from a MediaCodec into a RecordMuxer using two coroutines launched in the
 * subclass-supplied scope. The message loop handles a frame notification (1) by pulling ready
 * output buffers and copying each one into the circular buffer. It then hands a pooled BufferInfo
 * copy over a rendezvous channel to the writer loop, which reads the matching chunk back and
 * writes it to the muxer. The first output-format change registers the track and may wait for the
 * muxer to start. Stopping sends 0, which drains to end of stream, closes the message channel, and
 * then releases the codec, the muxer track and the scope.
 */
package app.midetra.avatars.recording

import android.media.MediaCodec
import android.util.Log
import androidx.core.util.Pools
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.UninitializedPropertyAccessException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

abstract class MediaEncoder constructor(private var muxer: RecordMuxer): CoroutineScope {
    companion object {
        /**
         * Shared by every encoder instance; keeps at most 50 released BufferInfo objects for reuse
         * by the writer loop.
         */
        private val bufferInfoPool = object: Pools.SimplePool<MediaCodec.BufferInfo>(50) {
            fun obtain(): MediaCodec.BufferInfo {
                // Allocates a fresh BufferInfo when the pool is empty, so obtain never returns
                // null.
                return acquire() ?: MediaCodec.BufferInfo()
            }

            fun recycle(buffer: MediaCodec.BufferInfo): Boolean {
                // Zeroes the fields before pooling; release returns false when 50 are already
                // held, and the object is then left to the garbage collector.
                buffer.set(0,0,0,0)
                return release(buffer)
            }
        }
    }
    protected lateinit var mediaCodec: MediaCodec
    /**
     * Holds encoded bytes between writeSampleData and the writer loop; the writer removes the tail
     * after each muxer write, so chunks are consumed in the order they were added.
     */
    protected lateinit var circularBuffer: MuxerTrackInfo
    protected lateinit var recordJob: Job

    protected var muxerStarted = false
    private var minPresentationTimeUs = 0L
    abstract val tag: String
    abstract val isVerbose: Boolean

    protected val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Rendezvous channel: 1 means drain the available output, 0 means drain to end of stream and
     * stop, and any other value throws inside the message loop.
     */
    private val messageChannel = Channel<Int>()
    /**
     * Also a rendezvous channel, so writeSampleData suspends until the writer loop takes the
     * packet.
     */
    private val packetChannel = Channel<MediaCodec.BufferInfo>()
    abstract fun prepare()
    /**
     * Stays -1 until the first INFO_OUTPUT_FORMAT_CHANGED adds the track to the muxer.
     */
    protected var trackIndex = -1

    /**
     * Read from other threads by frameAvailableSoon and by the loop in sendEndOfStream; set true
     * inside the message loop and false by release.
     */
    @Volatile
    protected var recording = false
    open fun startRecording() {
        // recording becomes true only once this coroutine runs, so frameAvailableSoon calls made
        // before then are dropped.
        recordJob = launch {
            recording = true
            for (what in messageChannel) {
                when (what) {
                    1 -> handleFrameAvailable() // frame available soon
                    0 -> { // stop recording
                        handleStopRecording()
                        // close the message channel so that stopRecording stops waiting
                        messageChannel.cancel()
                        yield()
                        return@launch
                    }
                    else -> throw RuntimeException("Unhandled msg what=$what")
                }
                yield()
            }
        }
        launch {
            for (info in packetChannel) {
                // Reads back the bytes that writeSampleData stored for this info; the tail is
                // removed only after the muxer has consumed them.
                val buffer = circularBuffer.getChunk(info)
                muxer.writeSampleData(trackIndex, buffer, info)
                circularBuffer.removeTail()
                bufferInfoPool.recycle(info)
                yield()
            }
        }
    }
    suspend fun stopRecording() {
        Log.d(tag, "stopRecording")
        messageChannel.send(0) // stop recording
        // Yields repeatedly until the message loop has drained to end of stream and cancelled the
        // channel.
        while (!messageChannel.isClosedForReceive) {
            Log.d(tag, "waiting for channel close")
            yield()
        }
        // Cancels and waits for the Job in coroutineContext before the codec and the muxer track
        // are released.
        coroutineContext[Job]?.cancelAndJoin()
        release()
    }

    /**
     * Current time in microseconds, never earlier than minPresentationTimeUs
     */
    protected val presentationTimeUs: Long
        get() {
            val pts = System.nanoTime()/1000
            // A nanoTime of 5_000_000_000 ns gives 5_000_000 us; any value below
            // minPresentationTimeUs is raised to that minimum.
            return if (pts < minPresentationTimeUs) minPresentationTimeUs else pts
        }
    private var canExpandBuffer = true

    /**
     * @param index the index of the buffer to release
     * @param buffer the buffer to write to the muxer
     * @param render whether to call mediaCodec.releaseOutputBuffer as well
     */
    protected suspend fun writeSampleData(index: Int, buffer: ByteBuffer, render: Boolean = true) {
        var result = -1
        // add returns -1 when the ring lacks room. Each failure first tries to grow the ring, and
        // once increaseSize returns false, growth is never tried again for this encoder. add is
        // then retried until the writer loop frees space.
        while(result == -1) {
            result = circularBuffer.add(buffer, bufferInfo)
            if (result == -1) {
                // no more room in the circular buffer
                if (canExpandBuffer) {
                    canExpandBuffer = circularBuffer.increaseSize()
                    if (canExpandBuffer) {
                        if (isVerbose)
                            Log.d(tag, "Increased circular buffer")
                    }
                }
                if (!canExpandBuffer) {
                    Log.w(tag, "Blocked until free space is made for track index: $trackIndex " +
                            "before adding package with ts: ${bufferInfo.presentationTimeUs}"
                        )
                }
            }
        }
        // The bytes are already copied into the circular buffer, so the codec's output buffer can
        // be returned before the muxer write happens.
        if (render) {
            mediaCodec.releaseOutputBuffer(index, false)
        }
        // The next dequeueOutputBuffer overwrites bufferInfo, so a pooled copy carries these
        // values to the writer loop.
        val info = bufferInfoPool.obtain()
        info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
        packetChannel.send(info)
    }
    /**
     * @param endOfStream true iff the recording should end after alloted frames are drained
     */
    private suspend fun drainEncoder(endOfStream: Boolean) {
        if (isVerbose)
            Log.d(tag, "drainEncoder($endOfStream)")
        if (endOfStream) {
            // The EOS input is queued first so that the loop below can wait for
            // BUFFER_FLAG_END_OF_STREAM on the output side.
            sendEndOfStream()
        }
        // loop through output buffers till the end
        val codec = mediaCodec
        var encoderOutputBuffers: Array<ByteBuffer?> = codec.outputBuffers
        while (true) {
            val encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 1000L)
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without EOS, the drain returns as soon as nothing is ready; with EOS, it keeps
                // polling in 1000 us waits until the EOS flag arrives.
                if (!endOfStream)
                    break // done for now in this case
                else
                    if (isVerbose) Log.d(tag, "no output available, spinning to await EOS")
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = codec.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A second format change would add another track, so it throws instead.
                if (muxerStarted)
                    throw RuntimeException("format changed twice")
                val newFormat = codec.outputFormat
                Log.d(tag, "encoder output format changed: $newFormat")
                trackIndex = muxer.addTrack(newFormat)
                muxerStarted = true
                // onTrackStarted returning false means the muxer is not running yet, so isStarted
                // is polled every 16 ms before any sample is written.
                if (!muxer.onTrackStarted()) {
                    // wait until the muxer is started
                    while(!muxer.isStarted)
                        delay(16)
                }
            } else if (encoderStatus < 0) {
                Log.w(tag, "unexpected result from encoder.dequeueOutputBuffer: $encoderStatus")
            } else {
                val outBuf = encoderOutputBuffers[encoderStatus]?:
                throw RuntimeException("encoderOutputBuffer $encoderStatus was null")
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (isVerbose)
                        Log.d(tag, "ignoring BUFFER_FLAG_CODEC_CONFIG")
                    // Setting size to zero makes the write below skip the codec config data.
                    bufferInfo.size = 0
                }
                if (bufferInfo.size != 0) {
                    if (!muxerStarted)
                        throw RuntimeException("muxer hasn't started")
                    outBuf.position(bufferInfo.offset)
                    // With offset 0 and size 4096, the buffer exposes bytes 0 to 4095 to
                    // writeSampleData.
                    outBuf.limit(bufferInfo.offset + bufferInfo.size)
                    writeSampleData(encoderStatus, outBuf)
                    if (isVerbose)
                        Log.d(tag, "sent " + bufferInfo.size + " bytes to muxer, ts=" + bufferInfo.presentationTimeUs); }
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) Log.w(tag, "reached end of stream unexpectedly")
                    else
                        if (isVerbose) Log.d(tag, "end of stream reached")
                    break // out of while
                }
            }
        }
    }
    fun frameAvailableSoon() {
        // Does not suspend: offer succeeds only while the message loop is waiting, so
        // notifications that arrive during a drain are dropped. Any exception thrown by offer is
        // logged.
        if (recording && !messageChannel.isClosedForSend) {
            try {
                messageChannel.offer(1) // frame available soon
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception");e.printStackTrace()
            }
        }
    }

    private suspend fun handleFrameAvailable() {
        if (isVerbose) Log.d(tag, "handleFrameAvailable")
        try {
            // Errors from a routine drain are printed and swallowed so the message loop keeps
            // running; errors from the stop-time drain in handleStopRecording propagate.
            drainEncoder(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private suspend fun handleStopRecording() {
        if (isVerbose) Log.d(tag, "handleStopRecording")
        drainEncoder(true)
    }
    /**
     * Unlike frameAvailableSoon, this suspends until the message loop receives the notification,
     * so none are dropped.
     */
    protected suspend fun internalFrameAvailableSoon() {
        if (recording && !messageChannel.isClosedForSend) {
            messageChannel.send(1) // frame available soon
        }
    }

    protected fun release() {
        if (isVerbose) Log.d(tag, "releasing")
        // Cleared first so that the sendEndOfStream loop and both notify methods stop.
        recording = false
        // A mediaCodec that was never initialized is ignored silently; other failures are logged,
        // and release continues.
        try {
            mediaCodec.stop()
            mediaCodec.release()
        }
        catch(e: UninitializedPropertyAccessException) {}
        catch(e: Exception) {
            Log.e(tag, "failed releasing MediaCodec $e")
            e.printStackTrace()
        }
        // Only a track that was added to the muxer is reported as stopped.
        if (muxerStarted) {
            try {
                muxer.onTrackStopped()
            }
            catch(e: Exception) {
                Log.e(tag, "failed stopping muxer $e")
            }
        }
        // Cancelling the scope ends both launched loops.
        coroutineContext.cancel(CancellationException("Called ::release in $tag"))
        if (isVerbose) Log.d(tag, "released")
    }
            /**
             * signals end of stream by queueing an empty input buffer with the end of stream flag
             */
        protected open fun sendEndOfStream() {
            if (isVerbose) {
                Log.d(tag, "sending EOS to encoder")
            }
            val codec = mediaCodec
            // Polls with a 1000 us timeout until an input buffer frees up; if release clears
            // recording first, the wait ends without sending EOS.
            while (recording) { // wait until there is a buffer to receive EOS information
                val inBufIndex = codec.dequeueInputBuffer(1000L);
                if (inBufIndex>=0) {
                    if (isVerbose) {
                        Log.d(tag, "send BUFFER_FLAG_END_OF_STREAM")
                    }
                    // A zero-length input stamped with the current clamped time carries only the
                    // EOS flag.
                    codec.queueInputBuffer(inBufIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    break
                }
            }
        }
}

/*
 * Moves files between local storage and remote block storage through the client. Downloads stream
 * a URL into a file, while uploads get one upload link per file from the link module, cut each
 * file into blocks, put them one by one and then commit the list of block ids in order. The blocks
 * come from a producer coroutine over a channel, launched as a child of the shared job that
 * cancelAll cancels and replaces. Progress is reported through ProgressQueue under a transfer id,
 * and on failure that entry is cancelled.
 */
package app.midetra.protocol.utils

import android.util.Base64
import android.util.Log
import app.midetra.protocol.ProtocolModule.ListModule
import app.reporting.CrashReporter
import app.storage.UploadLink
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

/**
 * Трансфер бинарей (аплоад/даунлоад).
 * Аплоад режет файлы на 20 мб куски.
 */
class FileTransferManager(
    private val client: NetworkClient,
    private val linkModule: ListModule
) : CoroutineScope {

    /**
     * This is the parent of every coroutine launched in this scope, and it is replaced by
     * cancelAll. A failed transfer does not cancel it.
     */
    private var job = SupervisorJob()

    // по 2 потока на аплоад и на даунлоад.
    private val uploadDispatcher = newFixedThreadPoolContext(2, "uploads")
    private val downloadDispatcher = newFixedThreadPoolContext(2, "downloads")

    /**
     * The getter reads job on every access, so anything launched after cancelAll becomes a child
     * of the new job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * uploadFiles accepts only ATTACHMENT and PROFILE_PHOTO and throws for the others, while
     * uploadFile maps all four kinds to a link.
     */
    enum class UploadKind {
        PCA, PROFILE_PHOTO, ATTACHMENT, STICKER
    }

    /**
     * Скачивает файл по url в [file]. При ошибке файл удаляется.
     */
    suspend fun downloadToFile(file: File, url: String, transferId: String?): File =
        withContext(downloadDispatcher) {
            // The progress handle exists only when a transfer id is given, and it is tied to the
            // context of this withContext block.
            val progress = transferId?.let { ProgressQueue.startDownload(it, coroutineContext) }
            try {
                val stream = client.downloadFile(url, progress)
                file.parentFile?.mkdirs()
                stream.use { inputStream ->
                    file.outputStream().use { outputStream ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var bytesRead = inputStream.read(buffer)
                        while (bytesRead >= 0) {
                            outputStream.write(buffer, 0, bytesRead)
                            // Suspending between buffers lets cancellation stop the copy partway
                            // through.
                            yield()
                            bytesRead = inputStream.read(buffer)
                        }
                    }
                }
                return@withContext file
            } catch (e: Exception) {
                // Any failure, cancellation included, cancels the progress entry and deletes the
                // partial file, then rethrows the same exception.
                transferId?.let { ProgressQueue.cancelDownload(it) }
                if (e !is CancellationException) {
                    CrashReporter.instance.report(e)
                }
                file.delete()
                throw e
            }
        }

    /**
     * Async version, returns deferred.
     */
    fun downloadToFileAsync(file: File, url: String, transferId: String?): Deferred<File> = async(downloadDispatcher) {
        // Unlike a direct call, this runs as a child of the shared job, so cancelAll stops it.
        downloadToFile(file, url, transferId)
    }

    /**
     * Cancels every child of the current job, then installs a fresh one so the manager stays
     * usable.
     */
    fun cancelAll() {
        job.cancel()
        job = SupervisorJob()
    }

    /**
     * Коммит загруженных кусков: отправляет список их id в порядке следования.
     */
    private suspend fun commitBlocks(url: String, contentType: String, list: List<String>) {
        // Only status 201 counts as success; anything else makes the whole file's upload fail.
        val commitResponse = client.putBlockList(url, list, contentType)
        if (commitResponse.code != 201) {
            throw FTManagerException()
        }
    }

    private suspend fun uploadBlock(
        url: String,
        block: Block,
        listener: ProgressQueue.ProgressHandler? = null
    ): String {
        // The Base64 id can contain characters such as plus, slash and equals, so it is
        // URL-encoded before it is sent.
        val resp = client.putBlock(url, URLEncoder.encode(block.id, "UTF-8"), block.body, listener)
        if (resp.code != 201) {
            throw FTManagerException("${resp.body?.string() ?: ""}\nUrl: $url\nBlock: $block\nBody length: ${block.body.contentLength()}")
        }
        return block.id
    }

    data class Block(val id: String, val body: RequestBody) {
        override fun toString(): String {
            // Used in the upload error message, which also records the id's length.
            return "Block(id='$id', body=$body, len=${id.length})"
        }
    }

    /**
     * Разбить файл на кусочки.
     */
    private fun toBlocks(file: File, chunks: Int, contentType: String): Channel<Block> {
        // With a rendezvous channel each send waits until the uploader takes the block, so the
        // producer reads at most one block ahead.
        val blocksCh = Channel<Block>(Channel.RENDEZVOUS)
        // A file that cannot be read fails its own upload: the channel closes with the failure.
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> blocksCh.close(e) }) {
            // Each block id is 32 random bytes in Base64, drawn from a generator seeded with this
            // coroutine's hash code.
            val rand = Random(this.hashCode())
            // One chunk reads the whole file into memory as a single block. An empty file sends
            // nothing, so uploadFiles commits an empty list and uploadFile neither puts nor
            // commits.
            if (chunks <= 1) {
                Log.d(TAG, "File: ${file.name} length: ${file.length()} skip split single chunk")
                if (file.length() > 0) {
                    val key = Base64.encodeToString(rand.nextBytes(32), Base64.NO_WRAP)
                    blocksCh.send(Block(key, client.createRequestBody(file.readBytes(), contentType)))
                }
                blocksCh.close()
                return@launch
            }
            file.inputStream().use { inputStream ->
                Log.d(TAG, "${file.name} split into $chunks chunks")
                val chunkFiles = ArrayList<File>(chunks)
                for (i in 0 until chunks) {
                    // A temp file is created for every planned chunk before any copying starts.
                    chunkFiles.add(createTempFile())
                }
                // This runs when the producer coroutine finishes. Temp chunk files are removed
                // however it ended, including success, cancellation or failure.
                coroutineContext[Job]?.invokeOnCompletion { cancellationCause ->
                    // подчистить при отмене или ошибке
                    chunkFiles.filter { f -> f.exists() }.forEach { it.delete() }
                }

                val buffer = ByteArray(1048576)
                var loops = 1
                var bytes = inputStream.read(buffer)
                // This loop variable hides the parameter. The read that ended the previous chunk
                // is still in the buffer, so it is written first into this chunk.
                for (file in chunkFiles) {
                    var bytesWritten = 0
                    // Copying goes on until 20 MiB are written or the input ends; with full 1 MiB
                    // reads a chunk is exactly 20 MiB.
                    file.outputStream().use { fileStream ->
                        while (bytes >= 0 && bytesWritten < 20971520) {
                            fileStream.write(buffer, 0, bytes)
                            bytesWritten += bytes
                            bytes = inputStream.read(buffer, 0, buffer.size)
                        }
                    }
                    Log.d(TAG, "chunk $loops DONE, size ${file.length()}")
                    // A planned chunk can stay empty: a 40 MiB file plans 2+1=3 chunks, fills two,
                    // and sends no third block.
                    if (file.length() > 0) {
                        val key = Base64.encodeToString(rand.nextBytes(32), Base64.NO_WRAP)
                        blocksCh.send(Block(key, client.createRequestBody(file.readBytes(), contentType)))
                    }
                    loops++
                }
                Log.d(TAG, "split completed, avail to read ${inputStream.available()}")
                // If input is left after all chunks are filled, the producer fails and the channel
                // closes with that error.
                require(inputStream.available() == 0) { "Failed requirement." }
                // никогда не должно упасть
                blocksCh.close()
            }
        }
        return blocksCh
    }

    /**
     * Основной метод загрузки файлов. Загрузка идёт строго в порядке списка.
     */
    suspend fun uploadFiles(list: List<File>, kind: UploadKind, progress: Pair<Int, String>?): List<UploadLink> =
        withContext(uploadDispatcher) {
            val links = when (kind) {
                UploadKind.ATTACHMENT -> linkModule.getAttachmentLinks(list.size)
                UploadKind.PROFILE_PHOTO -> {
                    // Link requests run at the same time, one per file, and null results are
                    // dropped, so one missing link makes the size check below fail.
                    val fromScope = CoroutineScope(Dispatchers.Default)
                    list.indices
                            .map { fromScope.async(Dispatchers.Default) { linkModule.getStickerThumbnailLink() } }
                            .awaitAll()
                            .mapNotNull { it }
                }
                else -> throw UnsupportedOperationException("not supported")
            }
            if (links.size != list.size) {
                throw IllegalStateException("Something gone wrong with getting upload links!")
            }
            val failed = HashSet<Int>()
            list.forEachIndexed { index, file ->
                val uploadUri = links[index].upload_uri ?: throw IllegalArgumentException("Required value was null.")
                val contentType = URLConnection.guessContentTypeFromName(file.name).orEmpty()
                // Example: 45 MiB gives 45/20=2, plus 1, which is 3 chunks; 10 MiB gives 1 chunk
                // and takes the single-block path.
                val chunks = file.length().div(20971520L).toInt() + 1
                // Progress is tracked only for the file whose index equals progress.first.
                val transferId = progress?.takeIf { it.first == index }?.second
                val counter = transferId?.let {
                    ProgressQueue.startUpload(it, coroutineContext, ProgressQueue.ProgressCounter(chunks, file.length()))
                }
                Log.d(TAG, "Upload $kind files. File $index out of ${list.size} — ${file.name} with length ${file.length()}")
                try {
                    val blocks = toBlocks(file, chunks, contentType).consumeAsFlow()
                    // Blocks are put one after another in channel order, and their ids are
                    // collected in that same order for the commit.
                    val blockIds = blocks.map { block -> uploadBlock(uploadUri, block, counter) }.toList()
                    commitBlocks(uploadUri, contentType, blockIds)
                } catch (e: Exception) {
                    // ошибка одного файла не прерывает загрузку остальных
                    transferId?.let { ProgressQueue.cancelUpload(it) }
                    Log.e(TAG, "Upload of ${file.name} failed", e)
                    if (e !is CancellationException) {
                        CrashReporter.instance.report(e)
                    }
                    failed.add(index)
                }
            }
            // A failed file fails the call, as a missing link does above: callers read the links by
            // the files' positions, so none of them may stand for a file that was not uploaded.
            if (failed.isNotEmpty()) throw IllegalStateException("Upload of files $failed failed")
            // Links are returned in the same positions as the input files.
            return@withContext links
        }

    /**
     * Uploads one file as one block; returns null when no link is given, or the link untouched
     * when it has no upload URI.
     */
    suspend fun uploadFile(file: File, kind: UploadKind): UploadLink? = withContext(uploadDispatcher) {
        val link = when (kind) {
            UploadKind.PCA -> linkModule.getFaceUploadLink()
            UploadKind.PROFILE_PHOTO -> linkModule.getProfilePhotoUploadLink()
            UploadKind.ATTACHMENT -> linkModule.getStickerThumbnailLink()
            UploadKind.STICKER -> linkModule.getStickerThumbnailLink()
        }

        if (link == null) return@withContext null
        val uploadUri = link.upload_uri ?: return@withContext link
        val contentType = URLConnection.guessContentTypeFromName(file.name).orEmpty()

        Log.d(TAG, "Upload $kind file ${file.name} with length ${file.length()}")
        // With one chunk the channel yields at most one block, so each iteration puts that block
        // and commits just its id.
        toBlocks(file, 1, contentType).consumeEach { block ->
            uploadBlock(uploadUri, block)
            commitBlocks(uploadUri, contentType, listOf(block.id))
        }

        link
    }

    companion object {
        private const val TAG = "FileTransferManager"
    }
}

/*
 * Exercises UploadMediaWork, SendMediaMessageWork and FileTransferManager.uploadFiles against
 * ServerStandIn over one socket per test. The picked voice note is a 3000-byte file in a temporary
 * folder. The AttachmentRepository Proxy serves attachment for getThumbnail and appends every
 * updateAttachment argument to updated. assertUploaded then checks a stored model: no longer in
 * progress, downloadUri under the server's blob path, and blob bytes equal to the voice file. The
 * failing case calls FileTransferManager directly with an OkHttp interceptor that answers each PUT
 * with 500.
 */
package app.midetra.data.works

import android.net.Uri
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.midetra.data.AttachmentRepository
import app.midetra.data.FeedApi
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.MessageContent
import app.midetra.domain.model.Result
import app.midetra.m.session.DownloadManager
import app.midetra.mapper.AttachmentMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The media works encode a picked voice note, upload it to the server stand-in and store where it now lies. */
@RunWith(RobolectricTestRunner::class)
class MediaWorksTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    /**
     * Created on first use and then shared by every module a test builds from it.
     */
    private val socket by lazy { standIn.socket() }
    private val dir = Files.createTempDirectory("attachments").toFile()
    /**
     * Byte i is i.toByte(), which wraps every 256, so byte 300 holds 44; the pattern only has to
     * survive the byte-for-byte comparison in assertUploaded.
     */
    private val voice = File(dir, "picked.m4a").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
    /**
     * Id 7 matches the attachment id passed as input to both works below.
     */
    private val attachment = AttachmentModel(7, "voice", File(dir, "7.m4a"), Uri.fromFile(voice), Uri.EMPTY, 0,
        MessageContent.AudioContent(0, ""), true)
    private val updated = mutableListOf<AttachmentModel>()
    /**
     * getThumbnail returns the same attachment whatever id it is asked for. updateAttachment
     * records its argument and returns Unit, and any other method throws.
     */
    private val attachments = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AttachmentRepository::class.java)) { _, method, args ->
        when (method.name) {
            "getThumbnail" -> Result.success(attachment)
            "updateAttachment" -> updated.add(args[0] as AttachmentModel).let { Unit }
            else -> error("the media works call no ${method.name}")
        }
    } as AttachmentRepository

    @After
    fun stop() { dir.deleteRecursively() }

    // Factory and updaters are left out; CoroutineWorker needs the task executor.
    private fun params(input: Data) = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), input,
        emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), null, null, null) as WorkerParameters

    // The upload reports its progress on the main thread, so the work runs beside it as WorkManager runs it.
    private fun run(work: ListenableWorker): ListenableWorker.Result {
        // BaseWorker is tried first; any other worker is cast to CoroutineScopeWorker, which
        // throws ClassCastException if it is neither.
        val result = GlobalScope.async(Dispatchers.IO) { (work as? BaseWorker)?.doWork() ?: (work as CoroutineScopeWorker).doWork() }
        // Each pass runs the main Looper's queued tasks, then sleeps 5 ms so the loop does not
        // spin while isCompleted stays false.
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(5) }
        // getCompleted returns the work's result or rethrows the exception the work ended with.
        return result.getCompleted()
    }

    private fun assertUploaded(model: AttachmentModel) {
        assertFalse(model.isInProgress)
        // Drops the link's last segment and compares the rest: a link restBase + "blob/abc"
        // becomes restBase + "blob" + "/", which equals restBase + "blob/".
        assertEquals("${server.restBase}blob/", model.downloadUri.toString().substringBeforeLast('/') + "/")
        // The last path segment is the blob key in server.store.blobs; getValue throws if the
        // server never stored it.
        assertArrayEquals(voice.readBytes(), server.store.blobs.getValue(model.downloadUri.lastPathSegment!!).file!!.readBytes())
    }

    @Test
    fun anUploadedVoiceNoteIsStoredDoneWithItsServerLink() {
        runBlocking { server.signIn(socket, 380506660021) }
        assertEquals(ListenableWorker.Result.success(), run(uploadMediaWork()))
        // single() also requires that the work updated the attachment exactly once.
        assertUploaded(updated.single())
    }

    private fun uploadMediaWork() = UploadMediaWork(RuntimeEnvironment.getApplication(), FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)),
        MessagesModule(socket), attachments, DownloadManager(RuntimeEnvironment.getApplication(), dir),
        params(workDataOf("UploadMediaWork.ATTACHMENT_ID" to 7L)))

    @Test
    fun anUploadThatFailsGivesNoLinkAsIfItsFileWereThere() {
        runBlocking { server.signIn(socket, 380506660023) }
        // the upload server answers each block with a 500
        val failing = OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().method != "PUT") chain.proceed(chain.request())
            else Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("failed").body("".toResponseBody()).build()
        }.build()
        // runCatching accepts either an exception or a result, and orEmpty then treats an
        // exception as no links, so both outcomes must mean no links.
        val links = runCatching { runBlocking { FileTransferManager(NetworkClient(failing), LinkModule(socket)).uploadFiles(listOf(voice), FileTransferManager.UploadKind.ATTACHMENT, null) } }
        assertEquals(emptyList<Any>(), links.getOrNull().orEmpty())
    }

    @Test
    fun aSentVoiceNoteIsUploadedAndItsMessageSent() {
        runBlocking { server.signIn(socket, 380506660022) }
        val sent = mutableListOf<String>()
        // check throws for any method other than deletePost; each call's first argument is
        // recorded as a sent id.
        val messages = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeedApi::class.java)) { _, method, args ->
            check(method.name == "deletePost")
            sent += args[0] as String
            Result.success(EmptyModel)
        } as FeedApi
        val work = SendMediaMessageWork(RuntimeEnvironment.getApplication(), attachments, AttachmentMapper(), messages,
            DownloadManager(RuntimeEnvironment.getApplication(), dir), MessagesModule(socket),
            FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)),
            params(workDataOf("attachment_id" to 7L, "message_uuid" to "m7", "mime_type" to "audio/m4a")))

        assertEquals(ListenableWorker.Result.success(), run(work))
        // last() is used because the send work may store the attachment more than once.
        assertUploaded(updated.last())
        assertEquals(listOf("m7"), sent)
    }
}

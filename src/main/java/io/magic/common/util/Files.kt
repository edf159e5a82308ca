package io.magic.common.util

import android.content.Context
import java.io.File
import java.util.zip.ZipException
import java.util.zip.ZipFile

/**
 * Unpacks this zip archive into [destination], telling [progress] after each file the bytes
 * unpacked so far and the archive's whole unpacked size. A file that is no zip archive throws
 * ZipException and unpacks nothing.
 */
fun File.unzipTo(destination: File, progress: (Long, Long) -> Unit = { _, _ -> }) {
    ZipFile(this).use { zip ->
        val total = zip.entries().asSequence().sumOf { it.size.coerceAtLeast(0L) }
        var done = 0L
        for (entry in zip.entries()) {
            val target = File(destination, entry.name)
            if (!target.canonicalFile.startsWith(destination.canonicalFile)) {
                throw ZipException("Entry lies outside the destination: ${entry.name}")
            }
            if (entry.isDirectory) {
                target.mkdirs()
                continue
            }
            target.parentFile?.mkdirs()
            zip.getInputStream(entry).use { input -> target.outputStream().use { done += input.copyTo(it) } }
            progress(done, total)
        }
    }
}

@JvmName("unzipArchiveTo")
fun unzipTo(archive: File, destination: File, progress: (Long, Long) -> Unit) = archive.unzipTo(destination, progress)

/** Bytes free on the storage that holds the app's files. */
fun Context.getAvailableInternalMemorySize(): Long = filesDir.usableSpace

@JvmName("availableInternalMemorySizeOf")
fun getAvailableInternalMemorySize(context: Context): Long = context.getAvailableInternalMemorySize()

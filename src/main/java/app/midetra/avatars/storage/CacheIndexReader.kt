package app.midetra.avatars.storage

import android.util.ArrayMap
import io.magic.common.BinaryProvider
import java.io.File

/**
 * Reads a world's asset folder: its bundle with the template instances, and its shape colours.
 */
interface CacheIndexReader {
    suspend fun mergeCacheFiles(assetDir: File, instancesDir: File): ArrayMap<String, BinaryProvider>

    suspend fun readIndexList(assetDir: File): List<Int>
}

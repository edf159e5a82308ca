/*
 * Builds the media picker's album list from the device's MediaStore images and videos, and tracks
 * which files the user has picked. fetchAttachments runs one query per collection and groups rows
 * by bucket name. It then merges the two maps so that shared buckets list images before videos,
 * puts an album of every file at the head and caches the result in albums. getGallery reads that
 * cache, fetching first when it is empty, and observeSelection pairs one album's files with the
 * stream of picked URIs. addSelection toggles a file in selectedItems and pushes the URIs through
 * pickedUrisChannel, while clearAttachments resets the cache, the selection and that channel.
 */
package app.midetra.data.repository

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.midetra.R
import app.midetra.domain.model.Album
import app.midetra.domain.model.Album.MediaFile.AlbumPhoto
import app.midetra.domain.model.Album.MediaFile.AlbumVideo
import app.midetra.data.AttachmentApi
import io.magic.common.MediaType2 as MediaType
import java.util.function.BiFunction
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

class MediaPickerRepo(
    private val application: Application
) : AttachmentApi
{

    // Cache of the last fetchAttachments result; an empty list means not loaded, so getGallery
    // fetches again.
    private var albums: List<Album> = emptyList()
    // Conflated, so a new subscriber or slow collector sees only the latest picked-URI list; it is
    // a var because clearAttachments swaps in a new channel.
    private var pickedUrisChannel: BroadcastChannel<List<Uri>> = BroadcastChannel(Channel.CONFLATED)
    // Picked files in pick order; that order gives the 1-based numbers PickedResult reports.
    private var selectedItems: MutableList<Album.MediaFile> = mutableListOf()
    // Receives only from clearAttachments (an empty list) and clearCache (the current selection);
    // addSelection does not send here.
    private var pickedItemsChannel = BroadcastChannel<List<Album.MediaFile>>(Channel.CONFLATED)


    /**
     * Puts an album holding the files of all other albums at the head of the list.
     */
    private fun insertAllAlbum(albumList: MutableList<Album>) {
        val allPhotos = mutableListOf<Album.MediaFile>()
        // Files are concatenated in album order, and this runs before the new album is inserted,
        // so it never contains itself; call it only after every bucket album is in the list.
        for (album in albumList) {
            allPhotos.addAll(album.mediaFiles)
        }

        // If the string resource lookup throws, the exception is logged and the title falls back
        // to an empty string.
        val allAlbumTitle = try {
            application.resources.getString(R.string.all_photos_text)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }

        val allAlbum = Album(
            allAlbumTitle ?: "",
            allPhotos
        )

        // Index 0 keeps the combined album first, ahead of the bucket albums, whose HashMap order
        // is unspecified.
        albumList.add(0, allAlbum)
    }



    /**
     * Merges the lists of [parent] into [child], then copies all of [child] into [parent].
     */
    private fun mergeAlbums(parent: HashMap<String, MutableList<Album.MediaFile>>, child: HashMap<String, MutableList<Album.MediaFile>>) : HashMap<String, MutableList<Album.MediaFile>> {
        // Map.merge hands ListMerger the existing child list and the parent list, and the parent
        // list is appended in place; keys found only in parent are inserted as they are. Example:
        // child {Camera:[p1]} and parent {Camera:[v1], Clips:[v2]} give child {Camera:[p1,v1],
        // Clips:[v2]}.
        for ((key, value) in parent) {
            child.merge(key, value, ListMerger)
        }
        // Copying child back overwrites parent's shared keys with the merged lists, so parent ends
        // up with every bucket from both maps and both maps hold the same list objects.
        parent += child
        return parent
    }



    override suspend fun clearAttachments() {
        albums = emptyList()
        selectedItems = mutableListOf()
        // Flows already returned by observeUris keep reading the replaced channel; only later
        // calls to observeUris use the new one.
        pickedUrisChannel = BroadcastChannel(Channel.CONFLATED)
        // Tells observeSelections collectors that the selection is now empty.
        pickedItemsChannel.send(mutableListOf())
    }


    // The conflated channel hands a new collector the latest list, if one has been sent.
    override fun observeSelections() = pickedItemsChannel.asFlow()


    // onStart emits the current selection before any channel value, so a collector sees the state
    // even when nothing has been sent.
    override fun observeUris() = pickedUrisChannel.asFlow().onStart {
        emit(selectedItems.map { it.contentUri })
    }


    // The gallery flow emits once, so after the first pair each new URI list is combined with the
    // same file list; nothing is emitted until both sources have produced a value, which may wait
    // on a full MediaStore fetch.
    override fun observeSelection(albumTitle: String): Flow<AttachmentApi.AttachmentSource> =
        combineTransform(
            observeUris(),
            flow { emit(getGallery(albumTitle)) }
        ) { uris, files ->
            emit(PickedResult(files, uris))
        }


    override suspend fun addSelection(selectional: Album.MediaFile) {
        // Toggle: remove returns true when an equal file was already picked, so picking it again
        // unselects it. Example: [a, b] plus a gives [b], then plus c gives [b, c].
        if (!selectedItems.remove(selectional)) {
            selectedItems.add(selectional)
        }
        // Publishes the URIs in pick order, which getSelectionIndex turns into 1-based numbers.
        pickedUrisChannel.send(selectedItems.map { it.contentUri })
    }


    // Rebuilds every album from MediaStore on each call and replaces the cache; a null cursor
    // leaves that collection's map empty.
    override suspend fun fetchAttachments(): List<Album> {
        val imageMediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imageAlbums = HashMap<String, MutableList<Album.MediaFile>>()
        val imageColumns = buildList {
            add(MediaStore.Images.Media._ID)
            add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            add(MediaStore.Images.Media.MIME_TYPE)
            add(MediaStore.Images.Media.TITLE)
            add(MediaStore.Images.Media.DATE_MODIFIED)
            add(MediaStore.Images.Media.WIDTH)
            add(MediaStore.Images.Media.HEIGHT)
            // The two class references differ, so DURATION is not requested for images and the
            // column check below yields -1.
            if (AlbumPhoto::class == AlbumVideo::class) {
                add(MediaStore.Images.Media.DURATION)
            }
        }.toTypedArray()
        // use closes the cursor when the loop finishes or throws.
        application.contentResolver.query(imageMediaUri, imageColumns, null, null, null)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val bucketDisplayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
            // -1 marks a duration column absent from the cursor, and every row then gets duration
            // 0.
            val durationColumn = if (MediaStore.Images.Media.DURATION in cursor.columnNames) {
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DURATION)
            } else {
                -1
            }

            while (cursor.moveToNext()) {
                val id = cursor.getString(idColumn)
                // A null MIME type becomes empty and so fails the IMAGE_MIME_TYPES check below.
                val mimeType = cursor.getString(mimeTypeColumn).orEmpty()
                val bucketDisplayName = cursor.getString(bucketDisplayNameColumn)
                // Drops the last extension, so IMG_1.jpg becomes IMG_1; a title without a dot is
                // kept whole.
                val title = cursor.getString(titleColumn).substringBeforeLast('.')
                // DATE_MODIFIED holds seconds, so multiplying by 1000 turns 90 into 90000
                // milliseconds; an unparseable value gives 0.
                val timeModified = (cursor.getString(dateModifiedColumn).toLongOrNull() ?: 0L) * 1000
                val duration = if (durationColumn != -1) {
                    (cursor.getString(durationColumn)?.toLong() ?: 0L)
                } else {
                    0L
                }
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)

                // The row id appended to the collection URI forms the item's content URI, for
                // example base/42.
                val contentUri = Uri.parse("${imageMediaUri}/$id")
                if (mimeType in IMAGE_MIME_TYPES) {
                    val mediaType = MediaType.fromMimeType(mimeType)
                    // The subject is AlbumPhoto::class, so the first branch is taken and each
                    // image becomes an AlbumPhoto.
                    val file = when (AlbumPhoto::class) {
                        AlbumPhoto::class -> AlbumPhoto(contentUri, mediaType, title, timeModified, width, height)
                        AlbumVideo::class -> AlbumVideo(contentUri, mediaType, title, timeModified, duration, width, height)
                        else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in $javaClass")
                    }
                    // add returns true and never null, so put runs only when the bucket has no
                    // list yet.
                    imageAlbums[bucketDisplayName]?.add(file) ?: imageAlbums.put(bucketDisplayName, mutableListOf(file))
                }
            }
        }

        val videosMediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val videoAlbums = HashMap<String, MutableList<Album.MediaFile>>()
        val videoColumns = buildList {
            add(MediaStore.Images.Media._ID)
            add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            add(MediaStore.Video.Media.MIME_TYPE)
            add(MediaStore.Video.Media.TITLE)
            add(MediaStore.Video.Media.DATE_MODIFIED)
            add(MediaStore.Video.Media.WIDTH)
            add(MediaStore.Video.Media.HEIGHT)
            // Both sides name the same class, so DURATION is requested for videos.
            if (AlbumVideo::class == AlbumVideo::class) {
                add(MediaStore.Video.Media.DURATION)
            }
        }.toTypedArray()
        application.contentResolver.query(videosMediaUri, videoColumns, null, null, null)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val bucketDisplayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
            val titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)
            val durationColumn = if (MediaStore.Video.Media.DURATION in cursor.columnNames) {
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            } else {
                -1
            }

            while (cursor.moveToNext()) {
                val id = cursor.getString(idColumn)
                val bucketDisplayName = cursor.getString(bucketDisplayNameColumn)
                val mimeType = cursor.getString(mimeTypeColumn).orEmpty()
                val title = cursor.getString(titleColumn).substringBeforeLast('.')
                val timeModified = (cursor.getString(dateModifiedColumn).toLongOrNull() ?: 0L) * 1000
                val duration = if (durationColumn != -1) {
                    (cursor.getString(durationColumn)?.toLong() ?: 0L)
                } else {
                    0L
                }
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)

                val contentUri = Uri.parse("${videosMediaUri}/$id")
                // Any MIME type containing video passes, unlike the fixed image list.
                if (mimeType.contains("video")) {
                    val mediaType = MediaType.fromMimeType(mimeType)
                    // The subject is AlbumVideo::class, so each video becomes an AlbumVideo
                    // carrying its duration.
                    val file = when (AlbumVideo::class) {
                        AlbumPhoto::class -> AlbumPhoto(contentUri, mediaType, title, timeModified, width, height)
                        AlbumVideo::class -> AlbumVideo(contentUri, mediaType, title, timeModified, duration, width, height)
                        else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in $javaClass")
                    }
                    videoAlbums[bucketDisplayName]?.add(file) ?: videoAlbums.put(bucketDisplayName, mutableListOf(file))
                }
            }
        }


        val listAlbum = mutableListOf<Album>()

        // videoAlbums is the parent and is changed in place, so it holds all buckets afterwards
        // and the returned map is not needed.
        mergeAlbums(videoAlbums, imageAlbums)

        // Album order follows HashMap iteration and is not sorted.
        videoAlbums.forEach {
            listAlbum.add(Album(it.key, it.value))
        }

        // Must follow the loop so that the combined album gathers every bucket.
        insertAllAlbum(listAlbum)


        albums = listAlbum
        return listAlbum
    }


    override suspend fun clearCache() {
        // Publishes the current selection list to observeSelections collectors.
        pickedItemsChannel.send(selectedItems)
    }




    private suspend fun getGallery(albumTitle: String): List<Album.MediaFile> {
        // The local name shadows the field; an empty cache, including one left by a fetch that
        // found nothing, triggers a new fetch.
        val albums = albums.takeUnless(List<Album>::isEmpty)
            ?: fetchAttachments()
        // The first album with an equal title wins, and an unknown title yields an empty list.
        return albums.find { it.title == albumTitle }?.mediaFiles ?: emptyList()
    }


    private object ListMerger : BiFunction<MutableList<Album.MediaFile>, MutableList<Album.MediaFile>, MutableList<Album.MediaFile>> {
        /**
         * Map.merge passes the existing child value first and the incoming parent value second;
         * the second is appended into the first, which is returned, so the child's list is
         * mutated.
         */
        override fun apply(imageValue: MutableList<Album.MediaFile>, videoValue: MutableList<Album.MediaFile>): MutableList<Album.MediaFile> {
            imageValue.addAll(videoValue)
            return imageValue
        }
    }

    // Pairs one album's files with the picked URIs, as emitted by observeSelection.
    private class PickedResult(private val files: List<Album.MediaFile>, private val pickedUris: List<Uri>) : AttachmentApi.AttachmentSource {
        override fun getUris(): List<Uri> {
            return pickedUris
        }
        override fun getFiles(): List<Album.MediaFile> {
            return files
        }
        override fun getSelectionIndex(file: Album.MediaFile): Int {
            // Matches by content URI, not by file equality.
            val index = getUris().indexOf(file.contentUri)
            // 1-based position among the picked uris, -1 when not picked
            return if (index >= 0) index + 1 else -1
        }
    }


    companion object {

        /**
         * Only these three image types reach the albums, and other image rows are skipped.
         */
        private val IMAGE_MIME_TYPES = listOf(
            "image/jpeg",
            "image/png",
            "image/gif"
        )
    }

}

package io.magic.common.util

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/** What a player plays from [uri]: a local file or a web link, read as one progressive stream. */
fun createMediaSource(context: Context, uri: Uri): MediaSource =
    ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, "midetra")).createMediaSource(MediaItem.fromUri(uri))

package io.magic.common.util

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/** The player's source for one media file, local or remote, read from its start to its end. */
fun createMediaSource(context: Context, uri: Uri): MediaSource =
    ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context)).createMediaSource(MediaItem.fromUri(uri))

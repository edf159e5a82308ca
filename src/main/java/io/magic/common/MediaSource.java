package io.magic.common;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Describes a media item; readText and save suspend, so they are called from coroutines.
 */
public interface MediaSource {
    String getExtension();

    String getMimeType();

    String getName();

    String getPath();

    Object readText(Continuation<? super String> continuation);

    Object save(Continuation<? super Unit> continuation);
}

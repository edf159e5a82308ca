package io.magic.common;

/**
 * Label resource of the multipart media type.
 */
public final class LabelIds {
    public static final int multipartLabel = R.string.magic_media_multipart;
}

/*
 * Maps each media type to its drawable and string resource ids as public static ints read from R.
 */
package io.magic.common;

/**
 * Icon and label resources of the media types.
 */
public final class DraftMessageDataInfo {
    public static final int imageIcon = R.drawable.magic_ic_media_image;
    public static final int imageLabel = R.string.magic_media_image;
    public static final int audioIcon = R.drawable.magic_ic_media_audio;
    public static final int audioLabel = R.string.magic_media_audio;
    public static final int videoIcon = R.drawable.magic_ic_media_video;
    public static final int videoLabel = R.string.magic_media_video;
    public static final int chumojiIcon = R.drawable.magic_ic_media_chumoji;
    public static final int chumojiLabel = R.string.magic_media_chumoji;
    /**
     * URL and avatar rate have a label here but no icon, so they have no icon field to look up.
     */
    public static final int urlLabel = R.string.magic_media_url;
    public static final int avatarRateLabel = R.string.magic_media_avatar_rate;
}

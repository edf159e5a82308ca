package app.midetra.avatars.encode

/** What a video is encoded to: size, bit rate, frame rate, key frame interval (s), rotation and codec type. */
data class VideoConfig(
    val width: Int,
    val height: Int,
    val bitRate: Int,
    val frameRate: Int,
    val iFrameInterval: Int,
    val rotation: Int = 0,
    val mimeType: String? = null
)

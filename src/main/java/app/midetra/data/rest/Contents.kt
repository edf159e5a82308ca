package app.midetra.data.rest

import kotlinx.serialization.Serializable

/** The answer of GET content/v2: what the server offers to download, each list in its order. */
@Serializable
data class Contents(
    val avatars: List<AvatarInfo> = emptyList(),
    val keyboards: List<KeyboardInfo> = emptyList(),
    val states: List<StateInfo> = emptyList(),
    val tracks: List<StickerInfo> = emptyList(),
    val scenes: List<StickerInfo> = emptyList(),
    val worldTemplates: List<WorldTemplate> = emptyList(),
)

@Serializable
data class NameVersion(val name: String, val version: Int, val index: Int? = null) {
    val nameAlias: String get() = name
    val versionValue: Int get() = version
}

@Serializable
data class Price(val isFree: Boolean = true)

@Serializable
data class Overlay(val name: String)

/** A sticker keyboard: SINGLE or DOUBLE, and the animations it shows. */
@Serializable
data class KeyboardInfo(val type: String, val order: Int = 0, val animations: List<AnimationInfo> = emptyList())

/** An avatar state (mood): the scenes and tracks it plays. */
@Serializable
data class StateInfo(
    val name: String,
    val isDeleted: Boolean = false,
    val scenes: List<NameVersion> = emptyList(),
    val tracks: List<NameVersion> = emptyList(),
)

/** A scene or track file, one url a version. */
@Serializable
data class StickerInfo(val name: String, val urls: List<UrlInfo> = emptyList())

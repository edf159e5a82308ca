package app.midetra.formatting

import app.midetra.domain.model.PersonalizationModel

/**
 * Avatar ids: a plain avatar id ("human"), or an avatar id combined with a second id (a custom
 * skin, or a sticker's pca and user) as "<avatarId>_<secondId>".
 */
object AvatarIds {
    private const val SEPARATOR = "_"

    @JvmStatic
    fun combineIds(avatarId: String, skinId: String): String = avatarId + SEPARATOR + skinId

    /** The avatar id the given id starts with. */
    @JvmStatic
    fun normalizeId(id: String): String = id.substringBefore(SEPARATOR)

    /** The avatar asset a personalization is made for. */
    @JvmStatic
    fun assetIdOf(personalization: PersonalizationModel): String = normalizeId(personalization.id)

    /** The id's last combined part: a custom skin's own id ("scan1" for "human_scan1"). */
    @JvmStatic
    fun trimIdSuffix(id: String): String = id.substringAfterLast(SEPARATOR)
}

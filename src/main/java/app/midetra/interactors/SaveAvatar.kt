package app.midetra.interactors

import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.copy
import app.midetra.data.StickerRepository
import app.midetra.data.works.CustomAvatarWork

class SaveAvatar(
    private val avatarRepository: StickerRepository,
    private val makeAvatarImage: MakeAvatarImage,
) {
    suspend fun saveAvatarWithImage(
        avatar: AvatarModel,
        personalization: PersonalizationModel,
        isNew: Boolean = false,
    ) {
        save(avatar, personalization, isNew)
    }

    suspend fun saveAvatarRecord(
        avatar: AvatarModel,
        isNew: Boolean = false,
    ) {
        save(avatar, null, isNew)
    }

    /**
     * Updates the avatar record before the image exists, then writes it again once the image is
     * generated.
     */
    suspend fun save(
        avatar: AvatarModel,
        personalization: PersonalizationModel?,
        isNew: Boolean
    ) {
        // 1. Обновляем аватар
        avatarRepository.updateSticker(avatar)

        // 2. Обновляем ассеты, если передана персонализация
        personalization?.let { avatarRepository.attachAsset(avatar.id, it) }

        // 3. Генерируем картинку и подготавливаем новый аватар
        val image = makeAvatarImage(avatar)
        // The copy carries the generated image; the avatar passed in is not changed.
        val result = avatar.copy(image = image)

        // New avatars get their timestamp set to 0 once addSticker has stored the record (the server's
        // copy is then older); existing ones are only updated.
        if (isNew) {
            // Создаем запись в репозитории
            avatarRepository.addSticker(result)
            // Для нового аватара обнуляем метку времени
            avatarRepository.updateTimestamp(avatar.id, 0L)
        } else {
            // Для существующего просто обновляем информацию об аватаре с уже сгенерированным изображением
            avatarRepository.updateSticker(result)
        }
        // the user's own avatar goes to the server once its image and face data are there
        if (avatar.isCustom) CustomAvatarWork.enqueueUpdate(avatar.id)
    }

}

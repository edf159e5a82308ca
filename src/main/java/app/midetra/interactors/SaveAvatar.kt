package app.midetra.interactors

import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.copy
import app.midetra.data.StickerRepository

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

        // New avatars get their timestamp set to 0 before addSticker stores the record; existing
        // ones are only updated.
        if (isNew) {
            // Для нового аватара обнуляем метку времени
            avatarRepository.updateTimestamp(avatar.id, 0L)
            // Создаем запись в репозитории
            avatarRepository.addSticker(result)
        } else {
            // Для существующего просто обновляем информацию об аватаре с уже сгенерированным изображением
            avatarRepository.updateSticker(result)
        }
    }

}

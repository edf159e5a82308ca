/*
 * Declares the conversion from stored avatar scene records to domain scenes.
 */
package app.midetra.mapper;

import app.midetra.data.model.AvatarSceneData;
import app.midetra.domain.model.AvatarScene;

public interface AvatarSceneMapper {
    AvatarScene toDomain(AvatarSceneData avatarSceneData);
}

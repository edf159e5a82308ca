/*
 * Builds a domain avatar scene by copying the stored record's name, directory and version in that
 * order. No checks are made and no defaults are applied.
 */
package app.midetra.mapper;

import app.midetra.data.model.AvatarSceneData;
import app.midetra.domain.model.AvatarScene;

public final class AvatarSceneMapperImpl implements AvatarSceneMapper {
    @Override
    public AvatarScene toDomain(AvatarSceneData avatarSceneData) {
        return new AvatarScene(
                avatarSceneData.getName(),
                avatarSceneData.getDirectory(),
                avatarSceneData.getVersion()
        );
    }
}

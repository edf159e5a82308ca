/*
 * Builds a domain avatar track by copying the stored record's name, binary file and version in
 * that order. No checks are made and no defaults are applied.
 */
package app.midetra.mapper;

import app.midetra.data.model.AvatarTrackData;
import app.midetra.domain.model.AvatarTrack;

public final class AvatarTrackMapperImpl implements AvatarTrackMapper {
    @Override
    public AvatarTrack toDomain(AvatarTrackData trackData) {
        return new AvatarTrack(
                trackData.getName(),
                trackData.getBinaryFile(),
                trackData.getVersion()
        );
    }
}

/*
 * Declares the conversion from stored avatar track records to domain tracks.
 */
package app.midetra.mapper;

import app.midetra.data.model.AvatarTrackData;
import app.midetra.domain.model.AvatarTrack;

public interface AvatarTrackMapper {
    AvatarTrack toDomain(AvatarTrackData input);
}

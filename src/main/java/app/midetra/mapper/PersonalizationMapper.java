/*
 * Converts personalization entries between the domain form, which refers to the image and PCA file
 * by Uri, and the stored form, which holds them as File objects.
 */
package app.midetra.mapper;

import android.net.Uri;

import androidx.core.net.UriKt;

import app.midetra.data.model.PersonalizationData;
import app.midetra.domain.model.PersonalizationModel;

import kotlin.coroutines.Continuation;

public final class PersonalizationMapper {

    /**
     * UriKt.toFile throws IllegalArgumentException for a Uri whose scheme is not file, so both
     * Uris must be local file Uris. The internal id is not passed to the stored form.
     */
    public final Object toData(PersonalizationModel input, Continuation<? super PersonalizationData> continuation) {
        return new PersonalizationData(
                input.getId(),
                UriKt.toFile(input.getImage()),
                UriKt.toFile(input.getPcaFile())
        );
    }

    /**
     * The files become file Uris again, and the stored internal id is carried into the domain
     * model.
     */
    public final Object toDomain(PersonalizationData input, Continuation<? super PersonalizationModel> continuation) {
        return new PersonalizationModel(
                input.getId(),
                Uri.fromFile(input.getImage()),
                Uri.fromFile(input.getPcaFile()),
                input.getInternalId()
        );
    }
}

/*
 * Converts between the stored PersonalizationData, which holds File objects, and the domain
 * PersonalizationModel, which holds Uris. It goes through androidx's UriKt.toFile in one direction
 * and Uri.fromFile in the other.
 */
package app.midetra.data.model;

import android.net.Uri;

import androidx.core.net.UriKt;

import app.midetra.domain.model.PersonalizationModel;

import kotlin.jvm.internal.Intrinsics;

public final class PersonalizationMappersKt {
    public static final PersonalizationData toPersonalizationData(PersonalizationModel personalizationModel) {
        Intrinsics.checkNotNullParameter(personalizationModel, "$this$toPersonalizationData");
        // UriKt.toFile accepts only file-scheme URIs, so a model whose image or pcaFile Uri has
        // another scheme throws here instead of mapping.
        return new PersonalizationData(personalizationModel.getId(),
                UriKt.toFile(personalizationModel.getImage()),
                UriKt.toFile(personalizationModel.getPcaFile()));
    }

    public static final PersonalizationModel toPersonalizationModel(PersonalizationData personalizationData) {
        Intrinsics.checkNotNullParameter(personalizationData, "$this$toPersonalizationModel");
        String id = personalizationData.getId();
        // Uri.fromFile yields a file-scheme Uri, so data mapped out here can map back through
        // toPersonalizationData without failing that scheme check.
        Uri imageUri = Uri.fromFile(personalizationData.getImage());
        Intrinsics.checkNotNullExpressionValue(imageUri, "Uri.fromFile(this)");
        Uri pcaFileUri = Uri.fromFile(personalizationData.getPcaFile());
        Intrinsics.checkNotNullExpressionValue(pcaFileUri, "Uri.fromFile(this)");
        return new PersonalizationModel(id, imageUri, pcaFileUri, 0L, 8, null);
    }
}

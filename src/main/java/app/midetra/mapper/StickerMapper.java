package app.midetra.mapper;

import android.net.Uri;

import androidx.core.net.UriKt;

import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.PersonalizationData;
import app.midetra.data.model.PersonalizationDataEntityInfo;
import app.midetra.data.model.Sticker;
import app.midetra.data.model.StickerAsset;
import app.midetra.data.model.StickerAssetEntityInfo;
import app.midetra.domain.model.StickerModel;

import io.magic.common.util.MediaUtilsKt;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StickerMapper {

    private final DatabaseBoxes box;

    public StickerMapper(DatabaseBoxes box) {
        this.box = box;
    }

    /**
     * Returns the saved row, whose links reflect what the database held at the time of the call.
     */
    public final Object toData(StickerModel input, Continuation<? super Sticker> continuation) {
        String id = input.getId();
        Uri uri = MediaUtilsKt.isFile(input.getImage()) ? input.getImage() : null;
        File image = uri != null ? UriKt.toFile(uri) : null;
        // Images that are not local files are replaced by an empty, inaccessible placeholder
        if (image == null) {
            image = new File("");
            image.setReadable(false);
            image.setWritable(false);
        }
        // Person ids are kept as decimal strings, for example 17L becomes "17".
        ArrayList<String> persesIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(input.getPersesIds(), 10));
        for (Long persId : input.getPersesIds()) {
            persesIds.add(String.valueOf(persId.longValue()));
        }
        // A count above one gives DOUBLE, so 2 actors give DOUBLE while 1 or 0 give SINGLE.
        Sticker stickerData = new Sticker(
                id,
                -1,
                image,
                0L,
                false,
                input.getActorsAmount() > 1 ? Sticker.StickerType.DOUBLE : Sticker.StickerType.SINGLE,
                persesIds
        );
        final class AssetQuery extends Lambda implements Function1 {
            AssetQuery() {
                super(1);
            }

            public final void applyQuery(QueryBuilder<StickerAsset> receiver) {
                receiver.equal(StickerAssetEntityInfo.idProperty, input.getAssetId());
            }

            @Override
            public Object invoke(Object p1) {
                applyQuery((QueryBuilder) p1);
                return Unit.INSTANCE;
            }
        }
        long[] assetIds = box.queryStickerAsset(new AssetQuery()).findIds();
        Long assetId = kotlin.collections.ArraysKt.firstOrNull(assetIds);
        if (assetId != null) {
            stickerData.getAsset().setTargetId(assetId.longValue());
        }
        final class PersonalizationQuery extends Lambda implements Function1 {
            PersonalizationQuery() {
                super(1);
            }

            public final void applyQuery(QueryBuilder<PersonalizationData> receiver) {
                receiver.in(PersonalizationDataEntityInfo.internalId, kotlin.collections.CollectionsKt.toLongArray(input.getPersesIds()));
            }

            @Override
            public Object invoke(Object p1) {
                applyQuery((QueryBuilder) p1);
                return Unit.INSTANCE;
            }
        }
        // Selects personalizations whose internal id is one of the sticker's person ids. Ids with
        // no stored personalization are simply missing from the result.
        final List<PersonalizationData> personalizations = box.queryPersonalization(new PersonalizationQuery()).find();
        // The row is saved, its personalization list is replaced rather than appended to, and the
        // row is saved again so the replaced list is written with it.
        box.put(stickerData);
        stickerData.getPersonalizations().clear();
        stickerData.getPersonalizations().addAll(personalizations);
        box.put(stickerData);
        return stickerData;
    }

    public final Object toDomain(Sticker input, Continuation<? super StickerModel> continuation) {
        String id = input.getId();
        Uri image = Uri.fromFile(input.getImage());
        // Without a linked asset, the model gets one actor and an empty asset id.
        StickerAsset asset = (StickerAsset) input.getAsset().getTarget();
        int actorsAmount = asset != null ? asset.getActorsAmount() : 1;
        StickerAsset assetForId = (StickerAsset) input.getAsset().getTarget();
        String assetId = assetForId != null ? assetForId.getId() : null;
        // The returned internal ids come from the linked personalizations, not from the person id
        // strings kept on the row. Ids that found no match in toData therefore do not come back.
        Iterable<PersonalizationData> personalizations = input.resolvePersonalizations();
        ArrayList<Long> internalIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(personalizations, 10));
        for (PersonalizationData data : personalizations) {
            internalIds.add(data.getInternalId());
        }
        return new StickerModel(
                id,
                image,
                actorsAmount,
                assetId != null ? assetId : "",
                internalIds
        );
    }
}

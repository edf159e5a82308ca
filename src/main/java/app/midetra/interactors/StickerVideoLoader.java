/*
 * Turns a StickerModel into a File by handing it to an ItemExporter. A CollectionRepository is
 * also held, and both collaborators are checked for null at construction.
 */
package app.midetra.interactors;

import app.midetra.avatars.storage.ItemExporter;
import app.midetra.data.CollectionRepository;
import app.midetra.domain.model.StickerModel;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class StickerVideoLoader {
    private final CollectionRepository stickerRepository;
    private final ItemExporter stickerVideoProducer;

    public StickerVideoLoader(CollectionRepository stickerRepository, ItemExporter stickerVideoProducer) {
        Intrinsics.checkNotNullParameter(stickerRepository, "stickerRepository");
        Intrinsics.checkNotNullParameter(stickerVideoProducer, "stickerVideoProducer");
        this.stickerRepository = stickerRepository;
        this.stickerVideoProducer = stickerVideoProducer;
    }

    /**
     * Passes the caller's continuation straight through, so the returned Object is the exporter's
     * File or its suspension marker, unchanged.
     */
    public final Object produceVideo(StickerModel sticker, Continuation<? super File> $completion) {
        return this.stickerVideoProducer.exportItemToFile(sticker, $completion);
    }
}

/*
 * Computes the lazily cached key of a StickerMeta by folding the hashes of its user ids, then
 * pcas, then avatars into one int, and appending that to the sticker id after a fixed separator
 * character.
 */
package app.midetra.data.model;

import java.util.Iterator;

// Builds a key from the sticker id and a running hash of all user ids, pcas and avatars.
final class StickerKeyComputer extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    final StickerMeta meta;

    @Override
    public final String invoke() {
        int hash = 0;
        Iterator<Long> idIterator = this.meta.getUserIds().iterator();
        while (idIterator.hasNext()) {
            // Integer.hashCode(int) returns its argument, so the hash is just the wrapping sum of
            // element hashes. For example, ids [1, 2] give 0+1=1, then 1+2=3. Reordering elements,
            // or swapping values with equal hashes, leaves the key unchanged.
            hash = Integer.hashCode(hash + Long.hashCode(idIterator.next().longValue()));
        }
        for (String pca : this.meta.getUserPcas()) {
            hash = Integer.hashCode(hash + pca.hashCode());
        }
        for (String avatar : this.meta.getUserAvatars()) {
            hash = Integer.hashCode(hash + avatar.hashCode());
        }
        return this.meta.getStickerId() + "\u0152" + hash;
    }

    StickerKeyComputer(StickerMeta stickerMeta) {
        super(0);
        this.meta = stickerMeta;
    }
}

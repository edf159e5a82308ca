/*
 * Holds a sticker id plus three per-user lists (ids, pcas, avatars) meant to be read at the same
 * index, and serializes them with kotlinx.serialization through the nested StickerMetaSerializer,
 * which the Companion returns. Both constructors wrap a StickerKeyComputer in a Kotlin lazy, so
 * the key is computed at most once, from the lists as they stand on first access. On decode, the
 * serializer records which fields arrived in a bit mask. The synthetic constructor then turns any
 * missing field into a MissingFieldException.
 */
package app.midetra.data.model;

import app.midetra.formatting.AvatarIds;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class StickerMeta {
    public static final Companion Companion = new Companion(null);
    private final String stickerId;
    private final List<Long> userIds;
    private final List<String> userPcas;
    private final List<String> userAvatars;
    private final kotlin.Lazy cacheKey;

    public StickerMeta(String stickerId, List<Long> userIds, List<String> userPcas, List<String> userAvatars) {
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(userIds, "userIds");
        Intrinsics.checkNotNullParameter(userPcas, "userPcas");
        Intrinsics.checkNotNullParameter(userAvatars, "userAvatars");
        this.stickerId = stickerId;
        this.userIds = userIds;
        this.userPcas = userPcas;
        this.userAvatars = userAvatars;
        // The lambda captures this instance, so it is created last, after every field it reads has
        // been assigned.
        this.cacheKey = kotlin.LazyKt.lazy(new StickerKeyComputer(this));
    }

    /**
     * Requires 0 <= index < userIds.size(); otherwise it throws IllegalArgumentException with
     * Kotlin's require message. Only userIds is range-checked, so shorter pca or avatar lists make
     * the get calls below throw IndexOutOfBoundsException instead.
     */
    public final String avatarKey(int index) {
        boolean inRange;
        if (index < 0 || this.userIds.size() <= index) {
            inRange = false;
        } else {
            inRange = true;
        }
        if (!inRange) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // The int pca hash is concatenated with the decimal user id, with no separator. For
        // example, hash 7 and id 42 give "742", and hash -5 with id 42 gives "-542".
        return AvatarIds.combineIds(this.userAvatars.get(index), this.userPcas.get(index).hashCode() + String.valueOf(this.userIds.get(index).longValue()));
    }

    public final String getStickerId() {
        return this.stickerId;
    }

    public final List<String> getUserAvatars() {
        return this.userAvatars;
    }

    public final List<Long> getUserIds() {
        return this.userIds;
    }

    public final List<String> getUserPcas() {
        return this.userPcas;
    }

    /**
     * Called by deserialize. Bits 1, 2, 4 and 8 of seenMask mark stickerId, userIds, userPcas and
     * userAvatars as present. The nested checks run in declaration order, so the first absent
     * field is the one reported; for example, mask 5 (stickerId and userPcas) reports userIds.
     */
    public StickerMeta(int seenMask, String stickerId, List<Long> userIds, List<String> userPcas, List<String> userAvatars, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seenMask & 1) != 0) {
            this.stickerId = stickerId;
            if ((seenMask & 2) != 0) {
                this.userIds = userIds;
                if ((seenMask & 4) != 0) {
                    this.userPcas = userPcas;
                    if ((seenMask & 8) != 0) {
                        this.userAvatars = userAvatars;
                        // Same lazy key setup as the public constructor, done only after all four
                        // presence checks pass.
                        this.cacheKey = kotlin.LazyKt.lazy(new StickerKeyComputer(this));
                        return;
                    }
                    throw new MissingFieldException("userAvatars");
                }
                throw new MissingFieldException("userPcas");
            }
            throw new MissingFieldException("userIds");
        }
        throw new MissingFieldException("stickerId");
    }

    /**
     * kotlinx.serialization finds the serializer through this object. The marker overload only
     * forwards to the private constructor so the static field can be created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<StickerMeta> serializer() {
            return StickerMeta.StickerMetaSerializer.INSTANCE;
        }
    }

    /**
     * Singleton serializer whose descriptor lists the four elements at indices 0 to 3. Both
     * serialize and deserialize address fields by those indices.
     */
    public static final class StickerMetaSerializer implements GeneratedSerializer<StickerMeta> {
        public static final StickerMetaSerializer INSTANCE = new StickerMetaSerializer();
        private static final SerialDescriptor serialDesc;

        private StickerMetaSerializer() {
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Element serializers in descriptor order: one string, then a list of longs for userIds
         * and lists of strings for pcas and avatars.
         */
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE, new ArrayListSerializer(LongSerializer.INSTANCE), new ArrayListSerializer(StringSerializer.INSTANCE), new ArrayListSerializer(StringSerializer.INSTANCE)};
        }

        public StickerMeta deserialize(Decoder decoder) {
            String stickerId;
            List userIds;
            List userPcas;
            List userAvatars;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = serialDesc;
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            // In sequential mode the format supplies every element in index order, so all four are
            // read directly. seenMask is set to all ones, which passes every presence check in the
            // constructor.
            if (beginStructure.decodeSequentially()) {
                stickerId = beginStructure.decodeStringElement(serialDescriptor, 0);
                userIds = (List) beginStructure.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer(LongSerializer.INSTANCE), null);
                userPcas = (List) beginStructure.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer(StringSerializer.INSTANCE), null);
                userAvatars = (List) beginStructure.decodeSerializableElement(serialDescriptor, 3, new ArrayListSerializer(StringSerializer.INSTANCE), null);
                seenMask = Integer.MAX_VALUE;
            } else {
                stickerId = null;
                userIds = null;
                userPcas = null;
                userAvatars = null;
                seenMask = 0;
                // Otherwise elements can arrive in any order. Each index is decoded and its bit
                // set, until decodeElementIndex returns -1 to signal the end of the structure.
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex != 0) {
                        if (decodeElementIndex == 1) {
                            // The list decoded so far is passed as the previous value, so a
                            // repeated key is given to the list serializer to merge with the
                            // earlier result.
                            userIds = (List) beginStructure.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer(LongSerializer.INSTANCE), userIds);
                            seenMask |= 2;
                        } else if (decodeElementIndex == 2) {
                            userPcas = (List) beginStructure.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer(StringSerializer.INSTANCE), userPcas);
                            seenMask |= 4;
                        } else if (decodeElementIndex == 3) {
                            userAvatars = (List) beginStructure.decodeSerializableElement(serialDescriptor, 3, new ArrayListSerializer(StringSerializer.INSTANCE), userAvatars);
                            seenMask |= 8;
                        } else {
                            // Indices outside 0 to 3 are rejected rather than skipped.
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                    } else {
                        // A repeated stickerId simply overwrites the earlier value.
                        stickerId = beginStructure.decodeStringElement(serialDescriptor, 0);
                        seenMask |= 1;
                    }
                }
            }
            // The structure is closed before construction, so missing fields are reported only
            // after the whole input for this object has been consumed.
            beginStructure.endStructure(serialDescriptor);
            return new StickerMeta(seenMask, stickerId, userIds, userPcas, userAvatars, null);
        }

        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        /**
         * Brackets the per-field writes of write$Self between beginStructure and endStructure on
         * the same descriptor.
         */
        public void serialize(Encoder encoder, StickerMeta stickerMeta) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(stickerMeta, "value");
            SerialDescriptor serialDescriptor = serialDesc;
            CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
            StickerMeta.write$Self(stickerMeta, beginStructure, serialDescriptor);
            beginStructure.endStructure(serialDescriptor);
        }

        static {
            // Declares four elements, none optional, in the same order as the indices used by
            // write$Self and deserialize. The serial name is the fully qualified class name.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.model.StickerMeta", INSTANCE, 4);
            pluginGeneratedSerialDescriptor.addElement("stickerId", false);
            pluginGeneratedSerialDescriptor.addElement("userIds", false);
            pluginGeneratedSerialDescriptor.addElement("userPcas", false);
            pluginGeneratedSerialDescriptor.addElement("userAvatars", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }

    /**
     * Writes every field unconditionally, since none has a default, at the indices deserialize
     * expects. One StringSerializer instance is shared by both string-list serializers.
     */
    public static final void write$Self(StickerMeta stickerMeta, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(stickerMeta, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, stickerMeta.stickerId);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer(LongSerializer.INSTANCE), stickerMeta.userIds);
        KSerializer kSerializer = StringSerializer.INSTANCE;
        compositeEncoder.encodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer(kSerializer), stickerMeta.userPcas);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 3, new ArrayListSerializer(kSerializer), stickerMeta.userAvatars);
    }

    /**
     * Compares the four data fields by value and ignores cacheKey, so equality does not depend on
     * whether a key has been computed. List comparison is order-sensitive, unlike the cache key.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StickerMeta)) {
            return false;
        }
        StickerMeta stickerMeta = (StickerMeta) obj;
        return Intrinsics.areEqual(this.stickerId, stickerMeta.stickerId) && Intrinsics.areEqual(this.userIds, stickerMeta.userIds) && Intrinsics.areEqual(this.userPcas, stickerMeta.userPcas) && Intrinsics.areEqual(this.userAvatars, stickerMeta.userAvatars);
    }

    /**
     * Combines the field hashes as ((id*31 + ids)*31 + pcas)*31 + avatars, matching the fields
     * used by equals.
     */
    public int hashCode() {
        String stickerId = this.stickerId;
        int avatarsHash = 0;
        int hashCode = (stickerId != null ? stickerId.hashCode() : 0) * 31;
        List<Long> userIds = this.userIds;
        int idsHash = (hashCode + (userIds != null ? userIds.hashCode() : 0)) * 31;
        List<String> userPcas = this.userPcas;
        int pcasHash = (idsHash + (userPcas != null ? userPcas.hashCode() : 0)) * 31;
        List<String> userAvatars = this.userAvatars;
        if (userAvatars != null) {
            avatarsHash = userAvatars.hashCode();
        }
        return pcasHash + avatarsHash;
    }

    public String toString() {
        return "StickerMeta(stickerId=" + this.stickerId + ", userIds=" + this.userIds + ", userPcas=" + this.userPcas + ", userAvatars=" + this.userAvatars + ")";
    }
}

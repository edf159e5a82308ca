/*
 * Holds one animation entry and maps it to and from a serialized form with kotlinx.serialization:
 * name, order, deleted flag, price, key frame, track and scene lists, an optional overlay and a
 * nullable app version. The nested $serializer describes the nine elements in a fixed index order.
 * deserialize collects them together with a presence bit mask, and the marker constructor checks
 * that mask, throwing MissingFieldException for any required element that did not arrive.
 * serialize opens a structure and delegates to writeSelf, which writes the elements in the same
 * order and leaves out a null overlay unless the format asks for defaults.
 */
package app.midetra.data.rest;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class AnimationInfo {

    public static final Companion Companion = new Companion(null);
    private final String appVersion;
    private final boolean deleted;
    private final int keyFrame;
    private final String name;
    private final int order;
    private final Overlay overlay;
    private final Price price;
    private final List<NameVersion> scenes;
    private final List<NameVersion> tracks;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single $serializer instance, so every lookup shares one descriptor.
         */
        public final KSerializer<AnimationInfo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Writes elements 0 to 8 in descriptor order; these indices must stay in step with deserialize
     * and childSerializers, or values land in the wrong fields. Both lists go through a new
     * ArrayListSerializer of NameVersion on each call.
     */
    public static final void writeSelf(AnimationInfo animationInfo, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(animationInfo, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, animationInfo.name);
        compositeEncoder.encodeIntElement(serialDescriptor, 1, animationInfo.order);
        compositeEncoder.encodeBooleanElement(serialDescriptor, 2, animationInfo.deleted);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), animationInfo.price);
        compositeEncoder.encodeIntElement(serialDescriptor, 4, animationInfo.keyFrame);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(NameVersion.Companion.serializer()), animationInfo.tracks);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 6, new ArrayListSerializer<>(NameVersion.Companion.serializer()), animationInfo.scenes);
        // A null overlay, its default, is skipped unless shouldEncodeElementDefault asks for
        // defaults; a non-null overlay is always written.
        if ((!Intrinsics.areEqual(animationInfo.overlay, null)) || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7)) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 7, Overlay.Companion.serializer(), animationInfo.overlay);
        }
        // appVersion is written on every call, null included, because it is nullable but not
        // optional in the descriptor.
        compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, animationInfo.appVersion);
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final boolean getDeleted() {
        return this.deleted;
    }

    /**
     * The id is the name itself; toString prints that same value under the label id.
     */
    public final String getId() {
        return this.name;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    /**
     * Same value as getOrder; getTrackList and getSceneList likewise return the same lists as
     * getTracks and getScenes.
     */
    public final int getOrderValue() {
        return this.order;
    }

    public final Overlay getOverlay() {
        return this.overlay;
    }

    public final int getKeyFrame() {
        return this.keyFrame;
    }

    public final List<NameVersion> getTrackList() {
        return this.tracks;
    }

    public final List<NameVersion> getTracks() {
        return this.tracks;
    }

    public final List<NameVersion> getSceneList() {
        return this.scenes;
    }

    public final List<NameVersion> getScenes() {
        return this.scenes;
    }

    /**
     * Folds name, order, deleted, price, keyFrame, tracks, scenes, overlay and appVersion in that
     * order with the factor 31, using int arithmetic that wraps on overflow. A null field adds 0,
     * and deleted adds 1 or 0. The fields are the same ones equals compares, so equal instances
     * hash alike. With a null name and order 2, the first step gives (0 * 31 + 2) * 31 = 62.
     */
    public int hashCode() {
        String name = this.name;
        int appVersionHash = 0;
        int hashCode = (((name != null ? name.hashCode() : 0) * 31) + Integer.hashCode(this.order)) * 31;
        boolean deleted = this.deleted;
        if (deleted) {
            deleted = true;
        }
        Price price = this.price;
        int hashCode2 = (((hashCode + (deleted ? 1 : 0)) * 31) + (price != null ? price.hashCode() : 0)) * 31;
        List<NameVersion> tracks = this.tracks;
        List<NameVersion> scenes = this.scenes;
        int hashCode3 = (((((hashCode2 + Integer.hashCode(this.keyFrame)) * 31) + (tracks != null ? tracks.hashCode() : 0)) * 31) + (scenes != null ? scenes.hashCode() : 0)) * 31;
        Overlay overlay = this.overlay;
        int hashCode4 = (hashCode3 + (overlay != null ? overlay.hashCode() : 0)) * 31;
        String appVersion = this.appVersion;
        if (appVersion != null) {
            appVersionHash = appVersion.hashCode();
        }
        return hashCode4 + appVersionHash;
    }

    /**
     * True for the same instance, or for another AnimationInfo whose nine fields are all equal,
     * with null matching null.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AnimationInfo) {
                AnimationInfo other = (AnimationInfo) obj;
                return Intrinsics.areEqual(this.name, other.name) && this.order == other.order
                        && this.deleted == other.deleted && Intrinsics.areEqual(this.price, other.price)
                        && this.keyFrame == other.keyFrame && Intrinsics.areEqual(this.tracks, other.tracks)
                        && Intrinsics.areEqual(this.scenes, other.scenes) && Intrinsics.areEqual(this.overlay, other.overlay)
                        && Intrinsics.areEqual(this.appVersion, other.appVersion);
            }
            return false;
        }
        return true;
    }

    public String toString() {
        return "AnimationInfo(id=" + this.name + ", order=" + this.order + ", deleted=" + this.deleted + ", price=" + this.price + ", keyFrame=" + this.keyFrame + ", tracks=" + this.tracks + ", scenes=" + this.scenes + ", overlay=" + this.overlay + ", appVersion=" + this.appVersion + ")";
    }

    // seen is a bit mask of the fields present in the decoded input
    public AnimationInfo(int seen, String name, int order, boolean deleted, Price price, int keyFrame, List<NameVersion> tracks, List<NameVersion> scenes, Overlay overlay, String appVersion, SerializationConstructorMarker marker) {
        // Bit k of seen, worth 2^k, marks element index k as decoded: 1 for name through 256 for
        // appVersion. Checks run in index order, so the first missing required element is the one
        // reported. Example: seen 383, every bit but 128, builds an instance with a null overlay;
        // seen 255 lacks 256 and throws for appVersion.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("name");
        }
        this.name = name;
        if ((seen & 2) != 0) {
            this.order = order;
        } else {
            throw new MissingFieldException("order");
        }
        if ((seen & 4) != 0) {
            this.deleted = deleted;
        } else {
            throw new MissingFieldException("deleted");
        }
        if ((seen & 8) != 0) {
            this.price = price;
        } else {
            throw new MissingFieldException("price");
        }
        if ((seen & 16) != 0) {
            this.keyFrame = keyFrame;
        } else {
            throw new MissingFieldException("keyFrame");
        }
        if ((seen & 32) != 0) {
            this.tracks = tracks;
        } else {
            throw new MissingFieldException("tracks");
        }
        if ((seen & 64) != 0) {
            this.scenes = scenes;
        } else {
            throw new MissingFieldException("scenes");
        }
        // Bit 128 is the only one whose absence is accepted, leaving overlay null.
        if ((seen & 128) != 0) {
            this.overlay = overlay;
        } else {
            this.overlay = null;
        }
        // appVersion must be present in the input even though its value may be null.
        if ((seen & 256) != 0) {
            this.appVersion = appVersion;
        } else {
            throw new MissingFieldException("appVersion");
        }
    }

    /**
     * Serializer singleton; its descriptor is built once in the static block and shared by
     * serialize and deserialize.
     */
    public static final class $serializer implements GeneratedSerializer<AnimationInfo> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // The 9 is the element count. The flag passed to addElement marks an element optional,
            // and only overlay is. The names and their order fix the serialized keys and the
            // indices used by writeSelf and deserialize.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.rest.AnimationInfo", INSTANCE, 9);
            pluginDescriptor.addElement("name", false);
            pluginDescriptor.addElement("order", false);
            pluginDescriptor.addElement("deleted", false);
            pluginDescriptor.addElement("price", false);
            pluginDescriptor.addElement("keyFrame", false);
            pluginDescriptor.addElement("tracks", false);
            pluginDescriptor.addElement("scenes", false);
            pluginDescriptor.addElement("overlay", true);
            pluginDescriptor.addElement("appVersion", false);
            $$serialDesc = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in index order. Overlay and appVersion are wrapped as nullable,
            // matching the nullable encode and decode calls for those two elements.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                    Price.Companion.serializer(), IntSerializer.INSTANCE,
                    new ArrayListSerializer<>(NameVersion.Companion.serializer()),
                    new ArrayListSerializer<>(NameVersion.Companion.serializer()),
                    BuiltinSerializersKt.getNullable(Overlay.Companion.serializer()),
                    BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public AnimationInfo deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
            String name;
            int order;
            boolean deleted;
            Price price;
            int keyFrame;
            List<NameVersion> tracks;
            List<NameVersion> scenes;
            Overlay overlay;
            String appVersion;
            int seen;
            // Sequential formats hand over every element in index order without reporting indices.
            // Other formats report each element's index, and the loop below reads them until -1
            // marks the end of the structure.
            if (!compositeDecoder.decodeSequentially()) {
                // Start values for elements that may never arrive. An absent overlay keeps this
                // null, while any absent required element is caught by the constructor through
                // seen.
                name = null;
                order = 0;
                deleted = false;
                price = null;
                keyFrame = 0;
                tracks = null;
                scenes = null;
                overlay = null;
                appVersion = null;
                seen = 0;
                while (true) {
                    int index = compositeDecoder.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            name = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            order = compositeDecoder.decodeIntElement(serialDescriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            deleted = compositeDecoder.decodeBooleanElement(serialDescriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            // On a repeated element, the earlier decoded value is passed in as the
                            // previous value, and the result replaces the local.
                            price = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), price);
                            seen |= 8;
                            break;
                        case 4:
                            keyFrame = compositeDecoder.decodeIntElement(serialDescriptor, 4);
                            seen |= 16;
                            break;
                        case 5:
                            tracks = compositeDecoder.decodeSerializableElement(serialDescriptor, 5, new ArrayListSerializer(NameVersion.Companion.serializer()), tracks);
                            seen |= 32;
                            break;
                        case 6:
                            scenes = compositeDecoder.decodeSerializableElement(serialDescriptor, 6, new ArrayListSerializer(NameVersion.Companion.serializer()), scenes);
                            seen |= 64;
                            break;
                        case 7:
                            overlay = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, Overlay.Companion.serializer(), overlay);
                            seen |= 128;
                            break;
                        case 8:
                            appVersion = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, appVersion);
                            seen |= 256;
                            break;
                        // Any index outside 0 to 8 fails with UnknownFieldException.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                name = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                order = compositeDecoder.decodeIntElement(serialDescriptor, 1);
                deleted = compositeDecoder.decodeBooleanElement(serialDescriptor, 2);
                price = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), null);
                keyFrame = compositeDecoder.decodeIntElement(serialDescriptor, 4);
                tracks = (List<NameVersion>) compositeDecoder.decodeSerializableElement(serialDescriptor, 5, new ArrayListSerializer(NameVersion.Companion.serializer()), null);
                scenes = (List<NameVersion>) compositeDecoder.decodeSerializableElement(serialDescriptor, 6, new ArrayListSerializer(NameVersion.Companion.serializer()), null);
                overlay = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, Overlay.Companion.serializer(), null);
                appVersion = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, null);
                // All bits are set, so the constructor finds no missing element on this path.
                seen = Integer.MAX_VALUE;
            }
            // The structure is closed before the constructor runs, so a missing-field error is
            // thrown only after endStructure.
            compositeDecoder.endStructure(serialDescriptor);
            // The null marker only selects the constructor that checks seen.
            return new AnimationInfo(seen, name, order, deleted, price, keyFrame, tracks, scenes, overlay, appVersion, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, AnimationInfo value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            // writeSelf runs between beginStructure and endStructure and relies on the structure
            // already being open.
            AnimationInfo.writeSelf(value, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);
        }
    }
}

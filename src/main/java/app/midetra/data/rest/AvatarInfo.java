/*
 * Holds one avatar entry, made up of name, order, deleted flag, price and URL info, and maps it to
 * and from a serialized form with kotlinx.serialization. The nested $serializer lists five
 * elements in a fixed index order. deserialize collects them with a presence bit mask, and the
 * marker constructor turns that mask into a MissingFieldException for any required element not
 * seen. Only deleted is optional: it defaults to false when absent, and writeSelf leaves it out
 * when false unless the format asks for defaults.
 */
package app.midetra.data.rest;

import kotlin.jvm.internal.DefaultConstructorMarker;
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class AvatarInfo {

    public static final Companion Companion = new Companion(null);
    private final boolean deleted;
    private final String name;
    private final int order;
    private final Price price;
    private final UrlInfo urlInfo;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared $serializer instance.
         */
        public final KSerializer<AvatarInfo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Writes elements 0 to 4 in descriptor order, and these indices must match deserialize and
     * childSerializers. urlInfo goes through UrlInfo's own $serializer instance rather than a
     * companion lookup.
     */
    public static final void writeSelf(AvatarInfo avatarInfo, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(avatarInfo, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, avatarInfo.name);
        compositeEncoder.encodeIntElement(serialDescriptor, 1, avatarInfo.order);
        // deleted is written only when true, or when shouldEncodeElementDefault asks for defaults.
        // False is its default, so leaving it out decodes to the same value.
        if (avatarInfo.deleted || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2)) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 2, avatarInfo.deleted);
        }
        compositeEncoder.encodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), avatarInfo.price);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 4, UrlInfo.$serializer.INSTANCE, avatarInfo.urlInfo);
    }

    public final boolean getDeleted() {
        return this.deleted;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final UrlInfo getUrlInfo() {
        return this.urlInfo;
    }

    /**
     * Folds name, order, deleted, price and urlInfo in that order with the factor 31, using
     * wrapping int arithmetic. Nulls add 0, and deleted adds 1 or 0. These are the fields equals
     * compares. With a null name and order 3, the first step gives (0 * 31 + 3) * 31 = 93.
     */
    public int hashCode() {
        String name = this.name;
        int hashCode = (((name != null ? name.hashCode() : 0) * 31) + Integer.hashCode(this.order)) * 31;
        boolean deleted = this.deleted;
        if (deleted) {
            deleted = true;
        }
        Price price = this.price;
        int hashCode2 = (((hashCode + (deleted ? 1 : 0)) * 31) + (price != null ? price.hashCode() : 0)) * 31;
        UrlInfo urlInfo = this.urlInfo;
        return hashCode2 + (urlInfo != null ? urlInfo.hashCode() : 0);
    }

    /**
     * True for the same instance, or for another AvatarInfo whose five fields are all equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AvatarInfo) {
                AvatarInfo other = (AvatarInfo) obj;
                return Intrinsics.areEqual(this.name, other.name) && this.order == other.order
                        && this.deleted == other.deleted && Intrinsics.areEqual(this.price, other.price)
                        && Intrinsics.areEqual(this.urlInfo, other.urlInfo);
            }
            return false;
        }
        return true;
    }

    /**
     * The name is printed under the label id.
     */
    public String toString() {
        return "AvatarInfo(id=" + this.name + ", order=" + this.order + ", deleted=" + this.deleted + ", price=" + this.price + ", urlInfo=" + this.urlInfo + ")";
    }

    // seen is a bit mask of the fields present in the decoded input
    public AvatarInfo(int seen, String name, int order, boolean deleted, Price price, UrlInfo urlInfo, SerializationConstructorMarker marker) {
        // Bit k of seen, worth 2^k, marks element index k as decoded: 1 name, 2 order, 4 deleted,
        // 8 price, 16 urlInfo. Example: seen 27 (1+2+8+16) leaves deleted false, while seen 15
        // lacks 16 and throws for urlInfo. Required elements are checked in index order, so the
        // first missing one is reported.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("name");
        }
        this.name = name;
        if ((seen & 2) != 0) {
            this.order = order;
        } else {
            throw new MissingFieldException("order");
        }
        // Bit 4 is the only one whose absence is accepted.
        if ((seen & 4) != 0) {
            this.deleted = deleted;
        } else {
            this.deleted = false;
        }
        if ((seen & 8) != 0) {
            this.price = price;
        } else {
            throw new MissingFieldException("price");
        }
        if ((seen & 16) != 0) {
            this.urlInfo = urlInfo;
        } else {
            throw new MissingFieldException("urlInfo");
        }
    }

    public static final class $serializer implements GeneratedSerializer<AvatarInfo> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Five elements. The flag passed to addElement marks an element optional, and only
            // deleted is. The names and their order fix the serialized keys and the indices used
            // by writeSelf and deserialize.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.rest.AvatarInfo", INSTANCE, 5);
            pluginDescriptor.addElement("name", false);
            pluginDescriptor.addElement("order", false);
            pluginDescriptor.addElement("deleted", true);
            pluginDescriptor.addElement("price", false);
            pluginDescriptor.addElement("urlInfo", false);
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
            // Serializers in element index order; none is wrapped as nullable, matching the plain
            // encode and decode calls.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                    Price.Companion.serializer(), UrlInfo.$serializer.INSTANCE};
        }

        @Override
        public AvatarInfo deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
            String name;
            int order;
            boolean deleted;
            Price price;
            UrlInfo urlInfo;
            int seen;
            // Sequential formats hand over all five elements in order. Other formats report
            // indices one at a time, and the loop reads them until -1 ends the structure.
            if (!compositeDecoder.decodeSequentially()) {
                // Start values. An absent deleted keeps false here and is accepted, while other
                // absences are caught through seen.
                name = null;
                order = 0;
                deleted = false;
                price = null;
                urlInfo = null;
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
                            // On a repeated element, the earlier value is passed in as the
                            // previous value and the result replaces it.
                            price = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), price);
                            seen |= 8;
                            break;
                        case 4:
                            urlInfo = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, UrlInfo.$serializer.INSTANCE, urlInfo);
                            seen |= 16;
                            break;
                        // Any index outside 0 to 4 fails with UnknownFieldException.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                name = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                order = compositeDecoder.decodeIntElement(serialDescriptor, 1);
                deleted = compositeDecoder.decodeBooleanElement(serialDescriptor, 2);
                price = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, Price.Companion.serializer(), null);
                urlInfo = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, UrlInfo.$serializer.INSTANCE, null);
                // Every bit is set, so the constructor reports nothing missing on this path.
                seen = Integer.MAX_VALUE;
            }
            compositeDecoder.endStructure(serialDescriptor);
            // The null marker only selects the constructor that checks seen.
            return new AvatarInfo(seen, name, order, deleted, price, urlInfo, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, AvatarInfo value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            // writeSelf must run between beginStructure and endStructure.
            AvatarInfo.writeSelf(value, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);
        }
    }
}

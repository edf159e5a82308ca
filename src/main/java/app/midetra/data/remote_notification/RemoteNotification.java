/*
 * Decodes and encodes push notification payloads as a sealed hierarchy of kotlinx.serialization
 * types: chat messages with typed media attachments, system pushes, a payload-free VoIP object,
 * and user-joined, avatar-rating, world-featured and user-request notices. The root Companion
 * builds a SealedClassSerializer that pairs each subclass with its own $serializer or an
 * ObjectSerializer. Each $serializer reads elements into locals and sets one bit per element in a
 * seen mask. It then hands the mask to a deserializing constructor, which throws
 * MissingFieldException for absent required elements and fills defaults for the rest. Every
 * subclass exposes a long id and groupId, either decoded or derived from content hashes or fixed
 * constants. The write* methods omit those elements when they equal the value a constructor would
 * derive again, so the descriptor index, childSerializers slot, seen bit and write index of each
 * element must stay aligned.
 */
package app.midetra.data.remote_notification;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Root of the hierarchy. It declares no serialized elements of its own, so every subclass numbers
 * its elements from 0, and the base write hook writeSelf adds nothing to the output.
 */
@Serializable
public abstract class RemoteNotification {

    /**
     * The no-argument constructor is private; subclasses built in code reach it through the
     * DefaultConstructorMarker overload by passing null.
     */
    private RemoteNotification() {
    }

    public RemoteNotification(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Deserializing path used by subclasses that pass their seen mask up. The base has no elements
     * to check, so both arguments are ignored and nothing is assigned here.
     */
    public RemoteNotification(int seen, SerializationConstructorMarker marker) {
    }

    /**
     * Identity of a notification. Each subclass derives it differently: a decoded value, a hash of
     * the content fields, a hash of a string with a fixed suffix, or the identity hash of a
     * singleton. None of the subclasses' equals methods compare it.
     */
    public abstract long getId();

    /**
     * Grouping key. Message, UserJoined and UserRequest all default it to senderId.hashCode()
     * widened to long, so notices of those types carrying the same sender id string share one
     * default group value.
     */
    public abstract long getGroupId();

    /**
     * Singleton with no payload. The root sealed serializer encodes it through an
     * ObjectSerializer, which writes an empty structure and decodes back to INSTANCE, so no VoIp
     * object other than INSTANCE is ever produced by decoding.
     */
    @Serializable
    public static final class VoIp extends RemoteNotification {
        /**
         * Static initialization order matters: INSTANCE must be assigned before id and groupId,
         * because both read INSTANCE.hashCode(). If it were moved below them, INSTANCE would still
         * be null when they are computed, and class initialization would fail with a
         * NullPointerException.
         */
        public static final RemoteNotification.VoIp INSTANCE = new RemoteNotification.VoIp();
        /**
         * VoIp does not override hashCode, so this is Object's identity hash of the single
         * instance. id and groupId therefore hold the same value, fixed once the class is
         * initialized and not derived from any payload.
         */
        private static final long id = RemoteNotification.VoIp.INSTANCE.hashCode();
        private static final long groupId = RemoteNotification.VoIp.INSTANCE.hashCode();

        /**
         * Private so that INSTANCE stays the only VoIp; passing null selects the base
         * DefaultConstructorMarker overload.
         */
        private VoIp() {
            super(null);
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        /**
         * Builds a fresh ObjectSerializer on every call. The serial name here must match the one
         * the root Companion pairs with VoIp, because the sealed serializer finds a subclass by
         * that name.
         */
        public final KSerializer<RemoteNotification.VoIp> serializer() {
            return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.VoIp", RemoteNotification.VoIp.INSTANCE);
        }
    }

    /**
     * System push
     */
    @Serializable
    public static final class System extends RemoteNotification {
        /**
         * Holds no state; it only exposes System.$serializer through serializer().
         */
        public static final RemoteNotification.System.Companion Companion = new RemoteNotification.System.Companion(null);
        private final String title;
        private final String body;
        /**
         * Serial name badge. Optional: it becomes 0 when missing from the input, and a value of 0
         * is not written unless the encoder asks for defaults.
         */
        private final int badgeCount;
        private final String sound;
        /**
         * Serial name sys_push_data. Nullable and optional: it becomes null when the element is
         * missing, and it can also be decoded as an explicit null.
         */
        private final RemoteNotification.System.Extras extras;
        /**
         * Serial name url_to_open. Optional, with the empty string as default in the deserializing
         * constructor.
         */
        private final String urlToOpen;
        /**
         * Excluded from equals and hashCode, which lets both constructors derive it from
         * hashCode() without depending on itself.
         */
        private final long id;
        /**
         * The deserializing constructor defaults it to the fixed constant -1535247574, and the
         * public constructor always sets that constant. So every System built in code shares one
         * group value.
         */
        private final long groupId;

        /**
         * Deserializing constructor, fed by System.$serializer with a mask in which bit 2^n is set
         * when descriptor element n was read. title (1), body (2) and sound (8) are required and
         * throw MissingFieldException when their bit is clear; the other elements fall back to
         * defaults. Example: an input with only title, body and sound gives seen = 1|2|8 = 11, so
         * badgeCount = 0, extras = null, urlToOpen is empty, id = hashCode() and groupId =
         * -1535247574.
         */
        public System(int seen, String title, String body, int badgeCount, String sound, RemoteNotification.System.Extras extras, String urlToOpen, long id, long groupId, SerializationConstructorMarker marker) {
            // The base ignores the mask; passing it keeps the deserializing constructor chain
            // intact.
            super(seen, null);
            // The checks run in field order, so the exception names the first missing required
            // element: a mask of 8 reports title even though body is also absent.
            if ((seen & 1) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 4) != 0) {
                this.badgeCount = badgeCount;
            } else {
                this.badgeCount = 0;
            }
            if ((seen & 8) == 0) {
                throw new MissingFieldException("sound");
            }
            this.sound = sound;
            // Bit 16 belongs to sys_push_data. When it is set, an explicitly decoded null is
            // stored just like a missing element would be.
            if ((seen & 16) != 0) {
                this.extras = extras;
            } else {
                this.extras = null;
            }
            if ((seen & 32) != 0) {
                this.urlToOpen = urlToOpen;
            } else {
                this.urlToOpen = "";
            }
            if ((seen & 64) != 0) {
                this.id = id;
            } else {
                // hashCode() reads title, body, badgeCount, sound, extras and urlToOpen, all
                // assigned above. This line must stay after those assignments; placed earlier, it
                // would hash unassigned fields that still hold null or 0.
                this.id = hashCode();
            }
            if ((seen & 128) != 0) {
                this.groupId = groupId;
            } else {
                // Same literal as the public constructor and writeSystem, so a decoded System
                // without groupId matches one built in code.
                this.groupId = -1535247574;
            }
        }

        /**
         * Builds a System in code. id is derived from the content hash and groupId is the fixed
         * constant, so callers cannot set either directly. Arguments are stored without null
         * checks; equals, hashCode and toString all tolerate null fields.
         */
        public System(String title, String body, int badgeCount, String sound, RemoteNotification.System.Extras extras, String urlToOpen) {
            super(null);
            this.title = title;
            this.body = body;
            this.badgeCount = badgeCount;
            this.sound = sound;
            this.extras = extras;
            this.urlToOpen = urlToOpen;
            // Must follow the six field assignments because hashCode() reads them. Two Systems
            // built with equal content therefore get the same id.
            this.id = hashCode();
            this.groupId = -1535247574;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        /**
         * Returns null when sys_push_data was missing or decoded as null.
         */
        public final RemoteNotification.System.Extras getExtras() {
            return this.extras;
        }

        /**
         * Returns the empty string when url_to_open was missing from the payload.
         */
        public final String getUrlToOpen() {
            return this.urlToOpen;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes the elements in descriptor order. The required elements title, body and sound are
         * always written. Each optional element is written only when it differs from the value the
         * deserializing constructor would default to, or when the encoder asks for defaults
         * through shouldEncodeElementDefault. As a result, an omitted element is recreated with
         * the same value on decode.
         */
        public static final void writeSystem(RemoteNotification.System self, CompositeEncoder output, SerialDescriptor serialDesc) {
            // The base hook writes nothing, but it first runs null checks on all three arguments.
            writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.title);
            output.encodeStringElement(serialDesc, 1, self.body);
            // A badge of 0 decodes the same as a missing badge, so it is left out unless defaults
            // are requested.
            if (self.badgeCount != 0 || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeIntElement(serialDesc, 2, self.badgeCount);
            }

            output.encodeStringElement(serialDesc, 3, self.sound);
            // Only a non-null extras is written by default. When defaults are requested, the
            // nullable variant also writes an explicit null.
            if (!Intrinsics.areEqual(self.extras, null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeNullableSerializableElement(serialDesc, 4, RemoteNotification.System.Extras.$serializer.INSTANCE, self.extras);
            }

            if (!Intrinsics.areEqual(self.urlToOpen, "") || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeStringElement(serialDesc, 5, self.urlToOpen);
            }

            // Compares against hashCode(), the same expression both constructors use; the int
            // result is widened to long for the comparison. A System built in code always has id
            // == hashCode(), so its id is omitted and the decoder recomputes the same value from
            // the same fields. A decoded System whose explicit id differs keeps that id through a
            // round trip.
            if (self.getId() != self.hashCode() || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeLongElement(serialDesc, 6, self.getId());
            }

            // The literal must equal the constant used in both constructors. If they diverged,
            // every groupId would be written, or an omitted one would decode to a different value.
            if (self.getGroupId() != -1535247574 || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeLongElement(serialDesc, 7, self.getGroupId());
            }

        }

        /**
         * Kotlin default-argument bridge for copy. When bit 2^n of mask is set, parameter n is
         * replaced by the current field value. Example: mask = 1|4 = 5 keeps title and badgeCount
         * from system and takes body, sound, extras and urlToOpen from the arguments. The marker
         * argument is ignored.
         */
        public static RemoteNotification.System copy$default(RemoteNotification.System system, String title, String body, int badgeCount, String sound, RemoteNotification.System.Extras extras, String urlToOpen, int mask, Object marker) {
            return system.copy((mask & 1) != 0 ? system.title : title, (mask & 2) != 0 ? system.body : body,
                    (mask & 4) != 0 ? system.badgeCount : badgeCount, (mask & 8) != 0 ? system.sound : sound,
                    (mask & 16) != 0 ? system.extras : extras, (mask & 32) != 0 ? system.urlToOpen : urlToOpen);
        }

        /**
         * Goes through the public constructor, so the copy's id is recomputed from its new content
         * and groupId is reset to the constant. An id or groupId that was decoded explicitly is
         * not carried over.
         */
        public final RemoteNotification.System copy(String title, String body, int badgeCount, String sound, RemoteNotification.System.Extras extras, String urlToOpen) {
            return new RemoteNotification.System(title, body, badgeCount, sound, extras, urlToOpen);
        }

        /**
         * Compares the six content fields with the null-safe Intrinsics.areEqual. id and groupId
         * are left out, so two Systems with the same content but different decoded ids are equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.System) {
                    RemoteNotification.System system = (RemoteNotification.System) other;
                    if (Intrinsics.areEqual(this.title, system.title) && Intrinsics.areEqual(this.body, system.body) && this.badgeCount == system.badgeCount && Intrinsics.areEqual(this.sound, system.sound) && Intrinsics.areEqual(this.extras, system.extras) && Intrinsics.areEqual(this.urlToOpen, system.urlToOpen)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds the same six fields as equals, multiplying by 31 at each step and using 0 for
         * null. It seeds the default id, so changing which fields are folded here changes every
         * derived System id.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            result = result * 31 + Integer.hashCode(this.badgeCount);
            result = result * 31 + (this.sound != null ? this.sound.hashCode() : 0);
            result = result * 31 + (this.extras != null ? this.extras.hashCode() : 0);
            result = result * 31 + (this.urlToOpen != null ? this.urlToOpen.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Lists the content fields only; id and groupId do not appear in the text.
            return "System(title=" + this.title + ", body=" + this.body + ", badgeCount=" + this.badgeCount + ", sound=" + this.sound + ", extras=" + this.extras + ", urlToOpen=" + this.urlToOpen + ')';
        }

        /**
         * Payload of the sys_push_data element. Its only element, thumbnailUri, is required, and
         * the class offers no constructor besides the deserializing one.
         */
        @Serializable
        public static final class Extras {
            public static final RemoteNotification.System.Extras.Companion Companion = new RemoteNotification.System.Extras.Companion(null);
            private final String thumbnailUri;

            public final String getThumbnailUri() {
                return this.thumbnailUri;
            }

            /**
             * Bit 1 is thumbnailUri. When it is missing, the MissingFieldException propagates out
             * of System decoding as well, because System.$serializer decodes Extras inline.
             */
            public Extras(int seen, String thumbnailUri, SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    throw new MissingFieldException("thumbnailUri");
                }
                this.thumbnailUri = thumbnailUri;
            }

            public static final void writeExtras(RemoteNotification.System.Extras self, CompositeEncoder output, SerialDescriptor serialDesc) {
                // thumbnailUri is required, so it is written unconditionally at index 0.
                output.encodeStringElement(serialDesc, 0, self.thumbnailUri);
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RemoteNotification.System.Extras) {
                        RemoteNotification.System.Extras extras = (RemoteNotification.System.Extras) other;
                        if (Intrinsics.areEqual(this.thumbnailUri, extras.thumbnailUri)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                // Hash of thumbnailUri alone, or 0 for null. It contributes to System.hashCode and
                // so to the default System id.
                return this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0;
            }

            @Override
            public String toString() {
                return "Extras(thumbnailUri=" + this.thumbnailUri + ')';
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<RemoteNotification.System.Extras> serializer() {
                    // Returns the shared singleton, not a new serializer.
                    return $serializer.INSTANCE;
                }
            }

            /**
             * Stateless singleton. The descriptor is built once in the static block and shared by
             * getDescriptor, deserialize and serialize.
             */
            public static final class $serializer implements GeneratedSerializer<RemoteNotification.System.Extras> {
                public static final $serializer INSTANCE = new $serializer();
                private static final SerialDescriptor $$serialDesc;

                static {
                    // The descriptor receives INSTANCE, so the INSTANCE initializer above must
                    // come before this block in the source text; otherwise the descriptor would
                    // hold null.
                    PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.System.Extras",
                            INSTANCE, 1);
                    // false marks thumbnailUri as not optional, matching the MissingFieldException
                    // in the constructor.
                    descriptor.addElement("thumbnailUri", false);
                    $$serialDesc = descriptor;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    // No type parameters; the library's default implementation supplies the
                    // answer.
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // One serializer per element, in index order: index 0 is a String.
                    return new KSerializer[]{StringSerializer.INSTANCE};
                }

                /**
                 * Has two paths. When decodeSequentially is true, elements are read in index order
                 * and every bit is marked seen. Otherwise indices are pulled until -1, the end of
                 * the structure, and any index other than 0 raises UnknownFieldException. If
                 * thumbnailUri never appears, seen stays 0 and the constructor throws.
                 */
                @Override
                public RemoteNotification.System.Extras deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    String thumbnailUri;
                    int seen;
                    if (!composite.decodeSequentially()) {
                        thumbnailUri = null;
                        seen = 0;
                        while (true) {
                            // A repeated index 0 overwrites the earlier value and sets the same
                            // bit again.
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                break;
                            }
                            if (index != 0) {
                                throw new UnknownFieldException(index);
                            }
                            thumbnailUri = composite.decodeStringElement(descriptor, 0);
                            seen |= 1;
                        }
                    } else {
                        thumbnailUri = composite.decodeStringElement(descriptor, 0);
                        // Integer.MAX_VALUE sets bits 0 to 30, so every element counts as present.
                        // The sequential path has read all of them, so no default applies.
                        seen = Integer.MAX_VALUE;
                    }
                    // Balances beginStructure; it must run before the object is built so the
                    // decoder leaves the nested structure.
                    composite.endStructure(descriptor);
                    return new RemoteNotification.System.Extras(seen, thumbnailUri, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return $$serialDesc;
                }

                /**
                 * Opens the structure, delegates element writing to writeExtras, then closes it.
                 * Every $serializer in this hierarchy follows the same three steps.
                 */
                @Override
                public void serialize(Encoder encoder, RemoteNotification.System.Extras value) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeEncoder composite = encoder.beginStructure(descriptor);
                    RemoteNotification.System.Extras.writeExtras(value, composite, descriptor);
                    composite.endStructure(descriptor);
                }
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<RemoteNotification.System> serializer() {
                // Returns the shared singleton; the root sealed serializer pairs System with this
                // same INSTANCE.
                return $serializer.INSTANCE;
            }
        }

        /**
         * Serializer for System. The static block defines eight elements, and their indices are
         * shared by childSerializers, deserialize, the constructor's seen bits and writeSystem.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.System> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Eight elements, indices 0 to 7. A true in addElement marks an element optional,
                // matching exactly the fields that receive defaults in the deserializing
                // constructor.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.System",
                        INSTANCE, 8);
                descriptor.addElement("title", false);
                descriptor.addElement("body", false);
                // The serial names badge, sys_push_data and url_to_open differ from the field
                // names; the encoded form uses these names.
                descriptor.addElement("badge", true);
                descriptor.addElement("sound", false);
                descriptor.addElement("sys_push_data", true);
                descriptor.addElement("url_to_open", true);
                // id and groupId are optional elements, so payloads can omit them and rely on the
                // derived values.
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // One serializer per element, in index order. Element 4 uses the nullable wrapper
                // so that an explicit null sys_push_data can be decoded.
                KSerializer[] serializers = new KSerializer[8];
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[0] = stringSerializer;
                serializers[1] = stringSerializer;
                serializers[2] = IntSerializer.INSTANCE;
                serializers[3] = stringSerializer;
                serializers[4] = BuiltinSerializersKt.getNullable(RemoteNotification.System.Extras.$serializer.INSTANCE);
                serializers[5] = stringSerializer;
                // A chained assignment puts LongSerializer in both slot 6 (id) and slot 7
                // (groupId).
                serializers[7] = serializers[6] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Reads elements into locals and records each one in seen, then passes everything to
             * the deserializing constructor, which picks decoded values or defaults. The initial
             * null and 0 placeholders are discarded by the constructor whenever the matching bit
             * is clear.
             */
            @Override
            public RemoteNotification.System deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                boolean decodeSequentially = composite.decodeSequentially();
                int seen = 0;
                String title;
                long groupId;
                String urlToOpen;
                String sound;
                RemoteNotification.System.Extras extras;
                int badgeCount;
                String body;
                long id;
                // This is the non-sequential path: elements may arrive in any order, and missing
                // ones are simply never visited.
                if (!decodeSequentially) {
                    groupId = 0L;
                    title = null;
                    urlToOpen = null;
                    sound = null;
                    extras = null;
                    body = null;
                    badgeCount = 0;
                    id = 0L;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            // case -1 only leaves the switch; the break after the switch then ends
                            // the loop. Every other handled index continues, so that break is
                            // reached only at the end of the structure.
                            case -1:
                                break;
                            case 0:
                                title = composite.decodeStringElement(descriptor, 0);
                                seen |= 1;
                                continue;
                            case 1:
                                body = composite.decodeStringElement(descriptor, 1);
                                seen |= 2;
                                continue;
                            case 2:
                                badgeCount = composite.decodeIntElement(descriptor, 2);
                                seen |= 4;
                                continue;
                            case 3:
                                sound = composite.decodeStringElement(descriptor, 3);
                                seen |= 8;
                                continue;
                            case 4:
                                // The current extras local is passed as the previous value
                                // argument, and bit 16 is set even when the decoded value is null.
                                extras = composite.decodeNullableSerializableElement(descriptor, 4,
                                        RemoteNotification.System.Extras.$serializer.INSTANCE, extras);
                                seen |= 16;
                                continue;
                            case 5:
                                urlToOpen = composite.decodeStringElement(descriptor, 5);
                                seen |= 32;
                                continue;
                            case 6:
                                id = composite.decodeLongElement(descriptor, 6);
                                seen |= 64;
                                continue;
                            case 7:
                                groupId = composite.decodeLongElement(descriptor, 7);
                                seen |= 128;
                                continue;
                            // An index outside 0 to 7 is one this descriptor does not define, and
                            // decoding fails instead of dropping it.
                            default:
                                throw new UnknownFieldException(index);
                        }
                        break;
                    }
                } else {
                    // The sequential path reads every element in index order with no loop;
                    // optional elements are read exactly like required ones.
                    title = composite.decodeStringElement(descriptor, 0);
                    body = composite.decodeStringElement(descriptor, 1);
                    badgeCount = composite.decodeIntElement(descriptor, 2);
                    sound = composite.decodeStringElement(descriptor, 3);
                    // There is no earlier value on this path, so the previous value argument is
                    // null.
                    extras = composite.decodeNullableSerializableElement(descriptor, 4, RemoteNotification.System.Extras.$serializer.INSTANCE, null);
                    urlToOpen = composite.decodeStringElement(descriptor, 5);
                    id = composite.decodeLongElement(descriptor, 6);
                    groupId = composite.decodeLongElement(descriptor, 7);
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                // The trailing null fills the SerializationConstructorMarker slot, which only
                // separates this constructor from the public one.
                return new RemoteNotification.System(seen, title, body, badgeCount, sound, extras, urlToOpen, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.System value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                // Writing is delegated to the static writeSystem, which also applies the
                // default-omission rules.
                RemoteNotification.System.writeSystem(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }
    }

    /**
     * Chat message notification with 13 serialized elements. Required ones are message_id,
     * message_data, sender, body, sender_id, sound, title and dialog_id. id defaults to the
     * content hash and groupId to the hash of senderId.
     */
    @Serializable
    public static final class Message extends RemoteNotification {
        /**
         * Serial name message_id; required.
         */
        private final String messageId;
        /**
         * Serial name message_data; required, and decoded through MessageData.$serializer.
         */
        private final RemoteNotification.Message.MessageData messageData;
        /**
         * Serial name medias. Each entry is a Media subtype chosen by the sealed Media serializer;
         * it defaults to an empty list when absent.
         */
        private final List<RemoteNotification.Message.Media> media;
        /**
         * Filled from the element whose serial name is sender.
         */
        private final String senderMsisdn;
        private final String body;
        /**
         * Serial name sender_id; required, and also the source of the default groupId.
         */
        private final String senderId;
        private final int badgeCount;
        private final String sound;
        private final String title;
        private final String dialogId;
        private final String urlToOpen;
        /**
         * Excluded from equals and hashCode, so both constructors can derive it from hashCode()
         * over the eleven content fields.
         */
        private final long id;
        /**
         * Defaults to senderId.hashCode() widened to long, in both constructors.
         */
        private final long groupId;

        public final String getMessageId() {
            return this.messageId;
        }

        /**
         * Returns the empty list when medias was absent. The public constructor rejects null.
         */
        public final List<RemoteNotification.Message.Media> getMedia() {
            return this.media;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        public final String getSenderId() {
            return this.senderId;
        }

        public final String getUrlToOpen() {
            return this.urlToOpen;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes the 13 elements in index order. Required elements are always written. medias,
         * badge, url_to_open, id and groupId are written only when they differ from the
         * constructor defaults, or when the encoder requests defaults.
         */
        public static final void writeMessage(RemoteNotification.Message self, CompositeEncoder output, SerialDescriptor serialDesc) {
            writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.messageId);
            output.encodeSerializableElement(serialDesc, 1, RemoteNotification.Message.MessageData.$serializer.INSTANCE, self.messageData);
            // areEqual goes through List.equals, so any empty list counts as the default and is
            // omitted, not only the emptyList() instance.
            if (!Intrinsics.areEqual(self.media, CollectionsKt.emptyList()) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                // A new ArrayListSerializer over a SealedClassSerializer for Media is built on
                // each write. Its KClass array and serializer array are paired by position, and
                // must list the same eight subtypes in the same order as Media.Companion and the
                // copies in childSerializers and deserialize.
                output.encodeSerializableElement(serialDesc, 2,
                        new ArrayListSerializer<>(new SealedClassSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media",
                        Reflection.getOrCreateKotlinClass(Media.class),
                        new KClass[]{Reflection.getOrCreateKotlinClass(Media.Image.class), Reflection.getOrCreateKotlinClass(Media.Video.class),
                        Reflection.getOrCreateKotlinClass(Media.Audio.class), Reflection.getOrCreateKotlinClass(Media.File.class),
                        Reflection.getOrCreateKotlinClass(Media.Imote.class), Reflection.getOrCreateKotlinClass(Media.Reply.class),
                        Reflection.getOrCreateKotlinClass(Media.Forward.class), Reflection.getOrCreateKotlinClass(Media.OgpLink.class)},
                        new KSerializer[]{Media.Image.$serializer.INSTANCE, Media.Video.$serializer.INSTANCE,
                        Media.Audio.$serializer.INSTANCE,
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File",
                        Media.File.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote",
                        Media.Imote.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply",
                        Media.Reply.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward",
                        Media.Forward.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink",
                        Media.OgpLink.INSTANCE)})), self.media);
            }

            // Required strings from index 3 onward are written unconditionally, in descriptor
            // order.
            output.encodeStringElement(serialDesc, 3, self.senderMsisdn);
            output.encodeStringElement(serialDesc, 4, self.body);
            output.encodeStringElement(serialDesc, 5, self.senderId);
            if (self.badgeCount != 0 || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeIntElement(serialDesc, 6, self.badgeCount);
            }

            output.encodeStringElement(serialDesc, 7, self.sound);
            output.encodeStringElement(serialDesc, 8, self.title);
            output.encodeStringElement(serialDesc, 9, self.dialogId);
            if (!Intrinsics.areEqual(self.urlToOpen, "") || output.shouldEncodeElementDefault(serialDesc, 10)) {
                output.encodeStringElement(serialDesc, 10, self.urlToOpen);
            }

            // hashCode() covers the eleven content fields. A Message built in code has id equal to
            // it, so the id is omitted here and recomputed to the same value after decoding.
            if (self.getId() != self.hashCode() || output.shouldEncodeElementDefault(serialDesc, 11)) {
                output.encodeLongElement(serialDesc, 11, self.getId());
            }

            // Compared as long, matching the widening in both constructors. A Message whose
            // groupId equals senderId.hashCode() leaves it out.
            if (self.getGroupId() != (long)self.senderId.hashCode() || output.shouldEncodeElementDefault(serialDesc, 12)) {
                output.encodeLongElement(serialDesc, 12, self.getGroupId());
            }

        }

        /**
         * Wrapper for the message_data element. It holds only a required timestamp and has no
         * constructor other than the deserializing one.
         */
        @Serializable
        public static final class MessageData {
            public static final RemoteNotification.Message.MessageData.Companion Companion = new RemoteNotification.Message.MessageData.Companion(null);
            /**
             * Serial name timestamp; no default exists, so every message_data object in a payload
             * must carry it.
             */
            private final long timestamp;

            /**
             * Bit 1 is timestamp. Without it, the MissingFieldException propagates out of Message
             * decoding, since message_data is decoded inline.
             */
            public MessageData(int seen, long timestamp, SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    throw new MissingFieldException("timestamp");
                }
                this.timestamp = timestamp;
            }

            public static final void writeMessageData(RemoteNotification.Message.MessageData self, CompositeEncoder output, SerialDescriptor serialDesc) {
                // Required, so it is written unconditionally at index 0.
                output.encodeLongElement(serialDesc, 0, self.timestamp);
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RemoteNotification.Message.MessageData) {
                        RemoteNotification.Message.MessageData data = (RemoteNotification.Message.MessageData) other;
                        if (this.timestamp == data.timestamp) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                // Long.hashCode XORs the high and low 32 bits; for timestamp 5 it is 5. This value
                // feeds Message.hashCode and therefore the default Message id.
                return Long.hashCode(this.timestamp);
            }

            @Override
            public String toString() {
                return "MessageData(timestamp=" + this.timestamp + ')';
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<RemoteNotification.Message.MessageData> serializer() {
                    // Returns the shared singleton that the Message serializer also uses for index
                    // 1.
                    return $serializer.INSTANCE;
                }
            }

            /**
             * Serializer for MessageData, following the same singleton-with-static-descriptor
             * layout as the other nested payload types.
             */
            public static final class $serializer implements GeneratedSerializer<RemoteNotification.Message.MessageData> {
                public static final $serializer INSTANCE = new $serializer();
                private static final SerialDescriptor $$serialDesc;

                static {
                    PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.Message.MessageData",
                            INSTANCE, 1);
                    // false marks timestamp as required, matching the constructor check.
                    descriptor.addElement("timestamp", false);
                    $$serialDesc = descriptor;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[]{LongSerializer.INSTANCE};
                }

                /**
                 * Same two-path scheme as Extras. There is one element at index 0, any other index
                 * throws, and a missing timestamp leaves seen = 0 for the constructor to reject.
                 */
                @Override
                public RemoteNotification.Message.MessageData deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    long timestamp;
                    int seen;
                    if (!composite.decodeSequentially()) {
                        timestamp = 0L;
                        seen = 0;
                        while (true) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                break;
                            }
                            if (index != 0) {
                                throw new UnknownFieldException(index);
                            }
                            timestamp = composite.decodeLongElement(descriptor, 0);
                            seen |= 1;
                        }
                    } else {
                        timestamp = composite.decodeLongElement(descriptor, 0);
                        // All bits are set because the sequential path has read every element.
                        seen = Integer.MAX_VALUE;
                    }
                    composite.endStructure(descriptor);
                    return new RemoteNotification.Message.MessageData(seen, timestamp, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return $$serialDesc;
                }

                @Override
                public void serialize(Encoder encoder, RemoteNotification.Message.MessageData value) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeEncoder composite = encoder.beginStructure(descriptor);
                    RemoteNotification.Message.MessageData.writeMessageData(value, composite, descriptor);
                    composite.endStructure(descriptor);
                }
            }
        }

        /**
         * Sealed base for attachments in medias. It owns element 0, imageUri, which appears first
         * in every data subtype's descriptor, so subtype fields start at index 1 and seen bit 2.
         */
        @Serializable
        public abstract static class Media {
            /**
             * Set to the empty string by the private constructor that the singleton subtypes use,
             * or to the decoded value (or the empty string) by the deserializing constructor.
             */
            private final String imageUri;

            /**
             * Exposes the sealed Media serializer through serializer(); it holds no state.
             */
            public static final RemoteNotification.Message.Media.Companion Companion = new RemoteNotification.Message.Media.Companion(null);

            /**
             * Image and Video override this to return thumbnailUri, so for them writeMedia writes
             * thumbnailUri at index 0. Audio and the singletons return the stored field.
             */
            public String getImageUri() {
                return this.imageUri;
            }

            /**
             * Used by the singleton subtypes, which carry no imageUri, through the marker
             * overload.
             */
            private Media() {
                this.imageUri = "";
            }

            /**
             * Bit 1 of the subtype's seen mask marks imageUri, and the field defaults to the empty
             * string when the bit is clear. Subtype constructors call this first, then check their
             * own bits from 2 upward.
             */
            public Media(int seen, String imageUri, SerializationConstructorMarker marker) {
                if ((seen & 1) != 0) {
                    this.imageUri = imageUri;
                } else {
                    this.imageUri = "";
                }
            }

            /**
             * Called at the start of every data subtype's write method. It uses the virtual
             * getImageUri(), so the value written at index 0 depends on the subtype's override. An
             * empty value is omitted unless defaults are requested.
             */
            public static final void writeMedia(RemoteNotification.Message.Media self, CompositeEncoder output, SerialDescriptor serialDesc) {
                if (!Intrinsics.areEqual(self.getImageUri(), "") || output.shouldEncodeElementDefault(serialDesc, 0)) {
                    output.encodeStringElement(serialDesc, 0, self.getImageUri());
                }
            }

            /**
             * Reached from the singleton subtypes through super(null).
             */
            public Media(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Image attachment. mimetype and thumbnailUri are required; uri and filename default
             * to the empty string, and width, height and expire-time default to 0.
             */
            @Serializable
            public static final class Image extends RemoteNotification.Message.Media {
                /**
                 * Exposes Image.$serializer; the sealed Media serializers reference that INSTANCE
                 * directly.
                 */
                public static final RemoteNotification.Message.Media.Image.Companion Companion = new RemoteNotification.Message.Media.Image.Companion(null);
                private final String mimeType;
                private final String thumbnailUri;
                private final String uri;
                private final String filename;
                private final int width;
                private final int height;
                /**
                 * Serial name expire-time; 0 when absent.
                 */
                private final long expireTime;

                /**
                 * Returns thumbnailUri, not the imageUri field decoded by the base.
                 */
                @Override
                public String getImageUri() {
                    return this.thumbnailUri;
                }

                /**
                 * The base handles bit 1 (imageUri). Bits 2 (mimetype) and 4 (thumbnailUri) are
                 * required; 8 uri, 16 filename, 32 width, 64 height and 128 expire-time are
                 * optional. Example: seen = 2|4 = 6 yields an Image with empty uri and filename,
                 * width and height 0 and expireTime 0.
                 */
                public Image(int seen, String imageUri, String mimeType, String thumbnailUri, String uri, String filename, int width, int height, long expireTime, SerializationConstructorMarker marker) {
                    super(seen, imageUri, null);
                    if ((seen & 2) == 0) {
                        // The message uses the serial name mimetype, not the field name, so it
                        // matches the encoded key.
                        throw new MissingFieldException("mimetype");
                    }
                    this.mimeType = mimeType;
                    if ((seen & 4) == 0) {
                        throw new MissingFieldException("thumbnailUri");
                    }
                    this.thumbnailUri = thumbnailUri;
                    if ((seen & 8) != 0) {
                        this.uri = uri;
                    } else {
                        this.uri = "";
                    }

                    if ((seen & 16) != 0) {
                        this.filename = filename;
                    } else {
                        this.filename = "";
                    }

                    if ((seen & 32) != 0) {
                        this.width = width;
                    } else {
                        this.width = 0;
                    }

                    if ((seen & 64) != 0) {
                        this.height = height;
                    } else {
                        this.height = 0;
                    }

                    if ((seen & 128) != 0) {
                        this.expireTime = expireTime;
                    } else {
                        this.expireTime = 0L;
                    }

                }

                /**
                 * Writes the base element first, so index 0 precedes the subtype's indices 1 to 7.
                 * The required mimetype and thumbnailUri are always written; the rest follow the
                 * skip-when-default rule.
                 */
                public static final void writeImage(RemoteNotification.Message.Media.Image self, CompositeEncoder output, SerialDescriptor serialDesc) {
                    RemoteNotification.Message.Media.writeMedia(self, output, serialDesc);
                    output.encodeStringElement(serialDesc, 1, self.mimeType);
                    output.encodeStringElement(serialDesc, 2, self.thumbnailUri);
                    if (!Intrinsics.areEqual(self.uri, "") || output.shouldEncodeElementDefault(serialDesc, 3)) {
                        output.encodeStringElement(serialDesc, 3, self.uri);
                    }

                    if (!Intrinsics.areEqual(self.filename, "") || output.shouldEncodeElementDefault(serialDesc, 4)) {
                        output.encodeStringElement(serialDesc, 4, self.filename);
                    }

                    if (self.width != 0 || output.shouldEncodeElementDefault(serialDesc, 5)) {
                        output.encodeIntElement(serialDesc, 5, self.width);
                    }

                    if (self.height != 0 || output.shouldEncodeElementDefault(serialDesc, 6)) {
                        output.encodeIntElement(serialDesc, 6, self.height);
                    }

                    if (self.expireTime != 0L || output.shouldEncodeElementDefault(serialDesc, 7)) {
                        output.encodeLongElement(serialDesc, 7, self.expireTime);
                    }

                }

                /**
                 * Compares the seven Image fields. The base imageUri is not compared, so two
                 * Images that differ only in the decoded imageUri are equal.
                 */
                @Override
                public boolean equals(Object other) {
                    if (this != other) {
                        if (other instanceof RemoteNotification.Message.Media.Image) {
                            RemoteNotification.Message.Media.Image image = (RemoteNotification.Message.Media.Image) other;
                            if (Intrinsics.areEqual(this.mimeType, image.mimeType) && Intrinsics.areEqual(this.thumbnailUri, image.thumbnailUri) && Intrinsics.areEqual(this.uri, image.uri) && Intrinsics.areEqual(this.filename, image.filename) && this.width == image.width && this.height == image.height && this.expireTime == image.expireTime) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                }

                /**
                 * Folds the same seven fields as equals, multiplying by 31 and using 0 for null.
                 * The result feeds Message.hashCode through the media list.
                 */
                @Override
                public int hashCode() {
                    int result = 0;
                    result = result * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
                    result = result * 31 + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
                    result = result * 31 + (this.uri != null ? this.uri.hashCode() : 0);
                    result = result * 31 + (this.filename != null ? this.filename.hashCode() : 0);
                    result = result * 31 + Integer.hashCode(this.width);
                    result = result * 31 + Integer.hashCode(this.height);
                    result = result * 31 + Long.hashCode(this.expireTime);
                    return result;
                }

                @Override
                public String toString() {
                    return "Image(mimeType=" + this.mimeType + ", thumbnailUri=" + this.thumbnailUri + ", uri=" + this.uri + ", filename=" + this.filename + ", width=" + this.width + ", height=" + this.height + ", expireTime=" + this.expireTime + ')';
                }

                public static final class Companion {
                    private Companion() {
                    }

                    public Companion(DefaultConstructorMarker marker) {
                        this();
                    }

                    public final KSerializer<RemoteNotification.Message.Media.Image> serializer() {
                        return $serializer.INSTANCE;
                    }
                }

                /**
                 * Serializer for Image, used both through Image.Companion and as an entry in every
                 * sealed Media serializer.
                 */
                public static final class $serializer implements GeneratedSerializer<RemoteNotification.Message.Media.Image> {
                    public static final $serializer INSTANCE = new $serializer();
                    private static final SerialDescriptor $$serialDesc;

                    static {
                        // Eight elements: the base imageUri at 0, then the seven Image fields.
                        // Each subtype is encoded as one flat structure, so the base element is
                        // repeated in every subtype descriptor.
                        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Image",
                                INSTANCE, 8);
                        descriptor.addElement("imageUri", true);
                        // mimetype and thumbnailUri are marked required (false); the rest are
                        // optional.
                        descriptor.addElement("mimetype", false);
                        descriptor.addElement("thumbnailUri", false);
                        descriptor.addElement("uri", true);
                        descriptor.addElement("filename", true);
                        descriptor.addElement("width", true);
                        descriptor.addElement("height", true);
                        descriptor.addElement("expire-time", true);
                        $$serialDesc = descriptor;
                    }

                    private $serializer() {
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // Slots 0 to 4 are Strings, 5 and 6 Ints (chained assignment) and 7 a
                        // Long, matching the descriptor indices.
                        KSerializer[] serializers = new KSerializer[8];
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        serializers[0] = stringSerializer;
                        serializers[1] = stringSerializer;
                        serializers[2] = stringSerializer;
                        serializers[3] = stringSerializer;
                        serializers[4] = stringSerializer;
                        serializers[6] = serializers[5] = IntSerializer.INSTANCE;
                        serializers[7] = LongSerializer.INSTANCE;
                        return serializers;
                    }

                    /**
                     * Same scheme as the other serializers: indices are collected into locals and
                     * seen bits, then the deserializing constructor applies required checks and
                     * defaults.
                     */
                    @Override
                    public RemoteNotification.Message.Media.Image deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeDecoder composite = decoder.beginStructure(descriptor);
                        String imageUri;
                        int seen;
                        int height;
                        int width;
                        String uri;
                        String filename;
                        String thumbnailUri;
                        String mimeType;
                        long expireTime;
                        if (!composite.decodeSequentially()) {
                            imageUri = null;
                            uri = null;
                            filename = null;
                            thumbnailUri = null;
                            mimeType = null;
                            width = 0;
                            expireTime = 0L;
                            seen = 0;
                            height = 0;
                            while (true) {
                                int index = composite.decodeElementIndex(descriptor);
                                switch (index) {
                                    case -1:
                                        // This break only exits the switch; the break after it
                                        // ends the loop on -1.
                                        break;
                                    case 0:
                                        imageUri = composite.decodeStringElement(descriptor, 0);
                                        seen |= 1;
                                        continue;
                                    case 1:
                                        mimeType = composite.decodeStringElement(descriptor, 1);
                                        seen |= 2;
                                        continue;
                                    case 2:
                                        thumbnailUri = composite.decodeStringElement(descriptor, 2);
                                        seen |= 4;
                                        continue;
                                    case 3:
                                        uri = composite.decodeStringElement(descriptor, 3);
                                        seen |= 8;
                                        continue;
                                    case 4:
                                        filename = composite.decodeStringElement(descriptor, 4);
                                        seen |= 16;
                                        continue;
                                    case 5:
                                        width = composite.decodeIntElement(descriptor, 5);
                                        seen |= 32;
                                        continue;
                                    case 6:
                                        height = composite.decodeIntElement(descriptor, 6);
                                        seen |= 64;
                                        continue;
                                    case 7:
                                        expireTime = composite.decodeLongElement(descriptor, 7);
                                        seen |= 128;
                                        continue;
                                    default:
                                        // Any index above 7 fails the whole media entry, and with
                                        // it the Message decode.
                                        throw new UnknownFieldException(index);
                                }
                                break;
                            }
                        } else {
                            imageUri = composite.decodeStringElement(descriptor, 0);
                            mimeType = composite.decodeStringElement(descriptor, 1);
                            thumbnailUri = composite.decodeStringElement(descriptor, 2);
                            uri = composite.decodeStringElement(descriptor, 3);
                            filename = composite.decodeStringElement(descriptor, 4);
                            width = composite.decodeIntElement(descriptor, 5);
                            height = composite.decodeIntElement(descriptor, 6);
                            expireTime = composite.decodeLongElement(descriptor, 7);
                            // All bits are set because the sequential path read every element.
                            seen = Integer.MAX_VALUE;
                        }
                        composite.endStructure(descriptor);
                        // The decoded imageUri is passed to the base even though getImageUri() on
                        // an Image returns thumbnailUri.
                        return new RemoteNotification.Message.Media.Image(seen, imageUri, mimeType, thumbnailUri, uri, filename, width, height, expireTime, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return $$serialDesc;
                    }

                    @Override
                    public void serialize(Encoder encoder, RemoteNotification.Message.Media.Image value) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeEncoder composite = encoder.beginStructure(descriptor);
                        RemoteNotification.Message.Media.Image.writeImage(value, composite, descriptor);
                        composite.endStructure(descriptor);
                    }
                }
            }

            /**
             * Video attachment. It resembles Image but adds a required float duration at index 5,
             * which shifts width, height and expire-time to indices 6, 7 and 8.
             */
            @Serializable
            public static final class Video extends RemoteNotification.Message.Media {
                /**
                 * Exposes Video.$serializer; the sealed Media serializers reference that INSTANCE
                 * directly.
                 */
                public static final RemoteNotification.Message.Media.Video.Companion Companion = new RemoteNotification.Message.Media.Video.Companion(null);
                private final String mimeType;
                private final String thumbnailUri;
                private final String uri;
                private final String filename;
                /**
                 * Serial name duration; required for Video.
                 */
                private final float duration;
                private final int width;
                private final int height;
                private final long expireTime;

                /**
                 * Returns thumbnailUri, like Image, so writeMedia writes the thumbnail at index 0.
                 */
                @Override
                public String getImageUri() {
                    return this.thumbnailUri;
                }

                /**
                 * Required bits are 2 (mimetype), 4 (thumbnailUri) and 32 (duration); 8, 16, 64,
                 * 128 and 256 are optional. The smallest mask that constructs is 2|4|32 = 38; a
                 * mask of 6 throws for duration.
                 */
                public Video(int seen, String imageUri, String mimeType, String thumbnailUri, String uri, String filename, float duration, int width, int height, long expireTime, SerializationConstructorMarker marker) {
                    super(seen, imageUri, null);
                    if ((seen & 2) == 0) {
                        throw new MissingFieldException("mimetype");
                    }
                    this.mimeType = mimeType;
                    if ((seen & 4) == 0) {
                        throw new MissingFieldException("thumbnailUri");
                    }
                    this.thumbnailUri = thumbnailUri;
                    if ((seen & 8) != 0) {
                        this.uri = uri;
                    } else {
                        this.uri = "";
                    }

                    if ((seen & 16) != 0) {
                        this.filename = filename;
                    } else {
                        this.filename = "";
                    }

                    // The duration check sits between the optional filename and width checks
                    // because the checks follow descriptor order.
                    if ((seen & 32) == 0) {
                        throw new MissingFieldException("duration");
                    }
                    this.duration = duration;
                    if ((seen & 64) != 0) {
                        this.width = width;
                    } else {
                        this.width = 0;
                    }

                    if ((seen & 128) != 0) {
                        this.height = height;
                    } else {
                        this.height = 0;
                    }

                    if ((seen & 256) != 0) {
                        this.expireTime = expireTime;
                    } else {
                        this.expireTime = 0L;
                    }
                }

                /**
                 * Writes the base element first, then the Video fields in index order with the
                 * usual default skipping.
                 */
                public static final void writeVideo(RemoteNotification.Message.Media.Video self, CompositeEncoder output, SerialDescriptor serialDesc) {
                    RemoteNotification.Message.Media.writeMedia(self, output, serialDesc);
                    output.encodeStringElement(serialDesc, 1, self.mimeType);
                    output.encodeStringElement(serialDesc, 2, self.thumbnailUri);
                    if (!Intrinsics.areEqual(self.uri, "") || output.shouldEncodeElementDefault(serialDesc, 3)) {
                        output.encodeStringElement(serialDesc, 3, self.uri);
                    }

                    if (!Intrinsics.areEqual(self.filename, "") || output.shouldEncodeElementDefault(serialDesc, 4)) {
                        output.encodeStringElement(serialDesc, 4, self.filename);
                    }

                    // duration is required, so it is written unconditionally, including a value of
                    // 0.0.
                    output.encodeFloatElement(serialDesc, 5, self.duration);
                    if (self.width != 0 || output.shouldEncodeElementDefault(serialDesc, 6)) {
                        output.encodeIntElement(serialDesc, 6, self.width);
                    }

                    if (self.height != 0 || output.shouldEncodeElementDefault(serialDesc, 7)) {
                        output.encodeIntElement(serialDesc, 7, self.height);
                    }

                    if (self.expireTime != 0L || output.shouldEncodeElementDefault(serialDesc, 8)) {
                        output.encodeLongElement(serialDesc, 8, self.expireTime);
                    }

                }

                /**
                 * Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike the
                 * == operator. The base imageUri is not compared.
                 */
                @Override
                public boolean equals(Object other) {
                    if (this != other) {
                        if (other instanceof RemoteNotification.Message.Media.Video) {
                            RemoteNotification.Message.Media.Video video = (RemoteNotification.Message.Media.Video) other;
                            if (Intrinsics.areEqual(this.mimeType, video.mimeType) && Intrinsics.areEqual(this.thumbnailUri, video.thumbnailUri) && Intrinsics.areEqual(this.uri, video.uri) && Intrinsics.areEqual(this.filename, video.filename) && Float.compare(this.duration, video.duration) == 0 && this.width == video.width && this.height == video.height && this.expireTime == video.expireTime) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                }

                /**
                 * Float.hashCode uses the float's bit pattern, which is consistent with the
                 * Float.compare check in equals.
                 */
                @Override
                public int hashCode() {
                    int result = 0;
                    result = result * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
                    result = result * 31 + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
                    result = result * 31 + (this.uri != null ? this.uri.hashCode() : 0);
                    result = result * 31 + (this.filename != null ? this.filename.hashCode() : 0);
                    result = result * 31 + Float.hashCode(this.duration);
                    result = result * 31 + Integer.hashCode(this.width);
                    result = result * 31 + Integer.hashCode(this.height);
                    result = result * 31 + Long.hashCode(this.expireTime);
                    return result;
                }

                @Override
                public String toString() {
                    return "Video(mimeType=" + this.mimeType + ", thumbnailUri=" + this.thumbnailUri + ", uri=" + this.uri + ", filename=" + this.filename + ", duration=" + this.duration + ", width=" + this.width + ", height=" + this.height + ", expireTime=" + this.expireTime + ')';
                }

                public static final class Companion {
                    private Companion() {
                    }

                    public Companion(DefaultConstructorMarker marker) {
                        this();
                    }

                    public final KSerializer<RemoteNotification.Message.Media.Video> serializer() {
                        return $serializer.INSTANCE;
                    }
                }

                /**
                 * Serializer for Video, paired with Video in every sealed Media serializer.
                 */
                public static final class $serializer implements GeneratedSerializer<RemoteNotification.Message.Media.Video> {
                    public static final $serializer INSTANCE = new $serializer();
                    private static final SerialDescriptor $$serialDesc;

                    static {
                        // Nine elements; duration at index 5 is marked required (false).
                        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Video",
                                INSTANCE, 9);
                        descriptor.addElement("imageUri", true);
                        descriptor.addElement("mimetype", false);
                        descriptor.addElement("thumbnailUri", false);
                        descriptor.addElement("uri", true);
                        descriptor.addElement("filename", true);
                        descriptor.addElement("duration", false);
                        descriptor.addElement("width", true);
                        descriptor.addElement("height", true);
                        descriptor.addElement("expire-time", true);
                        $$serialDesc = descriptor;
                    }

                    private $serializer() {
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // Slot 5 is FloatSerializer for duration; slots 6 and 7 share
                        // IntSerializer, and slot 8 is a Long.
                        KSerializer[] serializers = new KSerializer[9];
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        serializers[0] = stringSerializer;
                        serializers[1] = stringSerializer;
                        serializers[2] = stringSerializer;
                        serializers[3] = stringSerializer;
                        serializers[4] = stringSerializer;
                        serializers[5] = FloatSerializer.INSTANCE;
                        serializers[7] = serializers[6] = IntSerializer.INSTANCE;
                        serializers[8] = LongSerializer.INSTANCE;
                        return serializers;
                    }

                    /**
                     * Collects up to nine elements into locals and seen bits; the constructor then
                     * enforces mimetype, thumbnailUri and duration.
                     */
                    @Override
                    public RemoteNotification.Message.Media.Video deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeDecoder composite = decoder.beginStructure(descriptor);
                        boolean decodeSequentially = composite.decodeSequentially();
                        int seen = 0;
                        String imageUri;
                        int height;
                        int width;
                        float duration;
                        String uri;
                        String filename;
                        String thumbnailUri;
                        String mimeType;
                        long expireTime;
                        if (!decodeSequentially) {
                            imageUri = null;
                            uri = null;
                            filename = null;
                            thumbnailUri = null;
                            mimeType = null;
                            expireTime = 0L;
                            width = 0;
                            duration = 0.0F;
                            height = 0;
                            while (true) {
                                int index = composite.decodeElementIndex(descriptor);
                                switch (index) {
                                    case -1:
                                        // This break only exits the switch; the break after it
                                        // ends the loop.
                                        break;
                                    case 0:
                                        imageUri = composite.decodeStringElement(descriptor, 0);
                                        seen |= 1;
                                        continue;
                                    case 1:
                                        mimeType = composite.decodeStringElement(descriptor, 1);
                                        seen |= 2;
                                        continue;
                                    case 2:
                                        thumbnailUri = composite.decodeStringElement(descriptor, 2);
                                        seen |= 4;
                                        continue;
                                    case 3:
                                        uri = composite.decodeStringElement(descriptor, 3);
                                        seen |= 8;
                                        continue;
                                    case 4:
                                        filename = composite.decodeStringElement(descriptor, 4);
                                        seen |= 16;
                                        continue;
                                    case 5:
                                        duration = composite.decodeFloatElement(descriptor, 5);
                                        seen |= 32;
                                        continue;
                                    case 6:
                                        width = composite.decodeIntElement(descriptor, 6);
                                        seen |= 64;
                                        continue;
                                    case 7:
                                        height = composite.decodeIntElement(descriptor, 7);
                                        seen |= 128;
                                        continue;
                                    case 8:
                                        expireTime = composite.decodeLongElement(descriptor, 8);
                                        seen |= 256;
                                        continue;
                                    default:
                                        // An index outside 0 to 8 aborts decoding.
                                        throw new UnknownFieldException(index);
                                }
                                break;
                            }
                        } else {
                            imageUri = composite.decodeStringElement(descriptor, 0);
                            mimeType = composite.decodeStringElement(descriptor, 1);
                            thumbnailUri = composite.decodeStringElement(descriptor, 2);
                            uri = composite.decodeStringElement(descriptor, 3);
                            filename = composite.decodeStringElement(descriptor, 4);
                            duration = composite.decodeFloatElement(descriptor, 5);
                            width = composite.decodeIntElement(descriptor, 6);
                            height = composite.decodeIntElement(descriptor, 7);
                            expireTime = composite.decodeLongElement(descriptor, 8);
                            // All bits are set because every element was read in order.
                            seen = Integer.MAX_VALUE;
                        }
                        composite.endStructure(descriptor);
                        // The argument order follows the descriptor indices, with duration between
                        // filename and width.
                        return new RemoteNotification.Message.Media.Video(seen, imageUri, mimeType, thumbnailUri, uri, filename, duration, width, height, expireTime, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return $$serialDesc;
                    }

                    @Override
                    public void serialize(Encoder encoder, RemoteNotification.Message.Media.Video value) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeEncoder composite = encoder.beginStructure(descriptor);
                        RemoteNotification.Message.Media.Video.writeVideo(value, composite, descriptor);
                        composite.endStructure(descriptor);
                    }
                }
            }

            /**
             * Audio attachment without a thumbnail. uri is required, and duration is optional with
             * a default of 0.0. getImageUri() is not overridden, so it returns the decoded base
             * imageUri or the empty string.
             */
            @Serializable
            public static final class Audio extends RemoteNotification.Message.Media {
                /**
                 * Exposes Audio.$serializer; the sealed Media serializers reference that INSTANCE
                 * directly.
                 */
                public static final RemoteNotification.Message.Media.Audio.Companion Companion = new RemoteNotification.Message.Media.Audio.Companion(null);
                private final String mimeType;
                private final String uri;
                private final String filename;
                private final float duration;
                private final long expireTime;

                /**
                 * Required bits are 2 (mimetype) and 4 (uri); 8 filename, 16 duration and 32
                 * expire-time are optional. Example: seen = 2|4|16 = 22 keeps the decoded duration
                 * but leaves filename empty and expireTime 0.
                 */
                public Audio(int seen, String imageUri, String mimeType, String uri, String filename, float duration, long expireTime, SerializationConstructorMarker marker) {
                    super(seen, imageUri, null);
                    if ((seen & 2) == 0) {
                        throw new MissingFieldException("mimetype");
                    }
                    this.mimeType = mimeType;
                    if ((seen & 4) == 0) {
                        throw new MissingFieldException("uri");
                    }
                    this.uri = uri;
                    if ((seen & 8) != 0) {
                        this.filename = filename;
                    } else {
                        this.filename = "";
                    }

                    if ((seen & 16) != 0) {
                        this.duration = duration;
                    } else {
                        this.duration = 0.0F;
                    }

                    if ((seen & 32) != 0) {
                        this.expireTime = expireTime;
                    } else {
                        this.expireTime = 0L;
                    }

                }

                /**
                 * Writes the base imageUri from the stored field, since Audio does not override
                 * getImageUri(), then the Audio fields in index order.
                 */
                public static final void writeAudio(RemoteNotification.Message.Media.Audio self, CompositeEncoder output, SerialDescriptor serialDesc) {
                    RemoteNotification.Message.Media.writeMedia(self, output, serialDesc);
                    output.encodeStringElement(serialDesc, 1, self.mimeType);
                    output.encodeStringElement(serialDesc, 2, self.uri);
                    if (!Intrinsics.areEqual(self.filename, "") || output.shouldEncodeElementDefault(serialDesc, 3)) {
                        output.encodeStringElement(serialDesc, 3, self.filename);
                    }

                    // Uses primitive != on floats, so a duration of 0.0 or -0.0 is omitted unless
                    // defaults are requested. Either value decodes back as 0.0.
                    if (self.duration != 0.0F || output.shouldEncodeElementDefault(serialDesc, 4)) {
                        output.encodeFloatElement(serialDesc, 4, self.duration);
                    }

                    if (self.expireTime != 0L || output.shouldEncodeElementDefault(serialDesc, 5)) {
                        output.encodeLongElement(serialDesc, 5, self.expireTime);
                    }

                }

                /**
                 * Compares mimeType, uri, filename, duration via Float.compare, and expireTime.
                 * The base imageUri is not compared.
                 */
                @Override
                public boolean equals(Object other) {
                    if (this != other) {
                        if (other instanceof RemoteNotification.Message.Media.Audio) {
                            RemoteNotification.Message.Media.Audio audio = (RemoteNotification.Message.Media.Audio) other;
                            if (Intrinsics.areEqual(this.mimeType, audio.mimeType) && Intrinsics.areEqual(this.uri, audio.uri) && Intrinsics.areEqual(this.filename, audio.filename) && Float.compare(this.duration, audio.duration) == 0 && this.expireTime == audio.expireTime) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                }

                /**
                 * Folds the five Audio fields, the same set as equals.
                 */
                @Override
                public int hashCode() {
                    int result = 0;
                    result = result * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
                    result = result * 31 + (this.uri != null ? this.uri.hashCode() : 0);
                    result = result * 31 + (this.filename != null ? this.filename.hashCode() : 0);
                    result = result * 31 + Float.hashCode(this.duration);
                    result = result * 31 + Long.hashCode(this.expireTime);
                    return result;
                }

                @Override
                public String toString() {
                    return "Audio(mimeType=" + this.mimeType + ", uri=" + this.uri + ", filename=" + this.filename + ", duration=" + this.duration + ", expireTime=" + this.expireTime + ')';
                }

                public static final class Companion {
                    private Companion() {
                    }

                    public Companion(DefaultConstructorMarker marker) {
                        this();
                    }

                    public final KSerializer<RemoteNotification.Message.Media.Audio> serializer() {
                        return $serializer.INSTANCE;
                    }
                }

                /**
                 * Serializer for Audio, paired with Audio in every sealed Media serializer.
                 */
                public static final class $serializer implements GeneratedSerializer<RemoteNotification.Message.Media.Audio> {
                    public static final $serializer INSTANCE = new $serializer();
                    private static final SerialDescriptor $$serialDesc;

                    static {
                        // Six elements: imageUri, mimetype, uri, filename, duration and
                        // expire-time; only mimetype and uri are required.
                        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Audio",
                                INSTANCE, 6);
                        descriptor.addElement("imageUri", true);
                        descriptor.addElement("mimetype", false);
                        descriptor.addElement("uri", false);
                        descriptor.addElement("filename", true);
                        descriptor.addElement("duration", true);
                        descriptor.addElement("expire-time", true);
                        $$serialDesc = descriptor;
                    }

                    private $serializer() {
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // Slots 0 to 3 are Strings, slot 4 is a Float and slot 5 a Long, in
                        // descriptor order.
                        KSerializer[] serializers = new KSerializer[6];
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        serializers[0] = stringSerializer;
                        serializers[1] = stringSerializer;
                        serializers[2] = stringSerializer;
                        serializers[3] = stringSerializer;
                        serializers[4] = FloatSerializer.INSTANCE;
                        serializers[5] = LongSerializer.INSTANCE;
                        return serializers;
                    }

                    /**
                     * Collects up to six elements; the constructor then enforces mimetype and uri.
                     */
                    @Override
                    public RemoteNotification.Message.Media.Audio deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeDecoder composite = decoder.beginStructure(descriptor);
                        String imageUri;
                        int seen;
                        String filename;
                        float duration;
                        String uri;
                        String mimeType;
                        long expireTime;
                        if (!composite.decodeSequentially()) {
                            imageUri = null;
                            uri = null;
                            mimeType = null;
                            expireTime = 0L;
                            filename = null;
                            duration = 0.0F;
                            seen = 0;
                            while (true) {
                                int index = composite.decodeElementIndex(descriptor);
                                switch (index) {
                                    case -1:
                                        // This break only exits the switch; the break after it
                                        // ends the loop.
                                        break;
                                    case 0:
                                        imageUri = composite.decodeStringElement(descriptor, 0);
                                        seen |= 1;
                                        continue;
                                    case 1:
                                        mimeType = composite.decodeStringElement(descriptor, 1);
                                        seen |= 2;
                                        continue;
                                    case 2:
                                        uri = composite.decodeStringElement(descriptor, 2);
                                        seen |= 4;
                                        continue;
                                    case 3:
                                        filename = composite.decodeStringElement(descriptor, 3);
                                        seen |= 8;
                                        continue;
                                    case 4:
                                        duration = composite.decodeFloatElement(descriptor, 4);
                                        seen |= 16;
                                        continue;
                                    case 5:
                                        expireTime = composite.decodeLongElement(descriptor, 5);
                                        seen |= 32;
                                        continue;
                                    default:
                                        // An index outside 0 to 5 aborts decoding.
                                        throw new UnknownFieldException(index);
                                }
                                break;
                            }
                        } else {
                            imageUri = composite.decodeStringElement(descriptor, 0);
                            mimeType = composite.decodeStringElement(descriptor, 1);
                            uri = composite.decodeStringElement(descriptor, 2);
                            filename = composite.decodeStringElement(descriptor, 3);
                            duration = composite.decodeFloatElement(descriptor, 4);
                            expireTime = composite.decodeLongElement(descriptor, 5);
                            // All bits are set because every element was read in order.
                            seen = Integer.MAX_VALUE;
                        }
                        composite.endStructure(descriptor);
                        return new RemoteNotification.Message.Media.Audio(seen, imageUri, mimeType, uri, filename, duration, expireTime, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return $$serialDesc;
                    }

                    @Override
                    public void serialize(Encoder encoder, RemoteNotification.Message.Media.Audio value) {
                        SerialDescriptor descriptor = $$serialDesc;
                        CompositeEncoder composite = encoder.beginStructure(descriptor);
                        RemoteNotification.Message.Media.Audio.writeAudio(value, composite, descriptor);
                        composite.endStructure(descriptor);
                    }
                }
            }

            /**
             * Payload-free media marker. INSTANCE is its only object, and ObjectSerializer encodes
             * it as an empty structure. Its imageUri is always the empty string set by the private
             * base constructor.
             */
            @Serializable
            public static final class File extends RemoteNotification.Message.Media {
                public static final RemoteNotification.Message.Media.File INSTANCE = new RemoteNotification.Message.Media.File();

                /**
                 * Returns the bare type name. The singleton subtypes do not override equals or
                 * hashCode, so they compare by identity.
                 */
                @Override
                public String toString() {
                    return "File";
                }

                /**
                 * Private so INSTANCE stays unique; null selects the base marker constructor.
                 */
                private File() {
                    super(null);
                }

                /**
                 * The serial name must match the one listed for File in Media.Companion and in the
                 * Message serializer code, since the sealed serializer finds subtypes by that
                 * name.
                 */
                public final KSerializer<RemoteNotification.Message.Media.File> serializer() {
                    return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File", RemoteNotification.Message.Media.File.INSTANCE);
                }
            }

            /**
             * Payload-free marker for an imote attachment; like File, it is a single instance with
             * an empty imageUri.
             */
            @Serializable
            public static final class Imote extends RemoteNotification.Message.Media {
                public static final RemoteNotification.Message.Media.Imote INSTANCE = new RemoteNotification.Message.Media.Imote();

                /**
                 * Returns the bare type name; identity equality applies.
                 */
                @Override
                public String toString() {
                    return "Imote";
                }

                private Imote() {
                    super(null);
                }

                /**
                 * The serial name must match the Imote entry in every sealed Media serializer.
                 */
                public final KSerializer<RemoteNotification.Message.Media.Imote> serializer() {
                    return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote", RemoteNotification.Message.Media.Imote.INSTANCE);
                }
            }

            /**
             * Payload-free marker for a reply attachment; the only instance is INSTANCE.
             */
            @Serializable
            public static final class Reply extends RemoteNotification.Message.Media {
                public static final RemoteNotification.Message.Media.Reply INSTANCE = new RemoteNotification.Message.Media.Reply();

                /**
                 * Returns the bare type name; equality and hash come from Object.
                 */
                @Override
                public String toString() {
                    return "Reply";
                }

                private Reply() {
                    super(null);
                }

                /**
                 * The serial name must match the Reply entry in every sealed Media serializer.
                 */
                public final KSerializer<RemoteNotification.Message.Media.Reply> serializer() {
                    return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply", RemoteNotification.Message.Media.Reply.INSTANCE);
                }
            }

            /**
             * Payload-free marker for a forwarded attachment; the only instance is INSTANCE.
             */
            @Serializable
            public static final class Forward extends RemoteNotification.Message.Media {
                public static final RemoteNotification.Message.Media.Forward INSTANCE = new RemoteNotification.Message.Media.Forward();

                @Override
                public String toString() {
                    return "Forward";
                }

                /**
                 * Private so that decoding and code both share INSTANCE.
                 */
                private Forward() {
                    super(null);
                }

                /**
                 * The serial name must match the Forward entry in every sealed Media serializer.
                 */
                public final KSerializer<RemoteNotification.Message.Media.Forward> serializer() {
                    return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward", RemoteNotification.Message.Media.Forward.INSTANCE);
                }
            }

            /**
             * Payload-free marker for an OgpLink attachment; the only instance is INSTANCE.
             */
            @Serializable
            public static final class OgpLink extends RemoteNotification.Message.Media {
                public static final RemoteNotification.Message.Media.OgpLink INSTANCE = new RemoteNotification.Message.Media.OgpLink();

                @Override
                public String toString() {
                    return "OgpLink";
                }

                /**
                 * Private so INSTANCE stays unique.
                 */
                private OgpLink() {
                    super(null);
                }

                /**
                 * The serial name must match the OgpLink entry in every sealed Media serializer.
                 */
                public final KSerializer<RemoteNotification.Message.Media.OgpLink> serializer() {
                    return new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink", RemoteNotification.Message.Media.OgpLink.INSTANCE);
                }
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                /**
                 * Builds a new SealedClassSerializer on each call. Its eight KClass entries and
                 * eight serializers are matched by position, so adding a subtype means inserting
                 * it at the same position in both arrays here and in every inline copy in
                 * Message's serializer code. The three data subtypes use their shared $serializer
                 * singletons; the five markers get fresh ObjectSerializers.
                 */
                public final KSerializer<RemoteNotification.Message.Media> serializer() {
                    return new SealedClassSerializer<>(
                            "app.midetra.data.remote_notification.RemoteNotification.Message.Media",
                            Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.class),
                            new KClass[]{
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Image.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Video.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Audio.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.File.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Imote.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Reply.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Forward.class),
                                    Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.OgpLink.class)
                            },
                            new KSerializer[]{
                                    RemoteNotification.Message.Media.Image.$serializer.INSTANCE,
                                    RemoteNotification.Message.Media.Video.$serializer.INSTANCE,
                                    RemoteNotification.Message.Media.Audio.$serializer.INSTANCE,
                                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File", RemoteNotification.Message.Media.File.INSTANCE),
                                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote", RemoteNotification.Message.Media.Imote.INSTANCE),
                                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply", RemoteNotification.Message.Media.Reply.INSTANCE),
                                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward", RemoteNotification.Message.Media.Forward.INSTANCE),
                                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink", RemoteNotification.Message.Media.OgpLink.INSTANCE)
                            });
                }
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Returns the shared Message serializer that the root sealed serializer also uses.
             */
            public final KSerializer<RemoteNotification.Message> serializer() {
                return $serializer.INSTANCE;
            }
        }

        /**
         * Serializer for Message. Its 13 descriptor indices drive childSerializers, deserialize,
         * the constructor's seen bits and writeMessage.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.Message> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Thirteen elements; the required flags (false) line up with the
                // MissingFieldException checks in the deserializing constructor.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.Message",
                        INSTANCE, 13);
                descriptor.addElement("message_id", false);
                descriptor.addElement("message_data", false);
                // medias is optional, and the constructor substitutes an empty list when it is
                // missing.
                descriptor.addElement("medias", true);
                // The serial name sender maps to the senderMsisdn field, not to senderId.
                descriptor.addElement("sender", false);
                descriptor.addElement("body", false);
                descriptor.addElement("sender_id", false);
                descriptor.addElement("badge", true);
                descriptor.addElement("sound", false);
                descriptor.addElement("title", false);
                descriptor.addElement("dialog_id", false);
                // url_to_open, id and groupId are the optional trailing elements; badge at index 6
                // is the only other optional one besides medias.
                descriptor.addElement("url_to_open", true);
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // Thirteen slots in descriptor order. Index 1 is the MessageData serializer, and
                // index 2 repeats the inline sealed Media list serializer.
                KSerializer[] serializers = new KSerializer[13];
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[0] = stringSerializer;
                serializers[1] = MessageData.$serializer.INSTANCE;
                serializers[2] = new ArrayListSerializer<>(new SealedClassSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media",
                        Reflection.getOrCreateKotlinClass(Media.class),
                        new KClass[]{Reflection.getOrCreateKotlinClass(Media.Image.class), Reflection.getOrCreateKotlinClass(Media.Video.class),
                        Reflection.getOrCreateKotlinClass(Media.Audio.class), Reflection.getOrCreateKotlinClass(Media.File.class),
                        Reflection.getOrCreateKotlinClass(Media.Imote.class), Reflection.getOrCreateKotlinClass(Media.Reply.class),
                        Reflection.getOrCreateKotlinClass(Media.Forward.class), Reflection.getOrCreateKotlinClass(Media.OgpLink.class)},
                        new KSerializer[]{Media.Image.$serializer.INSTANCE, Media.Video.$serializer.INSTANCE,
                        Media.Audio.$serializer.INSTANCE,
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File",
                        Media.File.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote",
                        Media.Imote.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply",
                        Media.Reply.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward",
                        Media.Forward.INSTANCE),
                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink",
                        Media.OgpLink.INSTANCE)}));
                serializers[3] = stringSerializer;
                serializers[4] = stringSerializer;
                serializers[5] = stringSerializer;
                serializers[6] = IntSerializer.INSTANCE;
                serializers[7] = stringSerializer;
                serializers[8] = stringSerializer;
                serializers[9] = stringSerializer;
                serializers[10] = stringSerializer;
                // A chained assignment puts LongSerializer in slots 11 (id) and 12 (groupId).
                serializers[12] = serializers[11] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Reads up to 13 elements into locals and records bits 2^0 through 2^12 in seen, then
             * hands them all to the deserializing constructor. media is held as a raw List and
             * cast when the constructor stores it.
             */
            @Override
            public RemoteNotification.Message deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                List media;
                String senderMsisdn;
                String sound;
                String body;
                String senderId;
                int badgeCount;
                String title;
                String dialogId;
                String urlToOpen;
                long id;
                long groupId;
                int seen;
                String messageId;
                MessageData messageData;
                if (!composite.decodeSequentially()) {
                    media = null;
                    body = null;
                    senderId = null;
                    title = null;
                    dialogId = null;
                    urlToOpen = null;
                    messageId = null;
                    senderMsisdn = null;
                    sound = null;
                    messageData = null;
                    id = 0L;
                    groupId = 0L;
                    seen = 0;
                    badgeCount = 0;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                // This break only exits the switch; the break after it ends the
                                // loop.
                                break;
                            case 0:
                                messageId = composite.decodeStringElement(descriptor, 0);
                                seen |= 1;
                                continue;
                            case 1:
                                // The current messageData local is passed as the previous value; a
                                // repeated index 1 simply overwrites it.
                                messageData = composite.decodeSerializableElement(descriptor, 1,
                                        MessageData.$serializer.INSTANCE, messageData);
                                seen |= 2;
                                continue;
                            case 2:
                                // A fresh list serializer is built each time this index appears,
                                // and the current media local is passed as the previous value.
                                media = (List) composite.decodeSerializableElement(descriptor, 2,
                                        new ArrayListSerializer(new SealedClassSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media",
                                        Reflection.getOrCreateKotlinClass(Media.class),
                                        new KClass[]{Reflection.getOrCreateKotlinClass(Media.Image.class), Reflection.getOrCreateKotlinClass(Media.Video.class),
                                        Reflection.getOrCreateKotlinClass(Media.Audio.class), Reflection.getOrCreateKotlinClass(Media.File.class),
                                        Reflection.getOrCreateKotlinClass(Media.Imote.class), Reflection.getOrCreateKotlinClass(Media.Reply.class),
                                        Reflection.getOrCreateKotlinClass(Media.Forward.class), Reflection.getOrCreateKotlinClass(Media.OgpLink.class)},
                                        new KSerializer[]{Media.Image.$serializer.INSTANCE,
                                        Media.Video.$serializer.INSTANCE, Media.Audio.$serializer.INSTANCE,
                                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File",
                                        Media.File.INSTANCE),
                                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote",
                                        Media.Imote.INSTANCE),
                                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply",
                                        Media.Reply.INSTANCE),
                                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward",
                                        Media.Forward.INSTANCE),
                                        new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink",
                                        Media.OgpLink.INSTANCE)})), media);
                                seen |= 4;
                                continue;
                            case 3:
                                // The sender element lands in senderMsisdn; sender_id at index 5
                                // lands in senderId.
                                senderMsisdn = composite.decodeStringElement(descriptor, 3);
                                seen |= 8;
                                continue;
                            case 4:
                                body = composite.decodeStringElement(descriptor, 4);
                                seen |= 16;
                                continue;
                            case 5:
                                senderId = composite.decodeStringElement(descriptor, 5);
                                seen |= 32;
                                continue;
                            case 6:
                                badgeCount = composite.decodeIntElement(descriptor, 6);
                                seen |= 64;
                                continue;
                            case 7:
                                sound = composite.decodeStringElement(descriptor, 7);
                                seen |= 128;
                                continue;
                            case 8:
                                title = composite.decodeStringElement(descriptor, 8);
                                seen |= 256;
                                continue;
                            case 9:
                                dialogId = composite.decodeStringElement(descriptor, 9);
                                seen |= 512;
                                continue;
                            case 10:
                                urlToOpen = composite.decodeStringElement(descriptor, 10);
                                seen |= 1024;
                                continue;
                            case 11:
                                id = composite.decodeLongElement(descriptor, 11);
                                seen |= 2048;
                                continue;
                            case 12:
                                groupId = composite.decodeLongElement(descriptor, 12);
                                seen |= 4096;
                                continue;
                            default:
                                // Any index outside 0 to 12 aborts the whole Message decode.
                                throw new UnknownFieldException(index);
                        }
                        break;
                    }
                } else {
                    // The sequential path reads all 13 elements in index order, with null as the
                    // previous value for the nested structures.
                    messageId = composite.decodeStringElement(descriptor, 0);
                    messageData = composite.decodeSerializableElement(descriptor, 1, MessageData.$serializer.INSTANCE, null);
                    media = (List) composite.decodeSerializableElement(descriptor, 2,
                            new ArrayListSerializer(new SealedClassSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media",
                            Reflection.getOrCreateKotlinClass(Media.class),
                            new KClass[]{Reflection.getOrCreateKotlinClass(Media.Image.class), Reflection.getOrCreateKotlinClass(Media.Video.class),
                            Reflection.getOrCreateKotlinClass(Media.Audio.class), Reflection.getOrCreateKotlinClass(Media.File.class),
                            Reflection.getOrCreateKotlinClass(Media.Imote.class), Reflection.getOrCreateKotlinClass(Media.Reply.class),
                            Reflection.getOrCreateKotlinClass(Media.Forward.class), Reflection.getOrCreateKotlinClass(Media.OgpLink.class)},
                            new KSerializer[]{Media.Image.$serializer.INSTANCE, Media.Video.$serializer.INSTANCE,
                            Media.Audio.$serializer.INSTANCE,
                            new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.File",
                            Media.File.INSTANCE),
                            new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Imote",
                            Media.Imote.INSTANCE),
                            new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Reply",
                            Media.Reply.INSTANCE),
                            new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.Forward",
                            Media.Forward.INSTANCE),
                            new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.Message.Media.OgpLink",
                            Media.OgpLink.INSTANCE)})), null);
                    senderMsisdn = composite.decodeStringElement(descriptor, 3);
                    body = composite.decodeStringElement(descriptor, 4);
                    senderId = composite.decodeStringElement(descriptor, 5);
                    badgeCount = composite.decodeIntElement(descriptor, 6);
                    sound = composite.decodeStringElement(descriptor, 7);
                    title = composite.decodeStringElement(descriptor, 8);
                    dialogId = composite.decodeStringElement(descriptor, 9);
                    urlToOpen = composite.decodeStringElement(descriptor, 10);
                    id = composite.decodeLongElement(descriptor, 11);
                    groupId = composite.decodeLongElement(descriptor, 12);
                    // All bits are set, so the constructor uses every decoded value and applies no
                    // defaults.
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                // The argument order follows the descriptor indices; the trailing null fills the
                // SerializationConstructorMarker slot.
                return new RemoteNotification.Message(seen, messageId, messageData, media, senderMsisdn, body, senderId, badgeCount, sound, title, dialogId, urlToOpen, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.Message value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                // Writing is delegated to the static writeMessage, which applies the
                // default-omission rules.
                RemoteNotification.Message.writeMessage(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }

        /**
         * Bits follow the descriptor indices: 1 message_id, 2 message_data, 4 medias, 8 sender, 16
         * body, 32 sender_id, 64 badge, 128 sound, 256 title, 512 dialog_id, 1024 url_to_open,
         * 2048 id, 4096 groupId. The required bits sum to 955. A mask lacking any of them throws
         * MissingFieldException naming the first missing one in check order.
         */
        public Message(int seen, String messageId, RemoteNotification.Message.MessageData messageData, List<? extends RemoteNotification.Message.Media> media, String senderMsisdn, String body, String senderId, int badgeCount, String sound, String title, String dialogId, String urlToOpen, long id, long groupId, SerializationConstructorMarker marker) {
            super(seen, null);
            if ((seen & 1) == 0) {
                throw new MissingFieldException("message_id");
            }
            this.messageId = messageId;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("message_data");
            }
            this.messageData = messageData;
            if ((seen & 4) != 0) {
                // An unchecked cast only: the decoded list object is stored as it is.
                this.media = (List<RemoteNotification.Message.Media>) media;
            } else {
                // Any empty list written by writeMessage is omitted, so decoding it back yields
                // this emptyList() value.
                this.media = CollectionsKt.emptyList();
            }

            if ((seen & 8) == 0) {
                throw new MissingFieldException("sender");
            }
            this.senderMsisdn = senderMsisdn;
            if ((seen & 16) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 32) == 0) {
                throw new MissingFieldException("sender_id");
            }
            this.senderId = senderId;
            if ((seen & 64) != 0) {
                this.badgeCount = badgeCount;
            } else {
                this.badgeCount = 0;
            }

            if ((seen & 128) == 0) {
                throw new MissingFieldException("sound");
            }
            this.sound = sound;
            if ((seen & 256) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            if ((seen & 512) == 0) {
                throw new MissingFieldException("dialog_id");
            }
            this.dialogId = dialogId;
            if ((seen & 1024) != 0) {
                this.urlToOpen = urlToOpen;
            } else {
                this.urlToOpen = "";
            }

            if ((seen & 2048) != 0) {
                this.id = id;
            } else {
                // hashCode() reads the eleven content fields assigned above, so the id has to be
                // derived after all of them.
                this.id = hashCode();
            }

            if ((seen & 4096) != 0) {
                this.groupId = groupId;
            } else {
                // senderId has already passed its required check above, so a decoded string is
                // present to hash here.
                this.groupId = senderId.hashCode();
            }

        }

        /**
         * Builds a Message in code. Every reference argument goes through
         * Intrinsics.checkNotNullParameter, which throws naming the parameter; badgeCount is a
         * primitive. id and groupId are always derived and cannot be passed in.
         */
        public Message(String messageId, RemoteNotification.Message.MessageData messageData, List<? extends RemoteNotification.Message.Media> media, String senderMsisdn, String body, String senderId, int badgeCount, String sound, String title, String dialogId, String urlToOpen) {
            super(null);
            Intrinsics.checkNotNullParameter(messageId, "messageId");
            Intrinsics.checkNotNullParameter(messageData, "messageData");
            Intrinsics.checkNotNullParameter(media, "media");
            Intrinsics.checkNotNullParameter(senderMsisdn, "senderMsisdn");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(senderId, "senderId");
            Intrinsics.checkNotNullParameter(sound, "sound");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(dialogId, "dialogId");
            Intrinsics.checkNotNullParameter(urlToOpen, "urlToOpen");
            this.messageId = messageId;
            this.messageData = messageData;
            this.media = (List<RemoteNotification.Message.Media>) media;
            this.senderMsisdn = senderMsisdn;
            this.body = body;
            this.senderId = senderId;
            this.badgeCount = badgeCount;
            this.sound = sound;
            this.title = title;
            this.dialogId = dialogId;
            this.urlToOpen = urlToOpen;
            // Must come after every content assignment because hashCode() reads them all.
            this.id = (long)this.hashCode();
            // The same expression as the decoding default, so a Message built in code and its
            // decoded copy share groupId.
            this.groupId = (long)senderId.hashCode();
        }

        /**
         * Compares the eleven content fields; id and groupId are excluded. The media comparison
         * follows List.equals, and the singleton media subtypes compare by identity.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.Message) {
                    RemoteNotification.Message message = (RemoteNotification.Message) other;
                    if (Intrinsics.areEqual(this.messageId, message.messageId) && Intrinsics.areEqual(this.messageData, message.messageData) && Intrinsics.areEqual(this.media, message.media) && Intrinsics.areEqual(this.senderMsisdn, message.senderMsisdn) && Intrinsics.areEqual(this.body, message.body) && Intrinsics.areEqual(this.senderId, message.senderId) && this.badgeCount == message.badgeCount && Intrinsics.areEqual(this.sound, message.sound) && Intrinsics.areEqual(this.title, message.title) && Intrinsics.areEqual(this.dialogId, message.dialogId) && Intrinsics.areEqual(this.urlToOpen, message.urlToOpen)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds the eleven content fields with multiplier 31 and 0 for null. The result seeds the
         * default id, so changing the folded fields, or how any media element computes its hash,
         * changes derived Message ids.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.messageId != null ? this.messageId.hashCode() : 0);
            result = result * 31 + (this.messageData != null ? this.messageData.hashCode() : 0);
            result = result * 31 + (this.media != null ? this.media.hashCode() : 0);
            result = result * 31 + (this.senderMsisdn != null ? this.senderMsisdn.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            result = result * 31 + (this.senderId != null ? this.senderId.hashCode() : 0);
            result = result * 31 + Integer.hashCode(this.badgeCount);
            result = result * 31 + (this.sound != null ? this.sound.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.dialogId != null ? this.dialogId.hashCode() : 0);
            result = result * 31 + (this.urlToOpen != null ? this.urlToOpen.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Message(messageId=" + this.messageId + ", messageData=" + this.messageData + ", media=" + this.media + ", senderMsisdn=" + this.senderMsisdn + ", body=" + this.body + ", senderId=" + this.senderId + ", badgeCount=" + this.badgeCount + ", sound=" + this.sound + ", title=" + this.title + ", dialogId=" + this.dialogId + ", urlToOpen=" + this.urlToOpen + ')';
        }

        public static final RemoteNotification.Message.Companion Companion = new RemoteNotification.Message.Companion(null);
    }

    /**
     * Exposes the sealed serializer for the whole hierarchy; it holds no state.
     */
    public static final RemoteNotification.Companion Companion = new RemoteNotification.Companion(null);

    /**
     * Write hook for the abstract base. It null-checks its three arguments and writes no elements,
     * because RemoteNotification declares none. Each subclass write* method calls it first, so any
     * base element written here would come before the subclass elements.
     */
    public static final void writeSelf(RemoteNotification self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Entry point for encoding or decoding any notification. The sealed serializer decodes the
         * subclass serial name first, finds it among the seven listed subclasses and delegates to
         * the serializer at the same position in the second array. A new serializer object is
         * built on every call.
         */
        public final KSerializer<RemoteNotification> serializer() {
            return new SealedClassSerializer<>("app.midetra.data.remote_notification.RemoteNotification",
                    Reflection.getOrCreateKotlinClass(RemoteNotification.class),
                    new KClass[]{Reflection.getOrCreateKotlinClass(RemoteNotification.Message.class), Reflection.getOrCreateKotlinClass(RemoteNotification.VoIp.class), Reflection.getOrCreateKotlinClass(RemoteNotification.System.class), Reflection.getOrCreateKotlinClass(RemoteNotification.UserJoined.class), Reflection.getOrCreateKotlinClass(RemoteNotification.RateAvatar.class), Reflection.getOrCreateKotlinClass(RemoteNotification.WorldFeatured.class), Reflection.getOrCreateKotlinClass(RemoteNotification.UserRequest.class)},
                    new KSerializer[]{RemoteNotification.Message.$serializer.INSTANCE,
                    new ObjectSerializer<>("app.midetra.data.remote_notification.RemoteNotification.VoIp", RemoteNotification.VoIp.INSTANCE),
                    RemoteNotification.System.$serializer.INSTANCE, RemoteNotification.UserJoined.$serializer.INSTANCE, RemoteNotification.RateAvatar.$serializer.INSTANCE,
                    RemoteNotification.WorldFeatured.$serializer.INSTANCE, RemoteNotification.UserRequest.$serializer.INSTANCE});
        }
    }

    /**
     * Notice that a user joined. It has four required strings, and id and groupId are derived from
     * the content and from senderId when absent. Its only constructor is the deserializing one.
     */
    @Serializable
    public static final class UserJoined extends RemoteNotification {
        private final String title;
        private final String body;
        /**
         * Serial name sender; required, and unlike Message this class keeps it under the field
         * name sender.
         */
        private final String sender;
        private final String senderId;
        private final long id;
        private final long groupId;

        /**
         * Bits 1 title, 2 body, 4 sender and 8 sender_id are required (sum 15); 16 id and 32
         * groupId are optional. Example: seen = 15 derives both id and groupId.
         */
        public UserJoined(int seen, String title, String body, String sender, String senderId, long id, long groupId, SerializationConstructorMarker marker) {
            super(seen, null);
            if ((seen & 1) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("sender");
            }
            this.sender = sender;
            if ((seen & 8) == 0) {
                throw new MissingFieldException("sender_id");
            }
            this.senderId = senderId;
            if ((seen & 16) != 0) {
                this.id = id;
            } else {
                // hashCode() reads title, body, sender and senderId, all assigned above, so
                // decoded objects with the same four strings get the same default id.
                this.id = hashCode();
            }

            if ((seen & 32) != 0) {
                this.groupId = groupId;
            } else {
                // Widened to long; for senderId "42" this is 52 * 31 + 50 = 1662.
                this.groupId = senderId.hashCode();
            }

        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        public final String getSenderId() {
            return this.senderId;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes the four required strings unconditionally. id and groupId are written only when
         * they differ from the values the constructor would derive, or when defaults are
         * requested.
         */
        public static final void writeUserJoined(RemoteNotification.UserJoined self, CompositeEncoder output, SerialDescriptor serialDesc) {
            writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.title);
            output.encodeStringElement(serialDesc, 1, self.body);
            output.encodeStringElement(serialDesc, 2, self.sender);
            output.encodeStringElement(serialDesc, 3, self.senderId);
            // A UserJoined whose id came from hashCode() omits it, and decoding recomputes the
            // same value from the four strings.
            if (self.getId() != self.hashCode() || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeLongElement(serialDesc, 4, self.getId());
            }

            // Compared as long against the same senderId hash that the constructor uses as
            // default.
            if (self.getGroupId() != (long)self.senderId.hashCode() || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeLongElement(serialDesc, 5, self.getGroupId());
            }

        }

        /**
         * Compares the four content strings; id and groupId are left out.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.UserJoined) {
                    RemoteNotification.UserJoined joined = (RemoteNotification.UserJoined) other;
                    if (Intrinsics.areEqual(this.title, joined.title) && Intrinsics.areEqual(this.body, joined.body) && Intrinsics.areEqual(this.sender, joined.sender) && Intrinsics.areEqual(this.senderId, joined.senderId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds title, body, sender and senderId with multiplier 31; it is the source of the
         * default id.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            result = result * 31 + (this.sender != null ? this.sender.hashCode() : 0);
            result = result * 31 + (this.senderId != null ? this.senderId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "UserJoined(title=" + this.title + ", body=" + this.body + ", sender=" + this.sender + ", senderId=" + this.senderId + ')';
        }

        public static final RemoteNotification.UserJoined.Companion Companion = new RemoteNotification.UserJoined.Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<RemoteNotification.UserJoined> serializer() {
                // Returns the shared singleton that the root sealed serializer also uses.
                return $serializer.INSTANCE;
            }
        }

        /**
         * Serializer for UserJoined; six elements whose indices line up with the constructor bits.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.UserJoined> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Four required strings followed by the optional id and groupId.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.UserJoined",
                        INSTANCE, 6);
                descriptor.addElement("title", false);
                descriptor.addElement("body", false);
                descriptor.addElement("sender", false);
                descriptor.addElement("sender_id", false);
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] serializers = new KSerializer[6];
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[0] = stringSerializer;
                serializers[1] = stringSerializer;
                serializers[2] = stringSerializer;
                serializers[3] = stringSerializer;
                // A chained assignment puts LongSerializer in slots 4 and 5.
                serializers[5] = serializers[4] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Collects up to six elements into locals and seen bits; the constructor enforces the
             * four strings and derives id and groupId when absent.
             */
            @Override
            public RemoteNotification.UserJoined deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                String title;
                int seen;
                String senderId;
                String sender;
                String body;
                long id;
                long groupId;
                if (!composite.decodeSequentially()) {
                    title = null;
                    sender = null;
                    body = null;
                    id = 0L;
                    groupId = 0L;
                    senderId = null;
                    seen = 0;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                // This break only exits the switch; the break after it ends the
                                // loop.
                                break;
                            case 0:
                                title = composite.decodeStringElement(descriptor, 0);
                                seen |= 1;
                                continue;
                            case 1:
                                body = composite.decodeStringElement(descriptor, 1);
                                seen |= 2;
                                continue;
                            case 2:
                                sender = composite.decodeStringElement(descriptor, 2);
                                seen |= 4;
                                continue;
                            case 3:
                                senderId = composite.decodeStringElement(descriptor, 3);
                                seen |= 8;
                                continue;
                            case 4:
                                id = composite.decodeLongElement(descriptor, 4);
                                seen |= 16;
                                continue;
                            case 5:
                                groupId = composite.decodeLongElement(descriptor, 5);
                                seen |= 32;
                                continue;
                            default:
                                // An index outside 0 to 5 aborts decoding.
                                throw new UnknownFieldException(index);
                        }
                        break;
                    }
                } else {
                    title = composite.decodeStringElement(descriptor, 0);
                    body = composite.decodeStringElement(descriptor, 1);
                    sender = composite.decodeStringElement(descriptor, 2);
                    senderId = composite.decodeStringElement(descriptor, 3);
                    id = composite.decodeLongElement(descriptor, 4);
                    groupId = composite.decodeLongElement(descriptor, 5);
                    // All bits are set because the sequential path read every element.
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                return new RemoteNotification.UserJoined(seen, title, body, sender, senderId, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.UserJoined value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                RemoteNotification.UserJoined.writeUserJoined(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }
    }

    /**
     * Avatar rating notice. replaceId exists only in memory: it is not in the descriptor, the
     * public constructor takes it, and decoding sets it to the empty string. The default id is the
     * hash of replaceId, and the default groupId is the hash of changeData's userId in decimal
     * form.
     */
    @Serializable
    public static final class RateAvatar extends RemoteNotification {
        /**
         * Serial name avatar_changed_data; required.
         */
        private final RemoteNotification.RateAvatar.ChangeData changeData;
        private final String messageId;
        private final String body;
        /**
         * Serial name badge; 0 when absent.
         */
        private final int badgeCount;
        private final String sound;
        private final String title;
        private final long id;
        private final long groupId;
        /**
         * Not serialized, yet compared in equals and folded into hashCode.
         */
        private final String replaceId;

        /**
         * Bits 1 avatar_changed_data, 2 message_id, 4 body, 16 sound and 32 title are required
         * (sum 55); 8 badge, 64 id and 128 groupId are optional. Example: seen = 55 gives
         * badgeCount 0 and derives both id and groupId.
         */
        public RateAvatar(int seen, RemoteNotification.RateAvatar.ChangeData changeData, String messageId, String body, int badgeCount, String sound, String title, long id, long groupId, SerializationConstructorMarker marker) {
            super(seen, null);
            if ((seen & 1) == 0) {
                throw new MissingFieldException("avatar_changed_data");
            }
            this.changeData = changeData;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("message_id");
            }
            this.messageId = messageId;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 8) != 0) {
                this.badgeCount = badgeCount;
            } else {
                this.badgeCount = 0;
            }

            if ((seen & 16) == 0) {
                throw new MissingFieldException("sound");
            }
            this.sound = sound;
            if ((seen & 32) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            // replaceId is not serialized; it must be set before the default id is derived from it
            this.replaceId = "";
            if ((seen & 64) != 0) {
                this.id = id;
            } else {
                this.id = this.replaceId.hashCode();
            }

            if ((seen & 128) != 0) {
                this.groupId = groupId;
            } else {
                // changeData is required and assigned above. For userId 42, String.valueOf gives
                // "42", whose hash is 52 * 31 + 50 = 1662.
                this.groupId = String.valueOf(this.changeData.getUserId()).hashCode();
            }
        }

        public final RemoteNotification.RateAvatar.ChangeData getChangeData() {
            return this.changeData;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes changeData, message_id, body, sound and title unconditionally, and badge, id and
         * groupId only when they differ from their defaults or defaults are requested.
         */
        public static final void writeRateAvatar(RemoteNotification.RateAvatar self, CompositeEncoder output, SerialDescriptor serialDesc) {
            writeSelf(self, output, serialDesc);
            output.encodeSerializableElement(serialDesc, 0, RemoteNotification.RateAvatar.ChangeData.$serializer.INSTANCE, self.changeData);
            output.encodeStringElement(serialDesc, 1, self.messageId);
            output.encodeStringElement(serialDesc, 2, self.body);
            if (self.badgeCount != 0 || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeIntElement(serialDesc, 3, self.badgeCount);
            }

            output.encodeStringElement(serialDesc, 4, self.sound);
            output.encodeStringElement(serialDesc, 5, self.title);
            // The id is omitted when it equals the hash of the current replaceId, the value the
            // constructors derive from it.
            if (self.getId() != (long)self.replaceId.hashCode() || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeLongElement(serialDesc, 6, self.getId());
            }

            // Recomputes the default from changeData's userId through String.valueOf, the same
            // expression both constructors use.
            if (self.getGroupId() != (long)String.valueOf(self.changeData.getUserId()).hashCode() || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeLongElement(serialDesc, 7, self.getGroupId());
            }

        }

        /**
         * Builds a RateAvatar in code. All reference arguments are null-checked; replaceId is
         * assigned before the id is hashed from it, and groupId is derived from changeData.
         */
        public RateAvatar(RemoteNotification.RateAvatar.ChangeData changeData, String messageId, String body, int badgeCount, String sound, String title, String replaceId) {
            super(null);
            Intrinsics.checkNotNullParameter(changeData, "changeData");
            Intrinsics.checkNotNullParameter(messageId, "messageId");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(sound, "sound");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(replaceId, "replaceId");
            this.changeData = changeData;
            this.messageId = messageId;
            this.body = body;
            this.badgeCount = badgeCount;
            this.sound = sound;
            this.title = title;
            this.replaceId = replaceId;
            // Depends on replaceId being assigned on the line above.
            this.id = (long)this.replaceId.hashCode();
            this.groupId = (long)String.valueOf(this.changeData.getUserId()).hashCode();
        }

        /**
         * Compares the six serialized content fields plus replaceId; id and groupId are left out.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.RateAvatar) {
                    RemoteNotification.RateAvatar avatar = (RemoteNotification.RateAvatar) other;
                    if (Intrinsics.areEqual(this.changeData, avatar.changeData) && Intrinsics.areEqual(this.messageId, avatar.messageId) && Intrinsics.areEqual(this.body, avatar.body) && this.badgeCount == avatar.badgeCount && Intrinsics.areEqual(this.sound, avatar.sound) && Intrinsics.areEqual(this.title, avatar.title) && Intrinsics.areEqual(this.replaceId, avatar.replaceId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds the same seven fields as equals, with multiplier 31 and 0 for null.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.changeData != null ? this.changeData.hashCode() : 0);
            result = result * 31 + (this.messageId != null ? this.messageId.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            result = result * 31 + Integer.hashCode(this.badgeCount);
            result = result * 31 + (this.sound != null ? this.sound.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.replaceId != null ? this.replaceId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RateAvatar(changeData=" + this.changeData + ", messageId=" + this.messageId + ", body=" + this.body + ", badgeCount=" + this.badgeCount + ", sound=" + this.sound + ", title=" + this.title + ", replaceId=" + this.replaceId + ')';
        }

        public static final RemoteNotification.RateAvatar.Companion Companion = new RemoteNotification.RateAvatar.Companion(null);

        /**
         * Payload of avatar_changed_data. Both userId and photoUri are required, and only the
         * deserializing constructor exists.
         */
        @Serializable
        public static final class ChangeData {
            public static final RemoteNotification.RateAvatar.ChangeData.Companion Companion = new RemoteNotification.RateAvatar.ChangeData.Companion(null);
            /**
             * Its decimal string form is hashed for the parent's default groupId.
             */
            private final long userId;
            private final String photoUri;

            public final long getUserId() {
                return this.userId;
            }

            public final String getPhotoUri() {
                return this.photoUri;
            }

            /**
             * Bit 1 is userId and bit 2 is photoUri. A missing one throws and aborts the enclosing
             * RateAvatar decode.
             */
            public ChangeData(int seen, long userId, String photoUri, SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    throw new MissingFieldException("userId");
                }
                this.userId = userId;
                if ((seen & 2) == 0) {
                    throw new MissingFieldException("photoUri");
                }
                this.photoUri = photoUri;
            }

            public static final void writeChangeData(RemoteNotification.RateAvatar.ChangeData self, CompositeEncoder output, SerialDescriptor serialDesc) {
                // Both elements are required, so both are written unconditionally.
                output.encodeLongElement(serialDesc, 0, self.userId);
                output.encodeStringElement(serialDesc, 1, self.photoUri);
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RemoteNotification.RateAvatar.ChangeData) {
                        RemoteNotification.RateAvatar.ChangeData data = (RemoteNotification.RateAvatar.ChangeData) other;
                        if (this.userId == data.userId && Intrinsics.areEqual(this.photoUri, data.photoUri)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Starts from Long.hashCode(userId) instead of 0, then folds photoUri with multiplier
             * 31.
             */
            @Override
            public int hashCode() {
                int result = Long.hashCode(this.userId);
                result = result * 31 + (this.photoUri != null ? this.photoUri.hashCode() : 0);
                return result;
            }

            @Override
            public String toString() {
                return "ChangeData(userId=" + this.userId + ", photoUri=" + this.photoUri + ')';
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<RemoteNotification.RateAvatar.ChangeData> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            /**
             * Serializer for ChangeData, used inline by RateAvatar's serializer at index 0.
             */
            public static final class $serializer implements GeneratedSerializer<RemoteNotification.RateAvatar.ChangeData> {
                public static final $serializer INSTANCE = new $serializer();
                private static final SerialDescriptor $$serialDesc;

                static {
                    PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.RateAvatar.ChangeData",
                            INSTANCE, 2);
                    // Both elements are marked required (false).
                    descriptor.addElement("userId", false);
                    descriptor.addElement("photoUri", false);
                    $$serialDesc = descriptor;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Slot 0 is a Long and slot 1 a String, in descriptor order.
                    return new KSerializer[]{LongSerializer.INSTANCE, StringSerializer.INSTANCE};
                }

                /**
                 * Nested ifs replace a switch. Index 0 falls through to the userId read at the end
                 * of the loop body, index 1 reads photoUri and continues, -1 ends the loop and any
                 * other index throws.
                 */
                @Override
                public RemoteNotification.RateAvatar.ChangeData deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    long userId;
                    String photoUri;
                    int seen;
                    if (!composite.decodeSequentially()) {
                        userId = 0L;
                        photoUri = null;
                        seen = 0;
                        while (true) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                break;
                            }
                            if (index != 0) {
                                if (index != 1) {
                                    throw new UnknownFieldException(index);
                                }
                                photoUri = composite.decodeStringElement(descriptor, 1);
                                seen |= 2;
                                continue;
                            }
                            userId = composite.decodeLongElement(descriptor, 0);
                            seen |= 1;
                        }
                    } else {
                        userId = composite.decodeLongElement(descriptor, 0);
                        photoUri = composite.decodeStringElement(descriptor, 1);
                        // All bits are set because both elements were read in order.
                        seen = Integer.MAX_VALUE;
                    }
                    composite.endStructure(descriptor);
                    return new RemoteNotification.RateAvatar.ChangeData(seen, userId, photoUri, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return $$serialDesc;
                }

                @Override
                public void serialize(Encoder encoder, RemoteNotification.RateAvatar.ChangeData value) {
                    SerialDescriptor descriptor = $$serialDesc;
                    CompositeEncoder composite = encoder.beginStructure(descriptor);
                    RemoteNotification.RateAvatar.ChangeData.writeChangeData(value, composite, descriptor);
                    composite.endStructure(descriptor);
                }
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<RemoteNotification.RateAvatar> serializer() {
                // Returns the shared singleton that the root sealed serializer also uses.
                return $serializer.INSTANCE;
            }
        }

        /**
         * Serializer for RateAvatar. Its eight elements leave out replaceId, which is why decoding
         * cannot restore it.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.RateAvatar> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Eight elements; badge, id and groupId are the optional ones.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.RateAvatar",
                        INSTANCE, 8);
                descriptor.addElement("avatar_changed_data", false);
                descriptor.addElement("message_id", false);
                descriptor.addElement("body", false);
                descriptor.addElement("badge", true);
                descriptor.addElement("sound", false);
                descriptor.addElement("title", false);
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // Slot 0 is the ChangeData serializer, slot 3 an Int, and slots 6 and 7 Longs; the
                // rest are Strings.
                KSerializer[] serializers = new KSerializer[8];
                serializers[0] = RemoteNotification.RateAvatar.ChangeData.$serializer.INSTANCE;
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[1] = stringSerializer;
                serializers[2] = stringSerializer;
                serializers[3] = IntSerializer.INSTANCE;
                serializers[4] = stringSerializer;
                serializers[5] = stringSerializer;
                serializers[7] = serializers[6] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Collects up to eight elements into locals and seen bits; the constructor enforces
             * the required ones and applies defaults.
             */
            @Override
            public RemoteNotification.RateAvatar deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                boolean decodeSequentially = composite.decodeSequentially();
                int seen = 0;
                RemoteNotification.RateAvatar.ChangeData changeData;
                long groupId;
                String title;
                int badgeCount;
                String sound;
                String body;
                String messageId;
                long id;
                if (!decodeSequentially) {
                    groupId = 0L;
                    changeData = null;
                    title = null;
                    sound = null;
                    body = null;
                    messageId = null;
                    badgeCount = 0;
                    id = 0L;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                // This break only exits the switch; the break after it ends the
                                // loop.
                                break;
                            case 0:
                                // The current changeData local is passed as the previous value for
                                // a repeated index 0.
                                changeData = composite.decodeSerializableElement(descriptor, 0,
                                        RemoteNotification.RateAvatar.ChangeData.$serializer.INSTANCE, changeData);
                                seen |= 1;
                                continue;
                            case 1:
                                messageId = composite.decodeStringElement(descriptor, 1);
                                seen |= 2;
                                continue;
                            case 2:
                                body = composite.decodeStringElement(descriptor, 2);
                                seen |= 4;
                                continue;
                            case 3:
                                badgeCount = composite.decodeIntElement(descriptor, 3);
                                seen |= 8;
                                continue;
                            case 4:
                                sound = composite.decodeStringElement(descriptor, 4);
                                seen |= 16;
                                continue;
                            case 5:
                                title = composite.decodeStringElement(descriptor, 5);
                                seen |= 32;
                                continue;
                            case 6:
                                id = composite.decodeLongElement(descriptor, 6);
                                seen |= 64;
                                continue;
                            case 7:
                                groupId = composite.decodeLongElement(descriptor, 7);
                                seen |= 128;
                                continue;
                            default:
                                // An index outside 0 to 7 aborts decoding.
                                throw new UnknownFieldException(index);
                        }
                        break;
                    }
                } else {
                    changeData = composite.decodeSerializableElement(descriptor, 0, RemoteNotification.RateAvatar.ChangeData.$serializer.INSTANCE, null);
                    messageId = composite.decodeStringElement(descriptor, 1);
                    body = composite.decodeStringElement(descriptor, 2);
                    badgeCount = composite.decodeIntElement(descriptor, 3);
                    sound = composite.decodeStringElement(descriptor, 4);
                    title = composite.decodeStringElement(descriptor, 5);
                    id = composite.decodeLongElement(descriptor, 6);
                    groupId = composite.decodeLongElement(descriptor, 7);
                    // All bits are set because the sequential path read every element.
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                // There is no replaceId argument; the deserializing constructor supplies the empty
                // string itself.
                return new RemoteNotification.RateAvatar(seen, changeData, messageId, body, badgeCount, sound, title, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.RateAvatar value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                RemoteNotification.RateAvatar.writeRateAvatar(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }
    }

    /**
     * Notice that a world is featured. id defaults to the hash of worldId plus the suffix
     * _WorldFeatured, and groupId defaults to the fixed constant -1633427008.
     */
    @Serializable
    public static final class WorldFeatured extends RemoteNotification {
        private final String worldId;
        private final String title;
        private final String body;
        private final long id;
        private final long groupId;

        /**
         * Bits 1 worldId, 2 title and 4 body are required (sum 7); 8 id and 16 groupId are
         * optional. Example: seen = 7 derives both values.
         */
        public WorldFeatured(int seen, String worldId, String title, String body, long id, long groupId, SerializationConstructorMarker marker) {
            super(seen, null);
            if ((seen & 1) == 0) {
                throw new MissingFieldException("worldId");
            }
            this.worldId = worldId;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 8) != 0) {
                this.id = id;
            } else {
                // The concatenation happens before hashing: worldId "w1" hashes the 16-character
                // string w1_WorldFeatured.
                this.id = (long)(worldId + "_WorldFeatured").hashCode();
            }

            if ((seen & 16) != 0) {
                this.groupId = groupId;
            } else {
                // The same literal appears in the public constructor and writeWorldFeatured, and
                // all three must agree.
                this.groupId = -1633427008;
            }

        }

        public final String getWorldId() {
            return this.worldId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes the three required strings unconditionally, then id and groupId only when they
         * differ from the derived defaults or defaults are requested.
         */
        public static final void writeWorldFeatured(RemoteNotification.WorldFeatured self, CompositeEncoder output, SerialDescriptor serialDesc) {
            writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.worldId);
            output.encodeStringElement(serialDesc, 1, self.title);
            output.encodeStringElement(serialDesc, 2, self.body);
            // The int hash is widened to long for the comparison, matching the cast in both
            // constructors.
            if (self.getId() != (self.worldId + "_WorldFeatured").hashCode() || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeLongElement(serialDesc, 3, self.getId());
            }

            // Compares against the shared group constant; every WorldFeatured built in code omits
            // it.
            if (self.getGroupId() != -1633427008L || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeLongElement(serialDesc, 4, self.getGroupId());
            }

        }

        /**
         * Builds a WorldFeatured in code with null-checked arguments. id and groupId are always
         * derived.
         */
        public WorldFeatured(String worldId, String title, String body) {
            super(null);
            Intrinsics.checkNotNullParameter(worldId, "worldId");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");
            this.worldId = worldId;
            this.title = title;
            this.body = body;
            this.id = (long)(this.worldId + "_WorldFeatured").hashCode();
            this.groupId = -1633427008L;
        }

        /**
         * Compares worldId, title and body; id and groupId are left out.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.WorldFeatured) {
                    RemoteNotification.WorldFeatured featured = (RemoteNotification.WorldFeatured) other;
                    if (Intrinsics.areEqual(this.worldId, featured.worldId) && Intrinsics.areEqual(this.title, featured.title) && Intrinsics.areEqual(this.body, featured.body)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds the three strings with multiplier 31. The default id does not use it, so this hash
         * only serves equality-based collections.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.worldId != null ? this.worldId.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "WorldFeatured(worldId=" + this.worldId + ", title=" + this.title + ", body=" + this.body + ')';
        }

        public static final RemoteNotification.WorldFeatured.Companion Companion = new RemoteNotification.WorldFeatured.Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<RemoteNotification.WorldFeatured> serializer() {
                // Returns the shared singleton that the root sealed serializer also uses.
                return $serializer.INSTANCE;
            }

        }

        /**
         * Serializer for WorldFeatured; five elements whose indices match the constructor bits.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.WorldFeatured> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Three required strings followed by the optional id and groupId.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.WorldFeatured",
                        INSTANCE, 5);
                descriptor.addElement("worldId", false);
                descriptor.addElement("title", false);
                descriptor.addElement("body", false);
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] serializers = new KSerializer[5];
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[0] = stringSerializer;
                serializers[1] = stringSerializer;
                serializers[2] = stringSerializer;
                // A chained assignment puts LongSerializer in slots 3 and 4.
                serializers[4] = serializers[3] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Nested ifs replace a switch. Each level peels off one index from 0 upward, index 0
             * is handled by the code after the ifs, -1 ends the loop, and anything above 4 throws
             * UnknownFieldException.
             */
            @Override
            public RemoteNotification.WorldFeatured deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                String worldId;
                int seen;
                String title;
                String body;
                long id;
                long groupId;
                if (!composite.decodeSequentially()) {
                    worldId = null;
                    body = null;
                    id = 0L;
                    groupId = 0L;
                    title = null;
                    seen = 0;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        if (index == -1) {
                            break;
                        }
                        if (index != 0) {
                            if (index != 1) {
                                if (index != 2) {
                                    if (index != 3) {
                                        if (index != 4) {
                                            throw new UnknownFieldException(index);
                                        }
                                        groupId = composite.decodeLongElement(descriptor, 4);
                                        seen |= 16;
                                        continue;
                                    }
                                    id = composite.decodeLongElement(descriptor, 3);
                                    seen |= 8;
                                    continue;
                                }
                                body = composite.decodeStringElement(descriptor, 2);
                                seen |= 4;
                                continue;
                            }
                            title = composite.decodeStringElement(descriptor, 1);
                            seen |= 2;
                            continue;
                        }
                        worldId = composite.decodeStringElement(descriptor, 0);
                        seen |= 1;
                    }
                } else {
                    worldId = composite.decodeStringElement(descriptor, 0);
                    title = composite.decodeStringElement(descriptor, 1);
                    body = composite.decodeStringElement(descriptor, 2);
                    id = composite.decodeLongElement(descriptor, 3);
                    groupId = composite.decodeLongElement(descriptor, 4);
                    // All bits are set because every element was read in order.
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                return new RemoteNotification.WorldFeatured(seen, worldId, title, body, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.WorldFeatured value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                RemoteNotification.WorldFeatured.writeWorldFeatured(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }
    }

    /**
     * Request from another user. id defaults to the hash of senderId plus _UserRequest, and
     * groupId to the hash of senderId, so its default groupId equals that of a Message or
     * UserJoined carrying the same sender id.
     */
    @Serializable
    public static final class UserRequest extends RemoteNotification {
        private final String senderId;
        private final String dialogId;
        private final String title;
        private final String body;
        private final long id;
        private final long groupId;

        /**
         * Bits 1 sender_id, 2 dialog_id, 4 title and 8 body are required (sum 15); 16 id and 32
         * groupId are optional.
         */
        public UserRequest(int seen, String senderId, String dialogId, String title, String body, long id, long groupId, SerializationConstructorMarker marker) {
            super(seen, null);
            if ((seen & 1) == 0) {
                throw new MissingFieldException("sender_id");
            }
            this.senderId = senderId;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("dialog_id");
            }
            this.dialogId = dialogId;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("title");
            }
            this.title = title;
            if ((seen & 8) == 0) {
                throw new MissingFieldException("body");
            }
            this.body = body;
            if ((seen & 16) != 0) {
                this.id = id;
            } else {
                // For senderId "42", this hashes the string 42_UserRequest, while the groupId
                // below hashes just 42, giving 1662.
                this.id = (long)(senderId + "_UserRequest").hashCode();
            }

            if ((seen & 32) != 0) {
                this.groupId = groupId;
            } else {
                this.groupId = (long)senderId.hashCode();
            }

        }

        public final String getSenderId() {
            return this.senderId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getBody() {
            return this.body;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public long getGroupId() {
            return this.groupId;
        }

        /**
         * Writes the four required strings unconditionally, then id and groupId only when they
         * differ from the derived defaults or defaults are requested.
         */
        public static final void writeUserRequest(RemoteNotification.UserRequest self, CompositeEncoder output, SerialDescriptor serialDesc) {
            writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.senderId);
            output.encodeStringElement(serialDesc, 1, self.dialogId);
            output.encodeStringElement(serialDesc, 2, self.title);
            output.encodeStringElement(serialDesc, 3, self.body);
            // The concatenation and hash are redone on every write to compare against the default.
            if (self.getId() != (self.senderId + "_UserRequest").hashCode() || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeLongElement(serialDesc, 4, self.getId());
            }

            // The int hash is widened to long here, matching the cast in both constructors.
            if (self.getGroupId() != self.senderId.hashCode() || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeLongElement(serialDesc, 5, self.getGroupId());
            }

        }

        /**
         * Builds a UserRequest in code with null-checked arguments; id and groupId are always
         * derived from senderId.
         */
        public UserRequest(String senderId, String dialogId, String title, String body) {
            super(null);
            Intrinsics.checkNotNullParameter(senderId, "senderId");
            Intrinsics.checkNotNullParameter(dialogId, "dialogId");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(body, "body");
            this.senderId = senderId;
            this.dialogId = dialogId;
            this.title = title;
            this.body = body;
            this.id = (long)(this.senderId + "_UserRequest").hashCode();
            this.groupId = (long)this.senderId.hashCode();
        }

        /**
         * Compares the four content strings; id and groupId are left out.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RemoteNotification.UserRequest) {
                    RemoteNotification.UserRequest request = (RemoteNotification.UserRequest) other;
                    if (Intrinsics.areEqual(this.senderId, request.senderId) && Intrinsics.areEqual(this.dialogId, request.dialogId) && Intrinsics.areEqual(this.title, request.title) && Intrinsics.areEqual(this.body, request.body)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds senderId, dialogId, title and body with multiplier 31. The default id does not use
         * this hash.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = result * 31 + (this.senderId != null ? this.senderId.hashCode() : 0);
            result = result * 31 + (this.dialogId != null ? this.dialogId.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.body != null ? this.body.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "UserRequest(senderId=" + this.senderId + ", dialogId=" + this.dialogId + ", title=" + this.title + ", body=" + this.body + ')';
        }

        public static final RemoteNotification.UserRequest.Companion Companion = new RemoteNotification.UserRequest.Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<RemoteNotification.UserRequest> serializer() {
                // Returns the shared singleton that the root sealed serializer also uses.
                return $serializer.INSTANCE;
            }
        }

        /**
         * Serializer for UserRequest; six elements whose indices match the constructor bits.
         */
        public static final class $serializer implements GeneratedSerializer<RemoteNotification.UserRequest> {
            public static final $serializer INSTANCE = new $serializer();
            private static final SerialDescriptor $$serialDesc;

            static {
                // Four required strings followed by the optional id and groupId.
                PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.midetra.data.remote_notification.RemoteNotification.UserRequest",
                        INSTANCE, 6);
                descriptor.addElement("sender_id", false);
                descriptor.addElement("dialog_id", false);
                descriptor.addElement("title", false);
                descriptor.addElement("body", false);
                descriptor.addElement("id", true);
                descriptor.addElement("groupId", true);
                $$serialDesc = descriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] serializers = new KSerializer[6];
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                serializers[0] = stringSerializer;
                serializers[1] = stringSerializer;
                serializers[2] = stringSerializer;
                serializers[3] = stringSerializer;
                // A chained assignment puts LongSerializer in slots 4 and 5.
                serializers[5] = serializers[4] = LongSerializer.INSTANCE;
                return serializers;
            }

            /**
             * Collects up to six elements into locals and seen bits; the constructor enforces the
             * four strings and derives id and groupId when absent.
             */
            @Override
            public RemoteNotification.UserRequest deserialize(Decoder decoder) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                String senderId;
                int seen;
                String body;
                String title;
                String dialogId;
                long id;
                long groupId;
                if (!composite.decodeSequentially()) {
                    senderId = null;
                    title = null;
                    dialogId = null;
                    id = 0L;
                    groupId = 0L;
                    body = null;
                    seen = 0;
                    while (true) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                // This break only exits the switch; the break after it ends the
                                // loop.
                                break;
                            case 0:
                                senderId = composite.decodeStringElement(descriptor, 0);
                                seen |= 1;
                                continue;
                            case 1:
                                dialogId = composite.decodeStringElement(descriptor, 1);
                                seen |= 2;
                                continue;
                            case 2:
                                title = composite.decodeStringElement(descriptor, 2);
                                seen |= 4;
                                continue;
                            case 3:
                                body = composite.decodeStringElement(descriptor, 3);
                                seen |= 8;
                                continue;
                            case 4:
                                id = composite.decodeLongElement(descriptor, 4);
                                seen |= 16;
                                continue;
                            case 5:
                                groupId = composite.decodeLongElement(descriptor, 5);
                                seen |= 32;
                                continue;
                            default:
                                // An index outside 0 to 5 aborts decoding.
                                throw new UnknownFieldException(index);
                        }
                        break;
                    }
                } else {
                    senderId = composite.decodeStringElement(descriptor, 0);
                    dialogId = composite.decodeStringElement(descriptor, 1);
                    title = composite.decodeStringElement(descriptor, 2);
                    body = composite.decodeStringElement(descriptor, 3);
                    id = composite.decodeLongElement(descriptor, 4);
                    groupId = composite.decodeLongElement(descriptor, 5);
                    // All bits are set because the sequential path read every element.
                    seen = Integer.MAX_VALUE;
                }
                composite.endStructure(descriptor);
                // The trailing null fills the SerializationConstructorMarker slot of the
                // deserializing constructor.
                return new RemoteNotification.UserRequest(seen, senderId, dialogId, title, body, id, groupId, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return $$serialDesc;
            }

            @Override
            public void serialize(Encoder encoder, RemoteNotification.UserRequest value) {
                SerialDescriptor descriptor = $$serialDesc;
                CompositeEncoder composite = encoder.beginStructure(descriptor);
                RemoteNotification.UserRequest.writeUserRequest(value, composite, descriptor);
                composite.endStructure(descriptor);
            }
        }
    }
}

/*
 * Holds a serializable record of a URL with an optional thumbnail, an integer version and an
 * optional app version, plus its kotlinx.serialization serializer. Deserializing walks the decoded
 * elements, records each one in a bitmask and hands values and mask to the marker constructor,
 * which enforces required fields and fills defaults. Serializing goes through writeSelf, which
 * omits default-valued optional fields. Element indices 0 to 3 tie the descriptor, child
 * serializers, decode branches and mask bits together, so all four must change in step.
 */
package app.midetra.data.rest;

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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class UrlInfo {
   /**
    * Static entry point that exposes the generated serializer through serializer().
    */
   public static final Companion Companion = new Companion(null);
   private final String appVersion;
   private final String thumbnail;
   private final String url;
   private final int version;

   // Used by the serializer; each bit of seen marks a decoded property.
   public UrlInfo(int seen, String url, String thumbnail, int version, String appVersion, SerializationConstructorMarker marker) {
      // url (bit 1) and version (bit 4) are required and throw MissingFieldException when absent;
      // url is checked first, so input lacking both reports url. thumbnail falls back to an empty
      // string and appVersion to null. Example: only url and version present gives seen = 1 | 4 =
      // 5, so thumbnail is empty and appVersion is null.
      if ((seen & 1) != 0) {
         this.url = url;
         if ((seen & 2) != 0) {
            this.thumbnail = thumbnail;
         } else {
            this.thumbnail = "";
         }

         if ((seen & 4) != 0) {
            this.version = version;
            if ((seen & 8) != 0) {
               this.appVersion = appVersion;
            } else {
               this.appVersion = null;
            }
         } else {
            throw new MissingFieldException("version");
         }
      } else {
         throw new MissingFieldException("url");
      }
   }

   // Writes the properties, skipping defaults unless the format asks for them.
   public static final void writeSelf(UrlInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
      Intrinsics.checkNotNullParameter(self, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
      output.encodeStringElement(serialDesc, 0, self.url);
      // url and version are always written; thumbnail is written only when non-empty or when the
      // format is configured to encode defaults, so a decoder must tolerate its absence.
      if (!Intrinsics.areEqual(self.thumbnail, "") || output.shouldEncodeElementDefault(serialDesc, 1)) {
         output.encodeStringElement(serialDesc, 1, self.thumbnail);
      }

      output.encodeIntElement(serialDesc, 2, self.version);
      // A null appVersion is likewise omitted unless defaults are requested; it goes through the
      // nullable string serializer so a null value can be encoded.
      if (!Intrinsics.areEqual(self.appVersion, null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
         output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, self.appVersion);
      }

   }

   public final String getAppVersion() {
      return this.appVersion;
   }

   public final String getThumbnail() {
      return this.thumbnail;
   }

   public final String getUrl() {
      return this.url;
   }

   public final int getVersion() {
      return this.version;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof UrlInfo) {
            UrlInfo info = (UrlInfo)other;
            // Value equality over all four properties; areEqual treats two nulls as equal.
            if (!Intrinsics.areEqual(this.url, info.url) || !Intrinsics.areEqual(this.thumbnail, info.thumbnail) || this.version != info.version || !Intrinsics.areEqual(this.appVersion, info.appVersion)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      // Combines the four property hashes as ((url*31 + thumbnail)*31 + version)*31 + appVersion,
      // with a null string counting as 0 and int overflow wrapping; it agrees with equals because
      // both use the same four properties.
      String field = this.url;
      int hash;
      if (field != null) {
         hash = field.hashCode();
      } else {
         hash = 0;
      }

      hash *= 31;
      field = this.thumbnail;
      int result;
      if (field != null) {
         result = field.hashCode();
      } else {
         result = 0;
      }

      result = (hash + result) * 31 + Integer.hashCode(this.version);
      field = this.appVersion;
      hash = 0;
      if (field != null) {
         hash = field.hashCode();
      }

      return result * 31 + hash;
   }

   @Override
   public String toString() {
      return "UrlInfo(url=" + this.url + ", thumbnail=" + this.thumbnail + ", version=" + this.version + ", appVersion=" + this.appVersion + ")";
   }

   public static final class $serializer implements GeneratedSerializer<UrlInfo> {
      public static final UrlInfo.$serializer INSTANCE = new UrlInfo.$serializer();
      private static final SerialDescriptor descriptor;

      static {
         // Element order and names define the wire keys and indices; the boolean marks optional
         // elements, matching the two properties that have defaults in the constructor.
         PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("app.midetra.data.rest.UrlInfo", INSTANCE, 4);
         serialDesc.addElement("url", false);
         serialDesc.addElement("thumbnail", true);
         serialDesc.addElement("version", false);
         serialDesc.addElement("appVersion", true);
         descriptor = serialDesc;
      }

      private $serializer() {
      }

      @Override
      public KSerializer<?>[] childSerializers() {
         StringSerializer stringSerializer = StringSerializer.INSTANCE;
         // Serializers are listed in element-index order; appVersion's is wrapped so it accepts
         // null.
         return new KSerializer<?>[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE, BuiltinSerializersKt.getNullable(stringSerializer)};
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public KSerializer<?>[] typeParametersSerializers() {
         return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
      }

      @Override
      public UrlInfo deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDesc);
         String url;
         String thumbnail;
         int version;
         String appVersion;
         int seen;
         // When the decoder reports a sequential format, every element is read in index order and
         // seen is set to all ones, so the constructor treats each property as present.
         if (input.decodeSequentially()) {
            url = input.decodeStringElement(serialDesc, 0);
            thumbnail = input.decodeStringElement(serialDesc, 1);
            version = input.decodeIntElement(serialDesc, 2);
            appVersion = input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, null);
            seen = Integer.MAX_VALUE;
         } else {
            url = null;
            thumbnail = null;
            version = 0;
            appVersion = null;
            seen = 0;

            while(true) {
               // Otherwise elements arrive in any order until index -1 marks the end; each branch
               // stores the value and sets its bit, and a repeated index overwrites the earlier
               // value.
               int index = input.decodeElementIndex(serialDesc);
               if (index == -1) {
                  break;
               }

               if (index != 0) {
                  if (index != 1) {
                     if (index != 2) {
                        if (index != 3) {
                           // An index outside 0..3 is rejected rather than skipped.
                           throw new UnknownFieldException(index);
                        }

                        appVersion = input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, appVersion);
                        seen |= 8;
                     } else {
                        version = input.decodeIntElement(serialDesc, 2);
                        seen |= 4;
                     }
                  } else {
                     thumbnail = input.decodeStringElement(serialDesc, 1);
                     seen |= 2;
                  }
               } else {
                  url = input.decodeStringElement(serialDesc, 0);
                  seen |= 1;
               }
            }
         }

         input.endStructure(serialDesc);
         // The constructor, not this loop, decides whether missing fields are an error.
         return new UrlInfo(seen, url, thumbnail, version, appVersion, null);
      }

      @Override
      public void serialize(Encoder encoder, UrlInfo value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         // endStructure must follow writeSelf so the format can close the object.
         UrlInfo.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final KSerializer<UrlInfo> serializer() {
         return UrlInfo.$serializer.INSTANCE;
      }
   }
}

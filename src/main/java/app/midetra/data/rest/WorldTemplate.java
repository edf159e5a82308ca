/*
 * Holds a serializable world template record with five required strings (id, name, type, asset,
 * thumbUrl) and two flags that default to false, plus its kotlinx.serialization serializer.
 * deserialize collects elements into locals, marking each one in a bitmask, and passes both to the
 * marker constructor, which rejects missing required fields and fills the flags. serialize
 * delegates to writeSelf, which always writes the strings and writes a flag only when it is true
 * or the format asks for defaults. Element indices 0 to 6 link the descriptor, child serializers,
 * switch cases and mask bits.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class WorldTemplate {
   /**
    * Static entry point exposing the generated serializer via serializer().
    */
   public static final Companion Companion = new Companion(null);
   /**
    * Fields are final and have no setters, so each instance is fixed after construction.
    */
   private final String asset;
   private final String id;
   private final boolean isDeprecated;
   private final boolean isLocked;
   private final String name;
   private final String thumbUrl;
   private final String type;

   // Used by the serializer; each bit of seen marks a decoded property.
   public WorldTemplate(int seen, String id, String name, String type, String asset, String thumbUrl, boolean isDeprecated, boolean isLocked, SerializationConstructorMarker marker) {
      // Required strings are checked in the order id, name, type, asset, thumbUrl (bits 1, 2, 4,
      // 8, 16), and the first missing one is reported by MissingFieldException. isDeprecated (bit
      // 32) and isLocked (bit 64) fall back to false. Example: seen = 31 sets all five strings and
      // leaves both flags false; seen = 15 throws for thumbUrl.
      if ((seen & 1) != 0) {
         this.id = id;
         if ((seen & 2) != 0) {
            this.name = name;
            if ((seen & 4) != 0) {
               this.type = type;
               if ((seen & 8) != 0) {
                  this.asset = asset;
                  if ((seen & 16) != 0) {
                     this.thumbUrl = thumbUrl;
                     if ((seen & 32) != 0) {
                        this.isDeprecated = isDeprecated;
                     } else {
                        this.isDeprecated = false;
                     }

                     if ((seen & 64) != 0) {
                        this.isLocked = isLocked;
                     } else {
                        this.isLocked = false;
                     }
                  } else {
                     throw new MissingFieldException("thumbUrl");
                  }
               } else {
                  throw new MissingFieldException("asset");
               }
            } else {
               throw new MissingFieldException("type");
            }
         } else {
            throw new MissingFieldException("name");
         }
      } else {
         throw new MissingFieldException("id");
      }
   }

   // Writes the properties, skipping defaults unless the format asks for them.
   public static final void writeSelf(WorldTemplate self, CompositeEncoder output, SerialDescriptor serialDesc) {
      Intrinsics.checkNotNullParameter(self, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
      // The five required strings are written unconditionally in index order.
      output.encodeStringElement(serialDesc, 0, self.id);
      output.encodeStringElement(serialDesc, 1, self.name);
      output.encodeStringElement(serialDesc, 2, self.type);
      output.encodeStringElement(serialDesc, 3, self.asset);
      output.encodeStringElement(serialDesc, 4, self.thumbUrl);
      // A false flag equals its default and is omitted unless shouldEncodeElementDefault returns
      // true, for instance when the format is set to encode defaults; a true flag is always
      // written.
      if (self.isDeprecated || output.shouldEncodeElementDefault(serialDesc, 5)) {
         output.encodeBooleanElement(serialDesc, 5, self.isDeprecated);
      }

      if (self.isLocked || output.shouldEncodeElementDefault(serialDesc, 6)) {
         // isLocked is written under the descriptor's key for element 6, which is locked rather
         // than isLocked.
         output.encodeBooleanElement(serialDesc, 6, self.isLocked);
      }

   }

   public final String getAsset() {
      return this.asset;
   }

   public final String getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final String getThumbUrl() {
      return this.thumbUrl;
   }

   public final String getType() {
      return this.type;
   }

   public final boolean isDeprecated() {
      return this.isDeprecated;
   }

   public final boolean isLocked() {
      return this.isLocked;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof WorldTemplate) {
            WorldTemplate template = (WorldTemplate)other;
            // Two templates are equal only when all seven properties match; the reference check
            // lets an object equal itself without comparing fields.
            if (!Intrinsics.areEqual(this.id, template.id) || !Intrinsics.areEqual(this.name, template.name) || !Intrinsics.areEqual(this.type, template.type) || !Intrinsics.areEqual(this.asset, template.asset) || !Intrinsics.areEqual(this.thumbUrl, template.thumbUrl) || this.isDeprecated != template.isDeprecated || this.isLocked != template.isLocked) {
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
      // Null strings hash to 0; each hash is folded as result*31 + next in the property order id,
      // name, type, asset, thumbUrl, then the flags as 1 or 0.
      String field = this.id;
      int idHash;
      if (field != null) {
         idHash = field.hashCode();
      } else {
         idHash = 0;
      }

      idHash *= 31;
      field = this.name;
      int nameHash;
      if (field != null) {
         nameHash = field.hashCode();
      } else {
         nameHash = 0;
      }

      field = this.type;
      int typeHash;
      if (field != null) {
         typeHash = field.hashCode();
      } else {
         typeHash = 0;
      }

      field = this.asset;
      int assetHash;
      if (field != null) {
         assetHash = field.hashCode();
      } else {
         assetHash = 0;
      }

      field = this.thumbUrl;
      int thumbUrlHash = 0;
      if (field != null) {
         thumbUrlHash = field.hashCode();
      }

      // Expands to ((((id*31 + name)*31 + type)*31 + asset)*31 + thumbUrl)*31, since idHash was
      // already multiplied by 31 above; overflow wraps, which hashCode permits.
      int result = ((((idHash + nameHash) * 31 + typeHash) * 31 + assetHash) * 31 + thumbUrlHash) * 31;
      // Example: isDeprecated true and isLocked false add 1, multiply by 31, then add 0.
      int deprecatedHash = this.isDeprecated ? 1 : 0;
      result = (result + deprecatedHash) * 31;
      int lockedHash = this.isLocked ? 1 : 0;
      return result + lockedHash;
   }

   @Override
   public String toString() {
      return "WorldTemplate(id=" + this.id + ", name=" + this.name + ", type=" + this.type + ", asset=" + this.asset + ", thumbUrl=" + this.thumbUrl + ", isDeprecated=" + this.isDeprecated + ", isLocked=" + this.isLocked + ")";
   }

   public static final class $serializer implements GeneratedSerializer<WorldTemplate> {
      public static final WorldTemplate.$serializer INSTANCE = new WorldTemplate.$serializer();
      private static final SerialDescriptor descriptor;

      static {
         // Seven elements; the true flag marks the two booleans as optional, matching the
         // constructor's false defaults.
         PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("app.midetra.data.rest.WorldTemplate", INSTANCE, 7);
         serialDesc.addElement("id", false);
         serialDesc.addElement("name", false);
         serialDesc.addElement("type", false);
         serialDesc.addElement("asset", false);
         serialDesc.addElement("thumbUrl", false);
         serialDesc.addElement("isDeprecated", true);
         // Element 6 is named locked, so decoding reads the key locked into isLocked and encoding
         // writes it under that name.
         serialDesc.addElement("locked", true);
         descriptor = serialDesc;
      }

      private $serializer() {
      }

      @Override
      public KSerializer<?>[] childSerializers() {
         StringSerializer stringSerializer = StringSerializer.INSTANCE;
         BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
         // Order must match element indices: five string serializers, then two boolean ones.
         return new KSerializer<?>[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, booleanSerializer, booleanSerializer};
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
      public WorldTemplate deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDesc);
         String id;
         String name;
         String type;
         String asset;
         String thumbUrl;
         boolean isDeprecated;
         boolean isLocked;
         int seen;
         // Formats that do not decode sequentially report element indices one by one; locals start
         // at null or false with seen 0 so that absent elements are caught by the constructor's
         // bit checks.
         if (!input.decodeSequentially()) {
            id = null;
            name = null;
            type = null;
            asset = null;
            thumbUrl = null;
            isDeprecated = false;
            isLocked = false;
            seen = 0;

            readElements:
            while(true) {
               int index = input.decodeElementIndex(serialDesc);
               switch(index) {
               // Index -1 means the structure has no more elements and ends the labelled loop.
               case -1:
                  break readElements;
               case 0:
                  // Each case stores the value and sets the bit for its index; a repeated key
                  // overwrites the earlier value and leaves the bit set.
                  id = input.decodeStringElement(serialDesc, 0);
                  seen |= 1;
                  break;
               case 1:
                  name = input.decodeStringElement(serialDesc, 1);
                  seen |= 2;
                  break;
               case 2:
                  type = input.decodeStringElement(serialDesc, 2);
                  seen |= 4;
                  break;
               case 3:
                  asset = input.decodeStringElement(serialDesc, 3);
                  seen |= 8;
                  break;
               case 4:
                  thumbUrl = input.decodeStringElement(serialDesc, 4);
                  seen |= 16;
                  break;
               case 5:
                  isDeprecated = input.decodeBooleanElement(serialDesc, 5);
                  seen |= 32;
                  break;
               case 6:
                  isLocked = input.decodeBooleanElement(serialDesc, 6);
                  seen |= 64;
                  break;
               default:
                  // Indices outside 0..6 throw UnknownFieldException instead of being skipped.
                  throw new UnknownFieldException(index);
               }
            }
         } else {
            // Sequential formats supply all seven elements in index order, so seen becomes all
            // ones and every bit check in the constructor passes.
            id = input.decodeStringElement(serialDesc, 0);
            name = input.decodeStringElement(serialDesc, 1);
            type = input.decodeStringElement(serialDesc, 2);
            asset = input.decodeStringElement(serialDesc, 3);
            thumbUrl = input.decodeStringElement(serialDesc, 4);
            isDeprecated = input.decodeBooleanElement(serialDesc, 5);
            isLocked = input.decodeBooleanElement(serialDesc, 6);
            seen = Integer.MAX_VALUE;
         }

         // The structure is closed before the constructor runs its required-field checks.
         input.endStructure(serialDesc);
         return new WorldTemplate(seen, id, name, type, asset, thumbUrl, isDeprecated, isLocked, null);
      }

      @Override
      public void serialize(Encoder encoder, WorldTemplate value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         // writeSelf sits between beginStructure and endStructure, which frame the object for the
         // format.
         WorldTemplate.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns the single shared serializer instance.
       */
      public final KSerializer<WorldTemplate> serializer() {
         return WorldTemplate.$serializer.INSTANCE;
      }
   }
}

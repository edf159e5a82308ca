/*
 * Holds one notification as an immutable value: its ids, title, body, image URI, timestamp and the
 * NotificationAction it carries. The constructor and copy reject null strings and a null action,
 * and copyWithDefaults lets a caller replace only some fields by flagging the rest in a bit mask.
 * equals and hashCode cover all seven fields, so whether two models are equal also depends on how
 * their actions compare.
 */
package app.midetra.domain.model2;

import app.midetra.domain.model.DomainModel;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationModel extends DomainModel {

   private final long id;
   private final long groupId;
   private final String title;
   private final String body;
   private final String imageUri;
   private final long timestamp;
   private final NotificationAction action;

   /**
    * Only the reference arguments are checked; id, groupId and timestamp accept any long,
    * including zero and negative values.
    */
   public NotificationModel(long id, long groupId, String title, String body, String imageUri, long timestamp, NotificationAction action) {
      super();
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(body, "body");
      Intrinsics.checkNotNullParameter(imageUri, "imageUri");
      Intrinsics.checkNotNullParameter(action, "action");
      this.id = id;
      this.groupId = groupId;
      this.title = title;
      this.body = body;
      this.imageUri = imageUri;
      this.timestamp = timestamp;
      this.action = action;
   }

   public final NotificationAction getAction() {
      return this.action;
   }

   public final String getBody() {
      return this.body;
   }

   public final long getGroupId() {
      return this.groupId;
   }

   public final long getId() {
      return this.id;
   }

   public final String getImageUri() {
      return this.imageUri;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final String getTitle() {
      return this.title;
   }

   // Bits set in mask keep the source's value for the corresponding argument
   public static NotificationModel copyWithDefaults(NotificationModel source, long id, long groupId, String title, String body, String imageUri, long timestamp, NotificationAction action, int mask, Object marker) {
      // For example, mask 65 (1 + 64) keeps the source's id and action and takes groupId, title,
      // body, imageUri and timestamp from the arguments. A null title gets through only when bit 4
      // is set, because copy checks the values that were chosen; marker is never read.
      return source.copy((mask & 1) != 0 ? source.id : id, (mask & 2) != 0 ? source.groupId : groupId, (mask & 4) != 0 ? source.title : title, (mask & 8) != 0 ? source.body : body, (mask & 16) != 0 ? source.imageUri : imageUri, (mask & 32) != 0 ? source.timestamp : timestamp, (mask & 64) != 0 ? source.action : action);
   }

   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof NotificationModel) {
            NotificationModel notificationModel = (NotificationModel)o;
            // Actions are compared with their own equals: RateProfile and WorldFeatured compare by
            // value, but Nothing and the ShowMessage family define no equals and so compare by
            // identity. Two models holding separately built ShowMessage actions are therefore
            // unequal.
            if (this.id == notificationModel.id && this.groupId == notificationModel.groupId && Intrinsics.areEqual(this.title, notificationModel.title) && Intrinsics.areEqual(this.body, notificationModel.body) && Intrinsics.areEqual(this.imageUri, notificationModel.imageUri) && this.timestamp == notificationModel.timestamp && Intrinsics.areEqual(this.action, notificationModel.action)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      int idHash = Long.hashCode(this.id);
      int groupIdHash = Long.hashCode(this.groupId);
      String text = this.title;
      int titleHash;
      if (text != null) {
         titleHash = text.hashCode();
      } else {
         titleHash = 0;
      }

      text = this.body;
      int bodyHash;
      if (text != null) {
         bodyHash = text.hashCode();
      } else {
         bodyHash = 0;
      }

      text = this.imageUri;
      int imageUriHash = 0;
      if (text != null) {
         imageUriHash = text.hashCode();
      }

      int timestampHash = Long.hashCode(this.timestamp);
      NotificationAction action = this.action;
      int actionHash = 0;
      if (action != null) {
         actionHash = action.hashCode();
      }

      // Each field's hash is folded in as the running total times 31 plus the next hash, in
      // declaration order, so swapping the id and groupId values changes the result; int overflow
      // just wraps around.
      return ((((((idHash * 31 + groupIdHash) * 31 + titleHash) * 31 + bodyHash) * 31 + imageUriHash) * 31 + timestampHash) * 31 + actionHash);
   }

   public final NotificationModel copy(long id, long groupId, String title, String body, String imageUri, long timestamp, NotificationAction action) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(body, "body");
      Intrinsics.checkNotNullParameter(imageUri, "imageUri");
      // All checks run before construction, so a null argument throws before any new model exists.
      Intrinsics.checkNotNullParameter(action, "action");
      return new NotificationModel(id, groupId, title, body, imageUri, timestamp, action);
   }

   public String toString() {
      return "NotificationModel(id=" + this.id + ", groupId=" + this.groupId + ", title=" + this.title + ", body=" + this.body + ", imageUri=" + this.imageUri + ", timestamp=" + this.timestamp + ", action=" + this.action + ")";
   }
}

/*
 * Wraps a list of NotificationModel values so they can be passed around as one domain model;
 * equality, hashing and toString all delegate to that list.
 */
package app.midetra.domain.model2;

import app.midetra.domain.model.DomainModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationsModel extends DomainModel {
   private final List<NotificationModel> list;

   public NotificationsModel(List<NotificationModel> list) {
      super();
      Intrinsics.checkNotNullParameter(list, "list");
      // The caller's list reference is kept as given, so later changes to that list show through
      // getList, equals and hashCode.
      this.list = list;
   }

   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof NotificationsModel) {
            NotificationsModel notificationsModel = (NotificationsModel)o;
            // List.equals compares elements pairwise in order, so the same notifications in a
            // different order are unequal.
            if (Intrinsics.areEqual(this.list, notificationsModel.list)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      List<NotificationModel> items = this.list;
      int hash;
      if (items != null) {
         hash = items.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   public final List<NotificationModel> getList() {
      return this.list;
   }

   public String toString() {
      return "NotificationsModel(list=" + this.list + ")";
   }
}

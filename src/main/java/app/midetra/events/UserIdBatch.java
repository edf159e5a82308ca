/*
 * Pairs an online flag with a list of user ids; the list reference is stored as given, not copied,
 * and with no equals override two batches are equal only if they are the same object.
 */
package app.midetra.events;

import java.util.List;

public final class UserIdBatch {
   private final boolean online;
   private final List<Long> userIds;

   public UserIdBatch(boolean online, List<Long> userIds) {
      super();
      this.online = online;
      this.userIds = userIds;
   }

   public final boolean isOnline() {
      return this.online;
   }

   public final List<Long> getUserIds() {
      return this.userIds;
   }
}

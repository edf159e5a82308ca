package app.midetra.events;

import java.util.List;

/**
 * Plain holder with no equals or hashCode, so two instances compare by identity only.
 */
public final class UserIdBatch {
   private final boolean flag;
   private final List<Long> userIds;

   public UserIdBatch(boolean flag, List<Long> userIds) {
      super();
      this.flag = flag;
      this.userIds = userIds;
   }

   public final boolean getFlag() {
      return this.flag;
   }

   public final List<Long> getUserIds() {
      // Returns the list that was passed in, not a copy.
      return this.userIds;
   }
}

/*
 * Drops every conversation that has at least one blocked user among its members and keeps the rest
 * in their original order. Blocked ids are read once from the user box through BlockedUserQuery.
 * Each conversation's member ids are then intersected with them.
 */
package app.midetra.data.repository;

import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.Conversation;
import app.midetra.data.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class BlockedConversationFilter {
   @NotNull
   public static final List<Conversation> filterBlockedConversations(@NotNull DatabaseBoxes box, @NotNull List<Conversation> conversations) {
      Iterable blockedUsers = box.queryUser(BlockedUserQuery.INSTANCE).find();
      Collection blockedUserIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(blockedUsers, 10));
      for (User user : (Iterable<User>)blockedUsers) {
         blockedUserIds.add(user.getUserId());
      }

      ArrayList<Conversation> result = new ArrayList<>();
      Iterator<Conversation> iterator = conversations.iterator();

      while(iterator.hasNext()) {
         Conversation conversation = iterator.next();
         // An empty intersection means no member is blocked, so with no blocked users at all every
         // conversation passes.
         if (CollectionsKt.intersect(conversation.getMemberIds(), blockedUserIds).isEmpty()) {
            result.add(conversation);
         }
      }

      return result;
   }
}

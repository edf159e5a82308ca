/*
 * A single shared query condition that limits a user query to rows whose blocked flag is true;
 * BlockedConversationFilter passes INSTANCE to queryUser.
 */
package app.midetra.data.repository;

import app.midetra.data.model.User;
import app.midetra.data.model.UserEntityInfo;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class BlockedUserQuery extends Lambda<Unit> implements Function1<QueryBuilder<User>, Unit> {
   public static final BlockedUserQuery INSTANCE = new BlockedUserQuery();

   BlockedUserQuery() {
      // Arity 1 matches the single QueryBuilder argument of invoke.
      super(1);
   }

   @Override
   public Unit invoke(@NotNull QueryBuilder<User> query) {
      query.equal(UserEntityInfo.isBlockedProperty, true);
      return Unit.INSTANCE;
   }
}

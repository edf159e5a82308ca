/*
 * Restricts a user query to users whose priority equals the OWNER priority value.
 * DatabaseBoxes.getOwner passes the shared instance to queryUser and reads the first match.
 */
package app.midetra.data.database;

import app.midetra.data.model.User;
import app.midetra.data.model.UserEntityInfo;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OwnerUserQueryBlock extends Lambda implements Function1 {
    public static final OwnerUserQueryBlock INSTANCE = new OwnerUserQueryBlock();

    OwnerUserQueryBlock() {
        super(1);
    }

    public final void configure(QueryBuilder<User> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        // This adds one equality condition. When no stored user has the OWNER priority, the query
        // finds nothing and getOwner returns null.
        receiver.equal(UserEntityInfo.priorityProperty, User.Priority.OWNER.getValue());
    }

    @Override
    public Object invoke(Object builder) {
        configure((QueryBuilder) builder);
        return Unit.INSTANCE;
    }
}

/*
 * Holds one stateless block for conversation queries. invoke casts its argument to a QueryBuilder,
 * runs configure on it and returns Unit, and configure only checks for null.
 */
package app.midetra.data.database;

import app.midetra.data.model.Conversation;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConversationQueryBlock extends Lambda implements Function1 {
    public static final ConversationQueryBlock INSTANCE = new ConversationQueryBlock();

    @Override
    public Object invoke(Object builder) {
        configure((QueryBuilder) builder);
        return Unit.INSTANCE;
    }

    ConversationQueryBlock() {
        super(1);
    }

    /**
     * Because configure adds no condition, the built query matches every stored conversation.
     */
    public final void configure(QueryBuilder<Conversation> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
    }
}

package app.midetra.data.database;

import app.midetra.data.model.Message;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds one stateless block for message queries. invoke casts the builder and forwards it to
 * configure, which only checks for null and adds no conditions.
 */
final class MessageQueryBlock extends Lambda implements Function1 {
    public static final MessageQueryBlock INSTANCE = new MessageQueryBlock();

    @Override
    public Object invoke(Object builder) {
        configure((QueryBuilder) builder);
        return Unit.INSTANCE;
    }

    MessageQueryBlock() {
        super(1);
    }

    /**
     * Leaving the builder untouched makes the built query match every stored message.
     */
    public final void configure(QueryBuilder<Message> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
    }
}

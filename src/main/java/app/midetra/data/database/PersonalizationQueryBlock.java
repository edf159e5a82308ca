/*
 * Holds one stateless block for personalization queries. invoke casts its argument to a
 * QueryBuilder and hands it to configure, which checks it is non-null and adds nothing.
 */
package app.midetra.data.database;

import app.midetra.data.model.PersonalizationData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PersonalizationQueryBlock extends Lambda implements Function1 {
    public static final PersonalizationQueryBlock INSTANCE = new PersonalizationQueryBlock();

    @Override
    public Object invoke(Object builder) {
        configure((QueryBuilder) builder);
        return Unit.INSTANCE;
    }

    PersonalizationQueryBlock() {
        super(1);
    }

    /**
     * Because no condition is added, the built query matches every stored PersonalizationData.
     */
    public final void configure(QueryBuilder<PersonalizationData> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
    }
}

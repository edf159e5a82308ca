/*
 * Query condition for DraftMessageData queries. Invoked with an ObjectBox QueryBuilder, it adds an
 * equality test of dialogIdProperty against the key given to the constructor and returns Unit. Any
 * other argument type fails the cast in invoke.
 */
package app.midetra.data.repository;

import app.midetra.data.model.DraftMessageData;
import app.midetra.data.model.DraftMessageDataEntityInfo;

import io.objectbox.query.QueryBuilder;

final class KeyCountFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final String $key;

    KeyCountFilter(String str) {
        super(1);
        this.$key = str;
    }

    public final void applyFilter(QueryBuilder<DraftMessageData> queryBuilder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(queryBuilder, "$receiver");
        queryBuilder.equal(DraftMessageDataEntityInfo.dialogIdProperty, this.$key);
    }

    @Override
    public Object invoke(Object obj) {
        applyFilter((QueryBuilder) obj);
        return kotlin.Unit.INSTANCE;
    }
}

package app.midetra.data.repository

import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import io.objectbox.query.QueryBuilder

/**
 * Adds a filter on UserEntityInfo.isBlocked with the value false.
 */
internal object ActiveUserCondition : (QueryBuilder<User>) -> Unit {
    override fun invoke(queryBuilder: QueryBuilder<User>) {
        queryBuilder.equal(UserEntityInfo.isBlockedProperty, false)
    }
}

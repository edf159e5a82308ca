/*
 * Restricts a WorldData query to entries whose title property exactly equals the given name.
 */
package app.midetra.data.repository

import app.midetra.data.model.WorldData
import app.midetra.data.model.WorldDataEntityInfo as WorldData_
import io.objectbox.query.QueryBuilder

/**
 * Implements a function type, so an instance can be passed wherever a query-builder lambda is
 * expected.
 */
class WorldNameFilter(private val name: String) : (QueryBuilder<WorldData>) -> Unit {
    override fun invoke(queryBuilder: QueryBuilder<WorldData>) {
        queryBuilder.equal(WorldData_.titleProperty, name)
    }
}

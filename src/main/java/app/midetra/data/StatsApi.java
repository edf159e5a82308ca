/*
 * Declares suspending, paged queries that return NearbyUser lists wrapped in a Result, either
 * unfiltered or narrowed by a name.
 */
package app.midetra.data;

import app.midetra.domain.model.NearbyUser;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.coroutines.Continuation;

public interface StatsApi {

    public Object fetchStats(int offset, int limit, Continuation<? super Result<ReadOnlyModelList<NearbyUser>>> continuation);

    public Object fetchStatsByName(String name, int offset, int limit, Continuation<? super Result<ReadOnlyModelList<NearbyUser>>> continuation);
}

/*
 * Supplies tint changes as a Flow and accepts a duration setting.
 */
package io.magic.views;

import kotlinx.coroutines.flow.Flow;

public interface TintSource {
	Flow<TintHelper.TintEvent> getTintChanges();

	void setDuration(long duration);
}

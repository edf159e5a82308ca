/*
 * True only when refresh is not loading and both prepend and append have reached the end of
 * pagination, so no further loads are expected.
 */
package app.midetra.paging;

import androidx.paging.LoadState;
import androidx.paging.CombinedLoadStates;

import kotlin.jvm.internal.Intrinsics;

public final class PagingStateKt {
    public static final boolean isTerminalState(CombinedLoadStates receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$isTerminalState");
        return receiver.getRefresh() instanceof LoadState.NotLoading && receiver.getPrepend().getEndOfPaginationReached() && receiver.getAppend().getEndOfPaginationReached();
    }
}

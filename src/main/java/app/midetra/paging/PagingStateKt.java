package app.midetra.paging;

import androidx.paging.LoadState;
import androidx.paging.i_2;

import kotlin.jvm.internal.Intrinsics;

public final class PagingStateKt {
    public static final boolean isTerminalState(i_2 receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$isTerminalState");
        // True when refresh is not loading and both prepend and append report their end reached,
        // so no more loading can happen.
        return receiver.e() instanceof LoadState.NotLoading && receiver.b().a() && receiver.d().a();
    }
}

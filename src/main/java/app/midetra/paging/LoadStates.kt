package app.midetra.paging

import androidx.paging.CombinedLoadStates

// Kotlin's forms of PagingStateKt.isTerminalState: the screens read it as a property and as a call.

val CombinedLoadStates.isTerminalState: Boolean
    get() = PagingStateKt.isTerminalState(this)

@JvmName("isTerminalStateOf")
fun CombinedLoadStates.isTerminalState(): Boolean = PagingStateKt.isTerminalState(this)

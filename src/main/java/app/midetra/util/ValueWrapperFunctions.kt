package app.midetra.util

/** [ValueWrappers.wrapValue] as Kotlin callers import it. */
fun <T : Any> wrapValue(value: T): NonNullLiveData<T> = ValueWrappers.wrapValue(value)

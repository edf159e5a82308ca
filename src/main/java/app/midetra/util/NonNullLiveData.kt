package app.midetra.util

import androidx.lifecycle.e0

/**
 * Holds an initial value from construction so the getter can be cast to non-null T.
 */
class NonNullLiveData<T : Any>(initialValue: T) : e0<T>() {
	init {
		o(initialValue)
	}

	@Suppress("UNCHECKED_CAST")
	override fun f(): T = super.f() as T
}

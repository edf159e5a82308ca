/*
 * Provides a MutableLiveData that is seeded at construction so that getValue is typed non-null.
 */
package app.midetra.util

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(initialValue: T) : MutableLiveData<T>() {
	init {
		setValue(initialValue)
	}

	/**
	 * Casts to T without a null check.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun getValue(): T = super.getValue() as T
}

package io.magic.common

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

class KeyedMutex {
    private val locks = ConcurrentHashMap<Any, Mutex>()

    fun isLocked(key: Any): Boolean {
        return locks[key]?.isLocked ?: false
    }

    // locks the mutex of the key, creating it if there is none yet
    suspend fun lock(key: Any) {
        var mutex = locks[key]
        if(mutex == null) {
            mutex = Mutex()
            // If another caller inserted a mutex first, its instance is used so both lock the same
            // one.
            mutex = locks.putIfAbsent(key, mutex) ?: mutex
        }
        mutex.lock()
    }

    // unlocks the mutex of the key and drops it once nobody holds it; throws if the key has no mutex
    fun unlock(key: Any) {
        val mutex = locks[key]
            ?: throw IllegalStateException()
        mutex.unlock()
        // Removing after unlock lets a waiter that already took the old mutex and a new caller
        // that creates a fresh one run at once for the same key.
        if(!isLocked(key)) locks.remove(key)
    }

    // runs action while holding the key's mutex
    suspend inline fun <T> withLock(key: Any, action: () -> T): T {
        lock(key)
        try {
            return action()
        } finally {
            unlock(key)
        }
    }
}

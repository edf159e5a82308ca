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
        // The mutex only counts while it is still the key's mapped one; otherwise it was dropped
        // and the lookup starts again.
        if(synchronized(locks) { locks[key] === mutex }) return
        mutex.unlock()
        lock(key)
    }

    // unlocks the mutex of the key and drops it once nobody holds it; throws if the key has no mutex
    fun unlock(key: Any) {
        val mutex = locks[key]
            ?: throw IllegalStateException()
        mutex.unlock()
        // Removing happens under the same lock as the check in lock(), so a caller that took the
        // old mutex either keeps it mapped or sees it dropped and retries.
        synchronized(locks) { if(!mutex.isLocked) locks.remove(key, mutex) }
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

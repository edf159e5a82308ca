/*
 * Pairs an integer index with a byte payload and gives it value semantics: equality, hashing and
 * toString use the array contents rather than its identity.
 */
package app.midetra.avatars.data

class Track(
    val index: Int,
    val data: ByteArray
) {
    /**
     * Returns the same array as data, so mutating it changes this track's equality and hash code.
     */
    val dataBytes get() = data

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a Track.
        if (javaClass != other?.javaClass) return false

        other as Track

        if (index != other.index) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Track(index=$index, data=${data.contentToString()})"
    }
}

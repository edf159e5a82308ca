/*
 * A property delegate that reads and writes one key of a BaseController's args Bundle. getValue
 * returns whatever the Bundle holds under the key. setValue picks the Bundle put method from the
 * Class given at construction, casts the value to match, and throws UnsupportedOperationException
 * for classes it does not handle. List and sparse-array values are resolved further by looking at
 * one stored element.
 */
package app.midetra.screens.base

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.core.util.size
import androidx.core.util.valueIterator
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The branch is chosen by valueType, not by the value's runtime class. A String value with
 * valueType CharSequence::class.java is written with putCharSequence.
 */
internal class ArgumentDelegate<T>(
    private val key: String,
    private val valueType: Class<T>
) : ReadWriteProperty<BaseController, T> {

    /**
     * The cast is unchecked because T is erased, so a type mismatch only fails where the caller
     * uses the value. A missing key yields null from the Bundle, and that null is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: BaseController, property: KProperty<*>): T {
        return thisRef.args[key] as T
    }

    override fun setValue(thisRef: BaseController, property: KProperty<*>, value: T) {
        // Every branch casts to a non-null type, so setting null throws NullPointerException
        // whatever valueType is.
        with(thisRef.args) {
            when (valueType) {
                IBinder::class.java -> putBinder(key, value as IBinder)

                // Both the boxed and the primitive Class objects are listed, so a delegate built
                // with either form reaches the same put method.
                Boolean::class.javaObjectType, Boolean::class.java, Boolean::class.javaPrimitiveType ->
                    putBoolean(key, value as Boolean)
                BooleanArray::class.java ->
                    putBooleanArray(key, value as BooleanArray)

                Char::class.javaObjectType, Char::class.java, Char::class.javaPrimitiveType ->
                    putChar(key, value as Char)
                CharArray::class.java ->
                    putCharArray(key, value as CharArray)
                CharSequence::class.java ->
                    putCharSequence(key, value as CharSequence)
                Array<CharSequence>::class.java ->
                    putCharSequenceArray(key, value as Array<CharSequence>)

                // A null valueType is treated as String.
                String::class.java, null -> putString(key, value as String)
                Array<String>::class.java -> putStringArray(key, value as Array<String>)

                Int::class.javaObjectType, Int::class.java, Int::class.javaPrimitiveType -> putInt(key, value as Int)
                IntArray::class.java -> putIntArray(key, value as IntArray)
                Long::class.javaObjectType, Long::class.java, Long::class.javaPrimitiveType -> putLong(key, value as Long)
                LongArray::class.java -> putLongArray(key, value as LongArray)

                Float::class.javaObjectType, Float::class.java, Float::class.javaPrimitiveType ->
                    putFloat(key, value as Float)
                FloatArray::class.java ->
                    putFloatArray(key, value as FloatArray)
                Double::class.javaObjectType, Double::class.java, Double::class.javaPrimitiveType ->
                    putDouble(key, value as Double)
                DoubleArray::class.java ->
                    putDoubleArray(key, value as DoubleArray)

                Short::class.javaObjectType, Short::class.java, Short::class.javaPrimitiveType ->
                    putShort(key, value as Short)
                ShortArray::class.java ->
                    putShortArray(key, value as ShortArray)

                Byte::class.javaObjectType, Byte::class.java, Byte::class.javaPrimitiveType ->
                    putByte(key, value as Byte)
                ByteArray::class.java ->
                    putByteArray(key, value as ByteArray)

                // when compares classes with equals, so only the exact Parcelable interface
                // matches here. A delegate built for a concrete Parcelable class reaches the else
                // branch and throws. The same exact-match rule applies to Serializable and
                // ArrayList.
                Parcelable::class.java ->
                    putParcelable(key, value as Parcelable)
                Array<Parcelable>::class.java ->
                    putParcelableArray(key, value as Array<Parcelable>)

                Serializable::class.java ->
                    putSerializable(key, value as Serializable)

                Bundle::class.java -> putBundle(key, value as Bundle)
                Size::class.java -> putSize(key, value as Size)
                SizeF::class.java -> putSizeF(key, value as SizeF)

                // An empty list is written as an empty string list. The element
                // type is judged from the last item only; mixed lists are cast as that type.
                // String is tested before CharSequence, so string lists use putStringArrayList. A
                // null last item makes the else branch throw NullPointerException.
                ArrayList::class.java -> {
                    val list = value as ArrayList<*>
                    // The two checks exclude each other, so an empty list is written once and
                    // never inspected.
                    if (list.isEmpty()) putStringArrayList(key, value as ArrayList<String>)
                    if (list.isNotEmpty()) {
                        when (list.last()) {
                            is String -> putStringArrayList(
                                key, value as ArrayList<String>
                            )
                            is Parcelable -> putParcelableArrayList(
                                key, value as ArrayList<Parcelable>
                            )
                            is CharSequence -> putCharSequenceArrayList(
                                key, value as ArrayList<CharSequence>
                            )
                            is Int -> putIntegerArrayList(
                                key, value as ArrayList<Int>
                            )
                            else -> {
                                val error = "ArrayList with type of " +
                                        "`%s` is not supported!"
                                throw UnsupportedOperationException(
                                    error.format(list.last()!!::class.java)
                                )
                            }
                        }
                    }
                }

                // An empty SparseArray is written as an empty parcelable array. Only the first
                // value is inspected, and a null first value throws NullPointerException.
                SparseArray::class.java -> {
                    val sparseArray = value as SparseArray<*>
                    // Exactly one of this check and the next one applies.
                    if (sparseArray.size == 0) putSparseParcelableArray(key, value as SparseArray<Parcelable>)
                    if (sparseArray.size != 0) {
                        when (sparseArray.valueIterator().next()!!) {
                            is Parcelable -> putSparseParcelableArray(
                                key, value as SparseArray<Parcelable>
                            )
                            else -> {
                                val error = "SparseArray with type of " +
                                        "`%s` is not supported!"
                                throw UnsupportedOperationException(
                                    error.format(sparseArray.valueIterator().next()!!::class.java)
                                )
                            }
                        }
                    }
                }

                else -> {
                    // The Class is formatted with its toString. For java.util.Date the message
                    // reads "Value of `class java.util.Date` type is not supported".
                    val error = "Value of `%s` type is not supported"
                    throw UnsupportedOperationException(error.format(valueType))
                }
            }
        }
    }
    companion object
}

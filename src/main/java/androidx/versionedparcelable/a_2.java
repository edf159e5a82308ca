/*
 * Writes and reads versioned data in an Android Parcel, framing each field as a block of a size
 * int, an id int and then the payload. On the write side, w(id) closes the previous block through
 * a(), then records where a placeholder size is written so that a() can later fill in the real
 * length. On the read side, m(id) walks block headers from the current block start up to the end
 * bound, reading each size and id to jump to the next block. b() makes a nested instance over the
 * same parcel that shares the three caches passed to the superclass, and the primitive read/write
 * methods move the parcel cursor directly.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class a_2 extends VersionedParcel {
    /**
     * Exclusive end position of the region this instance reads; m stops walking blocks once the
     * next block start reaches it.
     */
    private final int g;
    /**
     * Id of the field currently being written, or -1 before the first w call, so a() does nothing
     * until a block has been opened.
     */
    private int i = -1;
    /**
     * Id of the block header last read by m, or -1 before any header is read.
     */
    private int k = -1;
    private final Parcel e;
    /**
     * Start position of the next block to read, advanced by each block's size in m.
     */
    private int j;
    private final int f;
    private final String h;
    /**
     * Maps a written field id to the parcel position of its size slot, so a() can patch that slot.
     */
    private final SparseIntArray d = new SparseIntArray();

    @Override
    public void A(byte[] b) {
        // A null array is written as length -1 with no data, which i() turns back into null.
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    protected void C(CharSequence cs) {
        TextUtils.writeToParcel(cs, this.e, 0);
    }

    @Override
    public void E(int i) {
        this.e.writeInt(i);
    }

    @Override
    public void G(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String s) {
        this.e.writeString(s);
    }

    a_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new b.f.a_2<String, Method>(),
                new b.f.a_2<String, Method>(), new b.f.a_2<String, Class>());
    }

    @Override
    public void a() {
        int i = this.i;
        if (i >= 0) {
            // Go back to the field's size slot and fill in the written length
            int i2 = this.d.get(i);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(i2);
            this.e.writeInt(dataPosition - i2);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel b() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int i = this.j;
        // If no block has been read yet, the nested instance gets this instance's full end;
        // otherwise it ends where the next block starts.
        if (i == this.f) {
            i = this.g;
        }
        // The two extra spaces of indent are added to the prefix string, and the caches are shared
        // rather than rebuilt.
        return new a_2(parcel, dataPosition, i, this.h + "  ", this.a, this.b, this.c);
    }

    @Override
    public boolean g() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] i() {
        int readInt = this.e.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.e.readByteArray(bArr);
        return bArr;
    }

    @Override
    protected CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override
    public boolean m(int fieldId) {
        // Skip over field blocks (size, id) until the requested id or a later one is reached
        while (true) {
            // At the end of the region, the only possible match is the last header already read.
            if (this.j >= this.g) {
                if (this.k != fieldId) {
                    return false;
                }
                return true;
            } else if (this.k == fieldId) {
                return true;
            } else {
                // Ids are compared as decimal strings, so the walk stops once the current id
                // orders after the wanted one.
                if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
                    return false;
                }
                // Each step seeks to a block start, reads its size and id, and moves the
                // next-block pointer past the whole block.
                this.e.setDataPosition(this.j);
                int readInt = this.e.readInt();
                this.k = this.e.readInt();
                this.j += readInt;
            }
        }
    }

    @Override
    public int o() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T q() {
        return (T) this.e.readParcelable(a_2.class.getClassLoader());
    }

    @Override
    public String s() {
        return this.e.readString();
    }

    @Override
    public void w(int i) {
        // The previous field is closed first, so its size is patched before the new header is
        // written after it.
        a();
        this.i = i;
        this.d.put(i, this.e.dataPosition());
        // Placeholder size that a() overwrites; the id follows it.
        E(0);
        E(i);
    }

    @Override
    public void y(boolean val) {
        this.e.writeInt(val ? 1 : 0);
    }

    private a_2(Parcel p, int start, int end, String prefix, b.f.a_2<String, Method> readCache, b.f.a_2<String, Method> writeCache, b.f.a_2<String, Class> cookieCache) {
        super(readCache, writeCache, cookieCache);
        this.e = p;
        this.f = start;
        this.g = end;
        this.j = this.f;
        this.h = prefix;
    }
}

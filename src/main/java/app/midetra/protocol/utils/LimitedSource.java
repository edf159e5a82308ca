/*
 * Wraps a source so that at most toRead bytes can be read through it. It reports end of stream
 * once that many bytes are consumed and fails if the wrapped source ends first.
 */
package app.midetra.protocol.utils;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.EOFException;

import kotlin.jvm.internal.Intrinsics;

public final class LimitedSource extends ForwardingSource {
    /**
     * Bytes still allowed; each successful read subtracts the count it returned.
     */
    private long toRead;

    public LimitedSource(final Source delegate, final long toRead) {
        super(delegate);
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.toRead = toRead;
    }

    @Override
    public long read(final Buffer sink, final long byteCount) {
        try {
            Intrinsics.checkNotNullParameter(sink, "sink");
            if (this.toRead == 0L) {
                return -1L;
            }
            // With toRead 10 and byteCount 8192, only 10 bytes are requested.
            final long read = super.read(sink, Math.min(this.toRead, byteCount));
            if (read == -1L) {
                // The wrapped source ended before the limit was reached.
                throw new EOFException("unexpected end of stream");
            }
            this.toRead -= read;
            return read;
        } catch (Throwable thrown) {
            // Every throwable, including the EOFException above, leaves unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

package app.midetra.protocol.utils;

import h.d0;
import h.f_2;
import h.l;

import java.io.EOFException;

import kotlin.b0.d.s;

public final class LimitedSource extends l {
    private long toRead;

    public LimitedSource(final d0 delegate, final long toRead) {
        s.f(delegate, "delegate");
        super(delegate);
        this.toRead = toRead;
    }

    @Override
    public long read(final f_2 sink, final long byteCount) {
        try {
            s.f(sink, "sink");
            // Once the limit is used up this reports end of stream without touching the delegate.
            if (this.toRead == 0L) {
                return -1L;
            }
            // Never asks for more than remains, so reads cannot go past the limit.
            final long read = super.read(sink, Math.min(this.toRead, byteCount));
            // The delegate ending before the limit is reached is an error, not a normal end.
            if (read == -1L) {
                throw new EOFException("unexpected end of stream");
            }
            this.toRead -= read;
            return read;
        } catch (Throwable thrown) {
            // Checked exceptions such as EOFException pass through unwrapped even though read
            // declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

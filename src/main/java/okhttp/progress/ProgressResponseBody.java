/*
 * Wraps a ResponseBody; when a callback is set, it exposes the delegate's bytes through a
 * ProgressInputStream sized by contentLength. That stream is created on the first source() call
 * and reused afterwards.
 */
package okhttp.progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressCallback listener;
    private BufferedSource source;

    ProgressResponseBody(ResponseBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Without a callback, the delegate's own source is returned and nothing is cached.
        if (listener == null) {
            return delegate.source();
        } else if (source == null) {
            source = Okio.buffer(
                    Okio.source(
                            new ProgressInputStream(delegate.source().inputStream(), listener, contentLength())
                    )
            );
        }
        return source;
    }

    @Override
    public void close() {
        // Closing the wrapper source closes the wrapped stream chain, and failures are printed,
        // not thrown. The delegate is closed directly only when no wrapper was made.
        if (source != null) {
            try {
                source.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            delegate.close();
        }
    }
}

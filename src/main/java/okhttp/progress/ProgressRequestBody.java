/*
 * Wraps a RequestBody, passing type and length straight through. When a callback is set, the
 * delegate's bytes are streamed through a ProgressOutputStream sized by contentLength.
 */
package okhttp.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressCallback listener;

    ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink progressSink;
        if (listener == null) {
            delegate.writeTo(sink);
        } else {
            // The sink's output stream is wrapped and buffered again, so progress counts bytes as
            // the buffer hands them on, not as the delegate produces them.
            progressSink = Okio.buffer(
                    Okio.sink(
                            new ProgressOutputStream(sink.outputStream(), listener, contentLength())
                    )
            );
            delegate.writeTo(progressSink);
            // flush pushes out the remaining buffered bytes, so the data and the last progress
            // report reach the sink before writeTo returns.
            progressSink.flush();
        }
    }
}

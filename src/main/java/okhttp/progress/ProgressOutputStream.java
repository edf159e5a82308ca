/*
 * Counts writes the way ProgressInputStream counts reads: each write goes to the wrapped stream
 * first. The running byte count and its fraction of totalBytes then go to the callback. A negative
 * total reports (-1, -1, -1) instead, and nothing is counted.
 */
package okhttp.progress;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {
  private long bytesWritten;

  private final OutputStream stream;
  private final ProgressCallback listener;
  private long totalBytes;

  ProgressOutputStream(OutputStream stream, ProgressCallback listener, long totalBytes) {
    this.stream = stream;
    this.listener = listener;
    this.totalBytes = totalBytes;
  }

  @Override
  public void close() throws IOException {
    if (stream != null) {
      stream.close();
    }
  }

  @Override
  public void flush() throws IOException {
    if (stream != null) {
      stream.flush();
    }
  }


  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    stream.write(b, off, len);
    if (totalBytes < 0){
      listener.onProgress(-1, -1, -1f);
      return;
    }
    // The count adds len, or the array length when len is not smaller, so writing 50 bytes of a
    // 100-byte buffer adds 50.
    if (len < b.length) {
      bytesWritten += len;
    } else {
      bytesWritten += b.length;
    }
    listener.onProgress(bytesWritten, totalBytes, 1f * bytesWritten / totalBytes);
  }

  @Override
  public void write(int b) throws IOException {
    stream.write(b);
    if (totalBytes < 0){
      listener.onProgress(-1, -1, -1f);
      return;
    }
    bytesWritten += 1;
    // Progress is reported only after the write, so a failing write throws before any progress is
    // reported.
    listener.onProgress(bytesWritten, totalBytes, 1f * bytesWritten / totalBytes);
  }
}

/*
 * Wraps an input stream and, after each read, reports the running count of bytes read to a
 * ProgressCallback as a fraction of the expected total. A negative total marks an unknown length:
 * each read then reports (-1, -1, -1) and no counting is done.
 */
package okhttp.progress;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {
  private long bytesRead;
  private final InputStream stream;

  private final ProgressCallback listener;
  private long totalBytes;

  ProgressInputStream(InputStream stream, ProgressCallback listener, long totalBytes) {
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
  public int read() throws IOException {
    int b = stream.read();
    if (totalBytes < 0) {
      listener.onProgress(-1, -1, -1f);
      return b;
    }
    // End of stream (-1) is neither counted nor reported, so the last update is the one for the
    // final real byte.
    if (b >= 0) {
      bytesRead += 1;
      listener.onProgress(bytesRead, totalBytes, 1f * bytesRead / totalBytes);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int count = stream.read(b, off, len);
    if (totalBytes < 0) {
      listener.onProgress(-1, -1, -1f);
      return count;
    }
    if (count >= 0) {
      bytesRead += count;
      // With totalBytes 200 and reads of 120 then 80, progress reported goes 0.6 then 1.0.
      listener.onProgress(bytesRead, totalBytes, 1f * bytesRead / totalBytes);
    }
    return count;
  }
}

package okhttp.progress;

/**
 * Told how many bytes have passed out of the total; all three values are -1 when the length is
 * unknown.
 */
public interface ProgressCallback {
    void onProgress(long progressBytes, long totalBytes, float progress);
}

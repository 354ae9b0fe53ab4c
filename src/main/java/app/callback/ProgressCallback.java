package app.callback;

/**
 * Reports progress as a plain int; callers decide its scale.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}

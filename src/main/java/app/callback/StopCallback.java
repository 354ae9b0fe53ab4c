package app.callback;

/**
 * Pairs a stop notice with a start notice; implementers handle both.
 */
public interface StopCallback {
    void onStop();
    void onStart();
}

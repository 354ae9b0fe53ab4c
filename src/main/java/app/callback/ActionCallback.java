package app.callback;

/**
 * Single no-argument hook, fired when the caller's action happens.
 */
public interface ActionCallback {
    void onAction();
}

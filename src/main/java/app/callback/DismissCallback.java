package app.callback;

/**
 * Single hook fired on dismissal; it carries no data.
 */
public interface DismissCallback {
    void onDismiss();
}

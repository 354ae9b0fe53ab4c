package app.callback;

/**
 * OrderActionHandler fires onDismiss after delete, onCancel after cancel, onConfirm after receipt.
 */
public interface DialogCallback {
    void onDismiss();
    void onCancel();
    void onConfirm();
}

package app.callback;

/**
 * Receives entered text; OrderActionHandler sends it as the trade password.
 */
public interface InputCallback {
    void onInput(String password);
}

package app.callback;

/**
 * Hands on a quantity the user entered.
 */
public interface QuantityCallback {
    void onQuantity(int quantity);
}

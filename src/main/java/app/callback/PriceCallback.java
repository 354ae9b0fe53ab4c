package app.callback;

import java.math.BigDecimal;

/**
 * Delivers an amount as BigDecimal, with its currency as a separate string.
 */
public interface PriceCallback {
    void onPrice(BigDecimal price, String currency);
}

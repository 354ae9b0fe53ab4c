package app.callback;

import java.math.BigDecimal;

/**
 * Delivers an amount as BigDecimal, with the trade password entered beside it.
 */
public interface PriceCallback {
    void onPrice(BigDecimal amount, String password);
}

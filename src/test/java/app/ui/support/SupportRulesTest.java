/*
 * Checks the plain-Java time, decimal and positive-number helpers in one nested class, and the
 * price-span helper in another. Enclosed gives each nested class its own runner, so only the span
 * checks run under Robolectric's Android environment.
 */
package app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** The rules the support helpers hold. */
@RunWith(Enclosed.class)
public class SupportRulesTest {

    /** Plain formats and number checks. */
    public static class Formats {

        @Test
        public void durationIsHoursMinutesSeconds() {
            assertEquals("00:00:00", TextUtil.formatDuration(0));
            assertEquals("00:30:00", TextUtil.formatDuration(1800));
            // 3725 seconds is 3600 for one hour, 120 for two minutes and 5 more, which gives
            // 01:02:05.
            assertEquals("01:02:05", TextUtil.formatDuration(3725));
            // 90059 is 25 × 3600 plus 59, so the hour count is not wrapped at 24.
            assertEquals("25:00:59", TextUtil.formatDuration(90059));
        }

        @Test
        public void decimalScaleRoundsHalfUpWithoutExponent() {
            // Half-up rounding moves the trailing 5 of 19.905 up to 19.91. A whole 5 is padded to
            // two places, and 1E+8 must come out as plain digits, not in exponent form.
            assertEquals("19.91", UpdateUtil.formatDecimalScale(new BigDecimal("19.905"), 2));
            assertEquals("5.00", UpdateUtil.formatDecimalScale(new BigDecimal("5"), 2));
            assertEquals("100000000.00", UpdateUtil.formatDecimalScale(new BigDecimal("1E+8"), 2));
        }

        @Test
        public void positiveChecksRefuseZeroNegativeAndNonNumbers() {
            assertTrue(UpdateUtil.isPositive(new BigDecimal("0.01")));
            assertFalse(UpdateUtil.isPositive(BigDecimal.ZERO));
            assertFalse(UpdateUtil.isPositive(null));
            assertTrue(UpdateUtil.isPositiveNumber("12.5"));
            // Each input doubles as the assertion message, so a failure names the text that was
            // wrongly accepted, null and empty included.
            for (String text : new String[]{"0", "-3", "null", "", "abc", null}) {
                assertFalse(text, UpdateUtil.isPositiveNumber(text));
            }
        }
    }

    /** Spans, which need Android. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Views {

        @Test
        public void priceSpanEnlargesOnlyTheWholeNumber() {
            assertEnlarged("￥12.50", "12");
            assertEnlarged("￥0", "0");
        }

        /**
         * Formats at size 20. Exactly one dip size span must cover only the digits before the
         * decimal point, and the visible text must be the price unchanged.
         */
        private static void assertEnlarged(String price, String part) {
            Spanned text = (Spanned) TextUtil.formatPriceSpan(price, 20);
            AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
            assertEquals(1, spans.length);
            assertEquals(20, spans[0].getSize());
            assertTrue(spans[0].getDip());
            assertEquals(part, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
            assertEquals(price, text.toString());
        }
    }
}

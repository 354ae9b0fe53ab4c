package app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import com.lwjfork.code.CodeEditText;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the support helpers and the list and code-input stand-ins hold. */
@RunWith(Enclosed.class)
public class SupportRulesTest {

    /** Plain formats and number checks. */
    public static class Formats {

        @Test
        public void durationIsHoursMinutesSeconds() {
            assertEquals("00:00:00", TextUtil.formatDuration(0));
            assertEquals("00:30:00", TextUtil.formatDuration(1800));
            assertEquals("01:02:05", TextUtil.formatDuration(3725));
            assertEquals("25:00:59", TextUtil.formatDuration(90059));
        }

        @Test
        public void decimalScaleRoundsHalfUpWithoutExponent() {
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
            for (String text : new String[]{"0", "-3", "null", "", "abc", null}) {
                assertFalse(text, UpdateUtil.isPositiveNumber(text));
            }
        }
    }

    /** Spans, the list adapter's load-more footer and the code input, which need Android. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Views {

        @Test
        public void priceSpanEnlargesOnlyTheWholeNumber() {
            assertEnlarged("￥12.50", "12");
            assertEnlarged("￥0", "0");
        }

        private static void assertEnlarged(String price, String part) {
            Spanned text = (Spanned) TextUtil.formatPriceSpan(price, 20);
            AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
            assertEquals(1, spans.length);
            assertEquals(20, spans[0].getSize());
            assertTrue(spans[0].getDip());
            assertEquals(part, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
            assertEquals(price, text.toString());
        }

        @Test
        public void loadMoreFooterFollowsCompleteEndAndFail() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setItemAnimator(null);
            activity.setContentView(list);
            int[] requests = {0};
            BaseQuickAdapter<String, BaseViewHolder> adapter =
                    new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                        @Override
                        protected void convert(BaseViewHolder helper, String item) {
                            helper.setText(android.R.id.text1, item);
                        }
                    };
            adapter.setLoadMoreView(new CustomLoadMoreView());
            adapter.setOnLoadMoreListener(() -> requests[0]++, list);
            adapter.setEmptyView(new View(activity));
            list.setAdapter(adapter);

            adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
            assertEquals(3, adapter.getItemCount());
            // Reaching the footer shows "loading" and asks for the next page once.
            assertFooter(list, 2, R.id.load_more_loading);
            assertEquals(1, requests[0]);

            adapter.loadMoreFail();
            assertFooter(list, 2, R.id.load_more_fail);
            assertEquals(1, requests[0]);
            // A tap on the fail view retries.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertFooter(list, 2, R.id.load_more_loading);
            assertEquals(2, requests[0]);

            adapter.addData(Arrays.asList("c"));
            adapter.loadMoreComplete();
            assertFooter(list, 3, R.id.load_more_loading);
            assertEquals(3, requests[0]);

            adapter.loadMoreEnd(false);
            assertFooter(list, 3, R.id.load_more_end);
            assertEquals(3, requests[0]);
            adapter.loadMoreEnd(true);
            assertEquals(3, adapter.getItemCount());

            // An empty page shows the empty view alone, without a footer.
            adapter.setNewData(null);
            assertEquals(1, adapter.getItemCount());
        }

        private static void assertFooter(RecyclerView list, int position, int shownId) {
            settle(list);
            View footer = list.findViewHolderForAdapterPosition(position).itemView;
            for (int id : new int[]{R.id.load_more_loading, R.id.load_more_fail, R.id.load_more_end}) {
                assertEquals(id == shownId ? View.VISIBLE : View.GONE, footer.findViewById(id).getVisibility());
            }
        }

        private static void settle(RecyclerView list) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Test
        public void codeEditTextSubmitsOnceAllSixDigitsAreTyped() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            CodeEditText input = new CodeEditText(activity, null);
            List<String> changes = new ArrayList<>(), submits = new ArrayList<>();
            input.setOnTextChangedListener(new CodeEditText.b_2() {
                @Override
                public void a(CharSequence code) {
                    submits.add(code.toString());
                }

                @Override
                public void b(CharSequence code) {
                    changes.add(code.toString());
                }
            });
            for (char digit : "12345".toCharArray()) input.append(String.valueOf(digit));
            assertEquals(5, changes.size());
            assertTrue(submits.isEmpty());
            input.append("6");
            assertEquals(Arrays.asList("123456"), submits);
            // A seventh digit does not fit.
            input.append("7");
            assertEquals("123456", input.getText().toString());
        }
    }
}

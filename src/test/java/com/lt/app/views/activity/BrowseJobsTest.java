/*
 * Walks the shopping flows with each screen built by Robolectric against a shop server that runs
 * in its own process for the class: home and category tabs, search, product, cart, order
 * confirmation and payment. State such as cart lines, addresses and orders is set up through the
 * app's own API client. List rows are scrolled into view before they are tapped. Screens usually
 * opened from another screen are built from the intent their static start method produces. Server
 * log lines are counted before an action, so checks look only at the requests that action sent.
 */
package com.lt.app.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;
import static stubs.Screens.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lt.app.R;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.AddressReq;
import com.lt.app.data.req.CartReq;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.CreateOrderReq;
import com.lt.app.data.res.Cart;
import com.lt.app.views.adapter.ProductAdapter;
import com.lt.app.views.fragment.CartFragment;
import com.lt.app.views.fragment.CategoryFragment;
import com.lt.app.views.fragment.CategoryPageFragment;
import com.lt.app.views.fragment.HomeFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import rx.Observable;
import stubs.Shop;
import stubs.StubProcess;

/** Browsing, cart, confirm and pay, each from its screen against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Shared by every test. Its logs accumulate, hence the counts and last-line checks.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");

    /** The answer's data of one API call, made as the app makes it. */
    static <T> T call(Observable<ResponseResult<T>> observable) throws InterruptedException {
        // Copy-on-write because the callback may run off the test thread.
        List<Object> got = new CopyOnWriteArrayList<>();
        ApiClient.execute(observable, new ResultCallback<T>() {
            @Override
            public void onResponse(ResponseResult<T> result) {
                got.add(result);
            }

            @Override
            public void onError() {
                // An error is recorded as a marker so the wait ends, and the cast below then fails
                // with a ClassCastException.
                got.add("error");
            }
        });
        waitFor(() -> !got.isEmpty());
        // Only the data part of the answer is returned; its status is not checked.
        return ((ResponseResult<T>) got.get(0)).data;
    }

    /** The row at a position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        // Up to 10 tries, each scrolling and then running the main looper for 20 ms, about 200 ms
        // in all. It returns null if the row never appears.
        for (int i = 0; i < 10 && list.getLayoutManager().findViewByPosition(position) == null; i++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The screen that its start method opens from another screen. */
    static <A extends Activity> ActivityController<A> open(Class<A> screen, Consumer<Activity> start) {
        // A bare activity acts as the caller, giving the start method a context to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        // The controller comes back unstarted, so the caller chooses the lifecycle steps, such as
        // setup followed later by pause and resume.
        return Robolectric.buildActivity(screen, started(from, screen));
    }

    static String last(List<String> lines) {
        // The most recent entry; the list must not be empty.
        return lines.get(lines.size() - 1);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pull-to-refresh: Robolectric never ends the spinner's view animation, the point where
     * SwipeRefreshLayout calls its listener, so the listener is called as the layout would.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, as a real pull would leave it, so the test can wait for
        // the screen to switch it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Job 1: Home.
    @Test
    public void homeShowsIndexRefreshesAndOpensProductNoticeSearchAndCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.currentFragment;
        // Waits for the index data to reach the category item list.
        waitFor(() -> home.categoryItemRecycler.getAdapter() != null);
        assertEquals(3, home.banner.getAdapter().getRealCount());
        assertEquals("公告22", text(home.violationTipsLabel));
        assertEquals(3, home.categoryRecycler.getAdapter().getItemCount());
        assertEquals("数码", text(row(home.categoryItemRecycler, 0).findViewById(R.id.name)));
        // The first category row holds 2 product views.
        assertEquals(2, ((ViewGroup) row(home.categoryItemRecycler, 0).findViewById(R.id.products)).getChildCount());

        long loads = server.requests("/v1/mall/getIndex").size();
        // One pull must send exactly one more index request.
        pullToRefresh(home.refreshLayout);
        waitFor(() -> !home.refreshLayout.isRefreshing());
        assertEquals(loads + 1, server.requests("/v1/mall/getIndex").size());

        ((ViewGroup) row(home.categoryItemRecycler, 0).findViewById(R.id.products)).getChildAt(1).performClick();
        // The second product of the first category is expected to be product 102.
        assertEquals(102, started(main, ProductActivity.class).getIntExtra("PRODUCT_ID", 0));
        home.findView(R.id.iv_top_right_image).performClick();
        started(main, NoticeActivity.class);
        home.findView(R.id.iv_top_left_image).performClick();
        started(main, SearchActivity.class);

        // The third category on home opens the category tab at page index 2.
        row(home.categoryRecycler, 2).performClick();
        waitFor(() -> main.currentFragment instanceof CategoryFragment
                && ((CategoryFragment) main.currentFragment).pageAdapter != null);
        CategoryFragment category = (CategoryFragment) main.currentFragment;
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        assertEquals(2, category.viewPager.getCurrentItem());
    }

    // Job 2: Category tabs and their product pages.
    @Test
    public void categoryTabsPageTheirProducts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        waitFor(() -> main.currentFragment instanceof CategoryFragment
                && ((CategoryFragment) main.currentFragment).pageAdapter != null);
        CategoryFragment category = (CategoryFragment) main.currentFragment;
        assertEquals(3, category.tabLayout.getTabCount());
        assertEquals("服饰", category.tabLayout.getTabAt(1).getText().toString());
        // Category 1's page shows 20 rows at first. 25 in all means a second page of 5.
        CategoryPageFragment first = page(category, 1);
        waitFor(() -> first.adapter.getData().size() == 20);
        retryAFailedSecondPage(first.recyclerView, "getProductList");
        waitFor(() -> first.adapter.getData().size() == 25);
        // The second page's request carries page 2, as a string, in its JSON body.
        assertTrue(last(server.requests("/v1/mall/getProductList")).contains("\"page\":\"2\""));
        // Index 24, the 25th row, is the last product.
        assertEquals("数码商品25", first.adapter.getData().get(24).name);

        category.tabLayout.getTabAt(2).view.performClick();
        // page returns null until that tab's fragment exists, so it is checked before its adapter
        // is read.
        waitFor(() -> page(category, 3) != null && page(category, 3).adapter.getData().size() == 3);
        CategoryPageFragment third = page(category, 3);
        row(third.recyclerView, 0).performClick();
        assertEquals(301, started(main, ProductActivity.class).getIntExtra("PRODUCT_ID", 0));
    }

    /** Scrolls to the end of a list of 20 rows while the next page's request fails, then taps the failure footer. */
    static void retryAFailedSecondPage(RecyclerView list, String method) throws Exception {
        // The server fails the next call to this method, once.
        Shop.failOnce(method);
        // Row 20 is the load-more footer after 20 rows. Scrolling to it starts the second page
        // load, which fails and shows the failure view.
        waitFor(() -> row(list, 20).findViewById(R.id.load_more_fail).getVisibility() == View.VISIBLE);
        // Tapping the footer retries the load.
        row(list, 20).performClick();
        row(list, 20);
    }

    static CategoryPageFragment page(CategoryFragment category, int cid) {
        for (Object f : category.getChildFragmentManager().getFragments()) {
            // Matched on categoryId across all child fragments, whatever their order in the
            // manager.
            if (f instanceof CategoryPageFragment && ((CategoryPageFragment) f).categoryId == cid) return (CategoryPageFragment) f;
        }
        return null;
    }

    // Job 3: Search.
    @Test
    public void searchFindsAndPagesProducts() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.resultList);
        ((EditText) search.findViewById(R.id.searchInput)).setText("数码");
        search.findViewById(R.id.searchButton).performClick();
        ProductAdapter adapter = (ProductAdapter) results.getAdapter();
        waitFor(() -> adapter.getData().size() == 20);
        // Text typed without a new search does not change the search being paged.
        ((EditText) search.findViewById(R.id.searchInput)).setText("服饰");
        retryAFailedSecondPage(results, "getProductList");
        waitFor(() -> adapter.getData().size() == 25);
        // The logged keyword and page show the second page was fetched for the original search.
        assertTrue(last(server.requests("/v1/mall/getProductList")).contains("\"keyword\":\"数码\""));
        assertTrue(last(server.requests("/v1/mall/getProductList")).contains("\"page\":\"2\""));
        row(results, 0).performClick();
        assertEquals(101, started(search, ProductActivity.class).getIntExtra("PRODUCT_ID", 0));
    }

    // Job 4: Product.
    @Test
    public void productChoosesSkuAddsToCartAndBuysThroughAddressToPay() throws Exception {
        Shop.signIn();
        ProductActivity product = open(ProductActivity.class, from -> ProductActivity.start(from, 101)).setup().get();
        // Waits for both the chosen SKU and the address picker before the product screen is used.
        waitFor(() -> product.selectedSku != null && product.addressPicker != null);
        assertEquals("数码商品1", text(product.nameText));
        // One image gives a 1/1 indicator.
        assertEquals("1/1", text(product.pageIndicator));
        // SKU 1011 is selected by default.
        assertEquals(1011, (int) product.selectedSku.id);
        product.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> product.maskView.getVisibility() == View.VISIBLE);
        RecyclerView values = row(product.attrRecycler, 0).findViewById(R.id.rv_sku_val);
        // The second value of the first attribute selects SKU 1012 and its price.
        row(values, 1).performClick();
        assertEquals(1012, (int) product.selectedSku.id);
        assertEquals("蓝;", text(product.selectedAttrText));
        assertEquals("￥29.90", text(product.skuPriceText));

        // Plus raises the quantity from 1 to 2, which the add-to-cart request then carries.
        product.numberButton.findViewById(R.id.cart_number_plus).performClick();
        product.findViewById(R.id.tv_close).performClick();
        waitFor(() -> product.actionPanel.getVisibility() == View.GONE);
        product.findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // startsWith lets the logged line carry more after the body.
        assertTrue(last(server.requests("/v1/mall/addCart")).startsWith("/v1/mall/addCart {\"skuId\":1012,\"number\":2}"));

        product.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> product.maskView.getVisibility() == View.VISIBLE);
        // With no address chosen, placing the order opens the address picker instead.
        product.findViewById(R.id.place_order_button).performClick();
        waitFor(() -> product.addressPicker.isShowing());
        row(product.addressPicker.recyclerView, 0).performClick();
        // Picking a row closes the picker and fills in the address line.
        assertFalse(product.addressPicker.isShowing());
        assertEquals("北京市 北京市 东城区长安街1号", text(product.addressText));
        product.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> product.maskView.getVisibility() == View.VISIBLE);
        product.findViewById(R.id.place_order_button).performClick();
        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        CreateOrder order = (CreateOrder) started(product, PayActivity.class).getSerializableExtra("data");
        // 2 of SKU 1012 at 29.90 gives 59.80.
        assertEquals("59.80", order.amount.toPlainString());
    }

    static void addCart(int skuId, int number) throws InterruptedException {
        CartReq req = new CartReq();
        req.skuId = skuId;
        req.number = number;
        // The result data is not used; the call only has to complete.
        call(ApiClient.getApi().addCart(req));
    }

    // Job 5: Cart.
    @Test
    public void cartChecksTotalsChangesQuantityDeletesAndChecksOut() throws Exception {
        Shop.signIn();
        // Two SKUs go in, so one can be checked and the other deleted.
        addCart(2011, 1);
        addCart(3021, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(2).view.performClick();
        waitFor(() -> main.currentFragment instanceof CartFragment && ((CartFragment) main.currentFragment).adapter != null);
        CartFragment cart = (CartFragment) main.currentFragment;
        cart.findView(R.id.btn_checkout).performClick();
        // Checkout with nothing checked shows a message and starts no screen.
        assertEquals("请选择购物车商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Rows are looked up by SKU rather than by assumed position.
        int first = rowOf(cart, 2011);
        row(cart.recyclerView, first).findViewById(R.id.check).performClick();
        // Checking the 19.90 line makes the total 19.90, and the other line stays out of it.
        assertEquals("￥19.90", text(cart.totalPriceView));
        row(cart.recyclerView, first).findViewById(R.id.cart_number_plus).performClick();
        // 2 × 19.90 = 39.80.
        assertEquals("￥39.80", text(cart.totalPriceView));
        row(cart.recyclerView, first).findViewById(R.id.cart_number_value).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_input_first)).setText("3");
        ok();
        // Typing 3 in the quantity dialog gives 3 × 19.90 = 59.70.
        assertEquals("￥59.70", text(cart.totalPriceView));

        int rows = cart.adapter.getData().size();
        // The line id is read before deletion so the request body can be matched to it.
        Long second = cart.adapter.getData().get(rowOf(cart, 3021)).id;
        // A long press asks to delete the line, and ok confirms it.
        row(cart.recyclerView, rowOf(cart, 3021)).performLongClick();
        ok();
        waitFor(() -> cart.adapter.getData().size() == rows - 1);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(last(server.requests("/v1/mall/deleteCart")).contains("\"id\":\"" + second + "\""));

        cart.findView(R.id.btn_checkout).performClick();
        // Only the checked line, with its quantity of 3, is passed on.
        List<Cart> checked = (List<Cart>) started(main, ConfirmActivity.class).getSerializableExtra("data");
        assertEquals(1, checked.size());
        assertEquals(3, (int) checked.get(0).number);
    }

    static int rowOf(CartFragment cart, int skuId) {
        // Returns -1 when the SKU is not in the cart.
        for (int i = 0; i < cart.adapter.getData().size(); i++) if (cart.adapter.getData().get(i).skuId == skuId) return i;
        return -1;
    }

    // Job 6: Confirm order.
    @Test
    public void confirmNeedsAnAddressPickedByEventThenSubmits() throws Exception {
        Shop.signIn();
        addCart(2021, 2);
        Cart item = null;
        // The server's copy of the cart line is used because its id is needed later.
        for (Cart c : call(ApiClient.getApi().getCartList())) if (c.skuId == 2021) item = c;
        // Marked as checked, as the cart screen would be before passing it on.
        item.check = true;
        List<Cart> items = new ArrayList<>(List.of(item));
        ConfirmActivity confirm = open(ConfirmActivity.class, from -> ConfirmActivity.start(from, items)).setup().get();
        // This total is shown without a currency sign.
        assertEquals("41.80", text(confirm.totalText));
        long orders = server.requests("/v1/mall/createOrder").size();
        confirm.findViewById(R.id.submit_order).performClick();
        // With no address, submitting starts nothing.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.findViewById(R.id.address_none).performClick();
        Intent pick = started(confirm, AddressListActivity.class);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        waitFor(() -> list.recyclerView.getAdapter() != null);
        // Picking a row finishes the list screen, and the chosen address then shows on the confirm
        // screen.
        row(list.recyclerView, 0).performClick();
        assertTrue(list.isFinishing());
        assertEquals("张三", text(confirm.nameText));
        assertEquals(View.VISIBLE, confirm.addressInfoLayout.getVisibility());

        confirm.findViewById(R.id.submit_order).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Exactly one order request is sent.
        assertEquals(orders + 1, server.requests("/v1/mall/createOrder").size());
        CreateOrder order = (CreateOrder) started(confirm, PayActivity.class).getSerializableExtra("data");
        assertEquals("41.80", order.amount.toPlainString());
        Long id = item.id;
        // The ordered line is gone from the cart afterwards.
        assertTrue(call(ApiClient.getApi().getCartList()).stream().noneMatch(c -> c.id.equals(id)));
    }

    // Job 7: Pay.
    @Test
    public void payLoadsThePayPageOrOpensItThenChecksOnReturn() throws Exception {
        Shop.signIn();
        CreateOrderReq req = new CreateOrderReq();
        // The order is created through the API, using the account's first address and one of SKU
        // 3011.
        req.addressId = call(ApiClient.getApi().getAddressList()).get(0).id;
        CreateOrderReq.Sku line = new CreateOrderReq.Sku();
        line.skuId = 3011;
        line.num = 1;
        req.list = List.of(line);
        CreateOrder order = call(ApiClient.getApi().createOrder(req));
        ActivityController<PayActivity> controller = open(PayActivity.class, from -> PayActivity.start(from, order)).setup();
        PayActivity pay = controller.get();
        assertEquals(order.orderNo, text(pay.orderNoText));
        // 19.90 for one of SKU 3011.
        assertEquals("￥19.90", text(pay.amountText));

        payWithPassword(pay);
        // The preset pay way loads the pay page into the helper's web view. Its URL names the
        // order id and has a query.
        waitFor(() -> shadowOf(pay.payHelper.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(pay.payHelper.webView).getLastLoadedUrl().startsWith("https://api.shop.example/pay/" + order.orderId + "?"));
        long checks = server.requests("/v1/mall/checkPay").size();
        // Returning to the screen sends one pay check. The order is still unpaid, so the screen
        // stays open.
        controller.pause().resume();
        waitFor(() -> server.requests("/v1/mall/checkPay").size() == checks + 1);
        assertFalse(pay.isFinishing());
        // The preset way is sent as payWay 3, together with the typed password.
        assertTrue(last(server.requests("/v1/mall/payOrder")).contains("\"payWay\":3,\"tradePassword\":\"123456\""));

        // The other pay way opens the same page in an external browser instead.
        pay.firstPayIcon.performClick();
        payWithPassword(pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(shadowOf(pay.payHelper.webView).getLastLoadedUrl(), browser.getDataString());
        // The loading view is hidden once the browser has been opened.
        assertEquals(View.GONE, pay.loadingView.getVisibility());

        // The user pays on the page the browser opened, then comes back to the app.
        new URL(browser.getDataString()).openStream().readAllBytes();
        // After the page is fetched, returning finds the order paid: the screen closes and opens
        // the order list.
        controller.pause().resume();
        waitFor(pay::isFinishing);
        started(pay, OrderListActivity.class);
        // After payment the order reports status 2.
        assertEquals(2, (int) call(ApiClient.getApi().getOrder(order.orderId)).status);

        // A user with no trade password is asked to set one, and the pay button comes back.
        Shop.signUp(server, "13900000021");
        // The fresh account gets an address of its own before an order is made.
        AddressReq home = new AddressReq();
        home.name = "李四";
        home.phone = "13900000021";
        home.area = "北京市北京市东城区";
        home.details = "长安街2号";
        call(ApiClient.getApi().saveAddress(home));
        req.addressId = call(ApiClient.getApi().getAddressList()).get(0).id;
        CreateOrder unpaid = call(ApiClient.getApi().createOrder(req));
        PayActivity noPassword = open(PayActivity.class, from -> PayActivity.start(from, unpaid)).setup().get();
        payWithPassword(noPassword);
        // After the prompt the pay button shows its label again and the loading view is hidden.
        waitFor(() -> "确认支付".equals(text(noPassword.payButton)));
        assertEquals(View.GONE, noPassword.loadingView.getVisibility());
    }

    static void payWithPassword(PayActivity pay) {
        // Opens the password dialog, types 123456 into it and confirms.
        pay.payButton.performClick();
        ((EditText) dialog().findViewById(R.id.dialog_input_password)).setText("123456");
        ok();
    }
}

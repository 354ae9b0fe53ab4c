/*
 * Drives the shop app's order, logistics, address, Mine tab, task, points and asset screens under
 * Robolectric, and checks each screen against both its views and a direct API read. Each test
 * signs in through Shop and seeds or reads data with blocking calls through call(). It then opens
 * a screen with start() and polls with waitFor until rows or fields appear. It clicks, answers
 * dialogs with answer() or prompt(), and checks the intent the screen recorded through started().
 * Several tests count items before acting and compare against that count rather than a fixed
 * total.
 */
package com.lt.app.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;
import static stubs.Screens.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lt.app.App;
import com.lt.app.R;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.CreateOrderReq;
import com.lt.app.data.req.DoTaskReq;
import com.lt.app.data.res.Order;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.fragment.MineFragment;
import com.lt.app.views.fragment.OrderListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import ad.mediation.loader.util.ActivityHelper;
import app.manager.UserManager;
import app.net.http.ApiClient;
import app.ui.dialog.CityPickerDialog;
import app.ui.support.SignUtil;
import rx.Observable;
import shared.shop.core.ApiService;
import shared.shop.core.event.bus.EventManager;
import stubs.Shop;
import stubs.StubProcess;

/** Orders, logistics, addresses, the Mine tab, tasks, points and assets, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * One shop server process serves every test in the class. The withdraw test reads its request
     * log through linesOf, and the reward video test reads it through requests.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");
    /**
     * Only the reward video test reads this server, through its reward log lines.
     */
    @ClassRule
    public static final StubProcess ads = new StubProcess("adserver.AdServer");

    static ApiService api() {
        return ApiClient.getApi();
    }

    /**
     * Blocks until the request emits its first ResponseResult and returns only its data. An error
     * from the Observable is thrown out of toBlocking and fails the test.
     */
    static <T> T call(Observable<ResponseResult<T>> request) {
        return request.toBlocking().first().data;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its first loads have been issued. The replies to those loads arrive later and still need
     * waitFor.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The laid-out row at position, or null. */
    static View row(RecyclerView list, int position) {
        // Only bound holders are found, so null means the row is not laid out yet or is off
        // screen. Callers wait for non-null before reading or clicking.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills the latest dialog's fields (id, text, ...) and presses its positive button. */
    static void answer(Object... fields) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fields alternate id and text. answer(R.id.dialog_input_first, "10",
        // R.id.dialog_input_password, "123456") fills two EditTexts, and with no arguments it only
        // presses the positive button.
        for (int i = 0; i < fields.length; i += 2) ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handler and anything it posted to the UI thread
        // before the caller goes on. Server replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a prompt with the message and presses its positive button. */
    static void prompt(String message) throws Exception {
        // String.valueOf turns a missing message into "null", which never equals a real prompt, so
        // polling goes on until the expected dialog is the latest one.
        waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        answer();
    }

    static Long pendingOrder() {
        // Orders one unit of sku 1011 to the first saved address and returns the new order id. A
        // user with no address makes get(0) throw.
        CreateOrderReq req = new CreateOrderReq();
        req.addressId = call(api().getAddressList()).get(0).id;
        CreateOrderReq.Sku line = new CreateOrderReq.Sku();
        line.skuId = 1011;
        line.num = 1;
        req.list = List.of(line);
        return call(api().createOrder(req)).orderId;
    }

    /**
     * Returns the first order on page 1 of the given status. Tests pass 3 and 4 and rely on orders
     * the signed-in user already has; an empty page throws.
     */
    static Order order(int status) {
        return call(api().listOrders(status, 1)).list.get(0);
    }

    /** Today's task done through the API, as the reward video ends (refused when already done). */
    static void taskDone() {
        DoTaskReq req = new DoTaskReq();
        req.id = 1;
        // t is the current time in whole seconds, so 1700000000123 ms gives "1700000000". Both id
        // and t are set before signRequest reads the request.
        req.t = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = SignUtil.signRequest(req);
        call(api().submitTask(req));
    }

    // Job 8: order list by status and its actions.

    static OrderListFragment page(OrderListActivity activity, int type) {
        // Every fragment in the activity's manager is cast to OrderListFragment and matched by its
        // type field, not its pager position. No match fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (((OrderListFragment) f).type == type) return (OrderListFragment) f;
        }
        throw new AssertionError("no page " + type);
    }

    static View orderRow(OrderListFragment page, Long orderId) {
        List<Order> orders = page.orderListAdapter.getData();
        // Maps the order id to its adapter position through the adapter data, then to the bound
        // row. Null covers both an absent order and a row that is not laid out.
        for (int i = 0; i < orders.size(); i++) if (orders.get(i).orderId.equals(orderId)) return row(page.recyclerView, i);
        return null;
    }

    @Test
    public void orderListPaysCancelsAndDeletesAPendingOrder() throws Exception {
        Shop.signIn();
        Long pay = pendingOrder(), cancel = pendingOrder();
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("position", 1));
        assertEquals(1, list.viewPager.getCurrentItem());
        OrderListFragment pending = page(list, 1), all = page(list, 0);
        // Both new orders must be bound rows before either is clicked, since the page loads its
        // data after start.
        waitFor(() -> orderRow(pending, pay) != null && orderRow(pending, cancel) != null);
        assertEquals("去付款", text(orderRow(pending, pay), R.id.button_second));
        orderRow(pending, pay).findViewById(R.id.button_second).performClick();
        // Paying starts PayActivity with the order as a serializable CreateOrder. expireTime must
        // lie in (1700, 1800], which allows for the time passed since the order was created.
        CreateOrder toPay = (CreateOrder) started(list, PayActivity.class).getSerializableExtra("data");
        assertEquals(pay, toPay.orderId);
        assertTrue(toPay.expireTime > 1700 && toPay.expireTime <= 1800);

        orderRow(pending, cancel).findViewById(R.id.button_first).performClick();
        // Cancelling asks for the trade password. Afterwards the order must leave the pending
        // page, appear on the all page and read status -1 from the server.
        answer(R.id.dialog_input_password, "123456");
        waitFor(() -> orderRow(pending, cancel) == null && orderRow(all, cancel) != null);
        assertEquals(-1, (int) call(api().getOrder(cancel)).status);
        assertEquals("删除订单", text(orderRow(all, cancel), R.id.button_first));
        orderRow(all, cancel).findViewById(R.id.button_first).performClick();
        answer(R.id.dialog_input_password, "123456");
        // Waits on the adapter data, not the row, because a row that is merely off screen would
        // also look absent.
        waitFor(() -> all.orderListAdapter.getData().stream().noneMatch(o -> o.orderId.equals(cancel)));
        assertTrue(call(api().listOrders(0, 1)).list.stream().noneMatch(o -> o.orderId.equals(cancel)));
    }

    @Test
    public void orderListTracksAndConfirmsAShippedOrder() throws Exception {
        Shop.signIn();
        Long shipped = order(3).orderId;
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("position", 3));
        OrderListFragment page = page(list, 3);
        waitFor(() -> orderRow(page, shipped) != null);
        orderRow(page, shipped).findViewById(R.id.button_first).performClick();
        assertEquals(shipped, (Long) started(list, ExpressActivity.class).getLongExtra("orderId", 0));
        // The second button confirms receipt. Waiting for an empty page assumes this was the only
        // order of status 3, and the server must then report status 4.
        orderRow(page, shipped).findViewById(R.id.button_second).performClick();
        answer(R.id.dialog_input_password, "123456");
        waitFor(() -> page.orderListAdapter.getData().isEmpty());
        assertEquals(4, (int) call(api().getOrder(shipped)).status);
    }

    // Job 9: order detail.

    @Test
    public void orderDetailCancelsAPendingOrderAndTracksACompletedOne() throws Exception {
        Shop.signIn();
        Long id = pendingOrder();
        OrderActivity detail = start(OrderActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> detail.order != null);
        assertEquals("待付款", detail.statusText.getText().toString());
        assertEquals("19.90", detail.amountText.getText().toString());
        // The pattern allows 29 or 30 minutes, so the countdown passes whether or not a minute
        // boundary went by since creation. The message argument shows the actual text on failure.
        assertTrue(detail.tipText.getText().toString(), detail.tipText.getText().toString().matches("00:(29|30):\\d\\d后订单自动取消"));
        assertEquals("取消订单", detail.firstActionButton.getText().toString());
        for (View row : new View[]{detail.payWayLayout, detail.payTimeLayout, detail.deliveryTimeLayout,
                detail.expressCompanyLayout, detail.expressNoLayout, detail.completeTimeLayout}) {
            assertEquals(View.GONE, row.getVisibility());
        }
        detail.firstActionButton.performClick();
        answer(R.id.dialog_input_password, "123456");
        waitFor(detail::isFinishing);
        assertEquals(-1, (int) call(api().getOrder(id)).status);

        Order done = order(4);
        // A completed order, status 4, shows its express number and completion time and hides the
        // confirm button. Its first button opens tracking.
        OrderActivity completed = start(OrderActivity.class, new Intent().putExtra("id", done.orderId));
        waitFor(() -> completed.order != null);
        assertEquals(done.expressNo, completed.expressNoText.getText().toString());
        assertEquals(View.VISIBLE, completed.completeTimeLayout.getVisibility());
        assertEquals(View.GONE, completed.confirmButton.getVisibility());
        completed.firstActionButton.performClick();
        assertEquals(done.orderId, (Long) started(completed, ExpressActivity.class).getLongExtra("orderId", 0));
    }

    // Job 10: logistics.

    @Test
    public void logisticsShowsTheShipmentAndCopiesItsNumber() throws Exception {
        Shop.signIn();
        Order done = order(4);
        ExpressActivity express = start(ExpressActivity.class, new Intent().putExtra("orderId", done.orderId));
        // The progress list gets its adapter only after the logistics load, so the test waits for
        // both the adapter and a bound first row.
        waitFor(() -> express.progressList.getAdapter() != null && row(express.progressList, 0) != null);
        assertEquals(done.expressNo, express.expressNoText.getText().toString());
        assertEquals("顺丰速运", express.expressCompanyText.getText().toString());
        // Each progress row holds its own nested RecyclerView of steps that lays out separately,
        // hence the second wait.
        RecyclerView steps = row(express.progressList, 0).findViewById(R.id.list);
        waitFor(() -> row(steps, 0) != null);
        assertEquals("包裹已从仓库发出", text(row(steps, 0), R.id.context));
        express.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) express.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(done.expressNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // Job 11: addresses with the region picker.

    static void pick(CityPickerDialog picker, String name) throws Exception {
        // Each picker level loads after the previous pick. The wait is therefore for the name to
        // appear in the adapter data before its row is looked up and clicked.
        RecyclerView list = picker.findViewById(R.id.recycler_list);
        waitFor(() -> picker.adapter.getData().stream().anyMatch(c -> c.name.equals(name)));
        for (int i = 0; i < picker.adapter.getData().size(); i++) {
            if (picker.adapter.getItem(i).name.equals(name)) {
                int position = i;
                waitFor(() -> row(list, position) != null);
                row(list, position).performClick();
                return;
            }
        }
    }

    @Test
    public void addressesAreAddedWithTheRegionPickerEditedAndDeleted() throws Exception {
        Shop.signIn();
        int before = call(api().getAddressList()).size();
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        waitFor(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == before);
        list.findViewById(R.id.confirm_btn).performClick();
        // started returns the intent the list recorded rather than a running screen, so that
        // intent is replayed into a fresh AddressActivity.
        AddressActivity add = start(AddressActivity.class, started(list, AddressActivity.class));
        assertEquals("添加收货人", add.titleText.getText().toString());
        add.nameEdit.setText("李四");
        add.phoneEdit.setText("13900000000");
        add.detailsEdit.setText("文三路1号");
        add.findViewById(R.id.area_btn).performClick();
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        // Province, city and district are picked in turn. After the third pick the picker closes,
        // and the area text joins the three names.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) pick(picker, name);
        assertFalse(picker.isShowing());
        assertEquals("浙江省杭州市西湖区", add.areaText.getText().toString());
        add.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> add.isFinishing() && list.recyclerView.getAdapter().getItemCount() == before + 1 && row(list.recyclerView, before) != null);
        assertEquals("浙江省杭州市西湖区", text(row(list.recyclerView, before), R.id.area));

        row(list.recyclerView, before).performClick();
        AddressActivity edit = start(AddressActivity.class, started(list, AddressActivity.class));
        assertEquals("编辑收货人", edit.titleText.getText().toString());
        edit.nameEdit.setText("王五");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> edit.isFinishing() && row(list.recyclerView, before) != null && text(row(list.recyclerView, before), R.id.name).equals("王五"));
        // Editing changes the row's name but not the count, so the edit updates the existing
        // address instead of adding one.
        assertEquals(before + 1, call(api().getAddressList()).size());

        row(list.recyclerView, before).performClick();
        AddressActivity delete = start(AddressActivity.class, started(list, AddressActivity.class));
        delete.findViewById(R.id.delete_addr_btn).performClick();
        waitFor(() -> delete.isFinishing() && list.recyclerView.getAdapter().getItemCount() == before);
        assertEquals(before, call(api().getAddressList()).size());
    }

    // Job 12: the Mine tab.

    static MineFragment mineTab() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // Tab 3 is the Mine tab. A non-empty task text shows that the fragment exists and its task
        // info has loaded.
        main.tabLayout.getTabAt(3).select();
        waitFor(() -> main.currentFragment instanceof MineFragment && ((MineFragment) main.currentFragment).taskTextView != null
                && ((MineFragment) main.currentFragment).taskTextView.length() > 0);
        return (MineFragment) main.currentFragment;
    }

    @Test
    public void mineTabShowsTheUserAndTodaysTaskAndOpensItsScreens() throws Exception {
        Shop.signIn();
        UserInfo user = call(api().getUserInfo());
        MineFragment mine = mineTab();
        assertEquals(user.nickName, mine.nicknameView.getText().toString());
        assertEquals(user.referCode, mine.referCodeView.getText().toString());
        assertEquals(user.balance, mine.balanceView.getText().toString());
        assertEquals(call(api().getTaskInfo()).taskText, mine.taskTextView.getText().toString());
        Activity main = mine.getActivity();
        mine.findView(R.id.layout_balance).performClick();
        assertEquals(user.balance, started(main, AssetActivity.class).getStringExtra("amount"));
        mine.findView(R.id.layout_point).performClick();
        assertEquals(user.point, started(main, PointActivity.class).getStringExtra("amount"));
        mine.findView(R.id.tv_task_info).performClick();
        started(main, TaskListActivity.class);
        mine.findView(R.id.tv_order_waitreceiverwitcher).performClick();
        // Here the default 0 differs from the expected 3, and below the default -1 differs from
        // the expected 0, so a missing position extra can never pass.
        assertEquals(3, started(main, OrderListActivity.class).getIntExtra("position", 0));
        mine.findView(R.id.bt_order_watch_all).performClick();
        assertEquals(0, started(main, OrderListActivity.class).getIntExtra("position", -1));

        // Signed out, the tab keeps none of the user's figures.
        UserManager.logout();
        // The checks follow sendEvent without a wait, so the fragment must clear its fields while
        // the event is delivered.
        EventManager.sendEvent(1);
        assertEquals("未登录", mine.nicknameView.getText().toString());
        assertEquals("", mine.balanceView.getText().toString());
        assertEquals("", mine.referCodeView.getText().toString());
    }

    @Test
    public void rewardVideoInTheMineTabEndsInTheTaskSubmitted() throws Exception {
        // The app's own ad SDK init (App.onCreate) reaches the ad server first.
        waitFor(() -> !ActivityHelper.isNotInitialized(App.getInstance()));
        // A newly signed-up user has not done today's task, so the status starts at the not-done
        // text.
        Shop.signUp(server, "13900000012");
        MineFragment mine = mineTab();
        assertEquals("今天未完成", mine.taskStatusView.getText().toString());
        mine.findView(R.id.tv_watch_video).performClick();
        // The watch button plays the reward video. Once it ends, the task submission must reach
        // the server and the status must switch, with the loading view hidden.
        waitFor(() -> mine.taskStatusView.getText().toString().equals("今天已完成"));
        assertEquals(View.GONE, mine.loadingView.getVisibility());
        assertTrue(!server.requests("/v1/mall/submitTask").isEmpty());
        assertFalse(ads.linesOf("reward").isEmpty());
    }

    // Job 13: task list.

    @Test
    public void taskListShowsTodaysTask() throws Exception {
        Shop.signIn();
        // The task is finished first, so the row shows one of one done, 100.00% and the ended
        // status.
        taskDone();
        TaskListActivity tasks = start(TaskListActivity.class, new Intent());
        waitFor(() -> tasks.taskList.getAdapter() != null && row(tasks.taskList, 0) != null);
        View row = row(tasks.taskList, 0);
        assertEquals(call(api().getTaskList()).get(0).orderNo, text(row, R.id.tx_order_no));
        assertEquals("1/1", text(row, R.id.tx_task_num));
        assertEquals("100.00%", text(row, R.id.tx_percent));
        assertEquals("已结束", text(row, R.id.tx_status));
    }

    // Job 14: points.

    @Test
    public void pointsShowTheAmountAndThePointBills() throws Exception {
        Shop.signIn();
        taskDone();
        PointActivity points = start(PointActivity.class, new Intent().putExtra("amount", "10"));
        assertEquals("10", points.amountText.getText().toString());
        waitFor(() -> !points.adapter.getData().isEmpty() && row(points.recyclerView, 0) != null);
        // The list must hold as many bills as the API's first page of getAssetBills(3, 1),
        // including the bill that taskDone is expected to add.
        assertEquals(call(api().getAssetBills(3, 1)).list.size(), points.adapter.getData().size());
        assertEquals(points.adapter.getItem(0).text, text(row(points.recyclerView, 0), R.id.tv_point_text));
        assertTrue(points.adapter.getData().stream().anyMatch(bill -> bill.text.equals("任务奖励")));
    }

    // Job 15: assets.

    @Test
    public void assetsWithdrawAndListTheWithdrawal() throws Exception {
        Shop.signIn();
        String balance = call(api().getBalance(1));
        // The extra is "0", so waiting for the API balance proves that the screen reloads the
        // balance rather than showing the extra.
        AssetActivity asset = start(AssetActivity.class, new Intent().putExtra("amount", "0"));
        waitFor(() -> asset.amountText.getText().toString().equals(balance));
        asset.findViewById(R.id.withdraw).performClick();
        answer(R.id.dialog_input_first, "10", R.id.dialog_input_password, "123456");
        // BigDecimal keeps the balance's scale, so "100.00" minus TEN gives "90.00", matching the
        // screen's text.
        String left = new BigDecimal(balance).subtract(BigDecimal.TEN).toPlainString();
        waitFor(() -> asset.amountText.getText().toString().equals(left));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        AssetActivity again = start(AssetActivity.class, new Intent().putExtra("amount", left));
        waitFor(() -> !again.adapter.getData().isEmpty() && row(again.recyclerView, 0) != null);
        assertEquals("提现", text(row(again.recyclerView, 0), R.id.tv_point_text));
        again.findViewById(R.id.details).performClick();
        WithdrawActivity withdraws = start(WithdrawActivity.class, started(again, WithdrawActivity.class));
        waitFor(() -> !withdraws.adapter.getData().isEmpty() && row(withdraws.recyclerView, 0) != null);
        // The withdrawal list opened from details must show the 10 just withdrawn in its first
        // row.
        assertEquals("￥10", text(row(withdraws.recyclerView, 0), R.id.tx_amount));
        assertEquals("审核中", text(row(withdraws.recyclerView, 0), R.id.tx_status));
    }

    @Test
    public void withdrawRefusesABadAmountAndPromptsToSignThenToSetATradePassword() throws Exception {
        // A newly signed-up user has not signed and has no trade password, which the two prompts
        // below check in that order.
        Shop.signUp(server, "13900000015");
        // Lines logged before the screen opens are skipped below, so sign-up requests cannot
        // satisfy the wait.
        int before = server.linesOf("request").size();
        AssetActivity asset = start(AssetActivity.class, new Intent().putExtra("amount", "0.00"));
        // The screen's own loads first, so that only the withdraw could add a request.
        waitFor(() -> server.linesOf("request").stream().skip(before)
                .filter(line -> line.startsWith("/v1/mall/getBalance ") || line.startsWith("/v1/mall/getAssetBills ")).count() == 2);
        long requests = server.linesOf("request").size();
        asset.findViewById(R.id.withdraw).performClick();
        answer(R.id.dialog_input_first, "0", R.id.dialog_input_password, "123456");
        // A zero amount is refused on the device with a toast, and the request count must stay
        // unchanged.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(requests, server.linesOf("request").size());

        asset.findViewById(R.id.withdraw).performClick();
        answer(R.id.dialog_input_first, "5", R.id.dialog_input_password, "123456");
        // An amount of 5 passes the amount check. The first refusal is the sign prompt, and
        // accepting it opens SignActivity.
        prompt("您还未签约，请先完成签约");
        started(asset, SignActivity.class);

        call(api().requestSign());
        asset.findViewById(R.id.withdraw).performClick();
        answer(R.id.dialog_input_first, "5", R.id.dialog_input_password, "123456");
        prompt("您还未设置交易密码");
        started(asset, SetTranPwdActivity.class);
    }
}

package app.ui.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;

import app.ad.util.ToastUtils;
import app.callback.ActionCallback;
import app.callback.InputCallback;
import app.callback.PriceCallback;
import app.callback.ProgressCallback;

import com.lt.app.R;
import com.lt.app.views.activity.OrderListActivity;
import com.lt.app.views.activity.SetTranPwdActivity;
import com.lt.app.views.activity.SignActivity;
import com.lt.app.views.activity.WebActivity;

/** The shop's small dialogs: password, amount and quantity input, and the yes/no prompts. */
public class Dialogs {

    /** Asks for the trade password and hands it on when confirmed. */
    public static void showPayPasswordDialog(Context context, InputCallback callback) {
        View view = inputView(context);
        EditText input = view.findViewById(R.id.dialog_input_password);
        input.setVisibility(View.VISIBLE);
        view.findViewById(R.id.dialog_input_first).setVisibility(View.GONE);
        builder(context, "请输入交易密码").setView(view)
                .setPositiveButton("确定", (d, w) -> callback.onInput(TextUtil.getTextOrEmpty(input))).show();
    }

    /** Asks for a withdrawal amount and the trade password; a non-positive amount is refused. */
    public static void showAmountDialog(Context context, PriceCallback callback) {
        View view = inputView(context);
        EditText amount = view.findViewById(R.id.dialog_input_first);
        EditText password = view.findViewById(R.id.dialog_input_password);
        amount.setHint("提现金额");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        password.setVisibility(View.VISIBLE);
        builder(context, "提现").setView(view).setPositiveButton("确定", (d, w) -> {
            String text = TextUtil.getTextOrEmpty(amount);
            if (UpdateUtil.isPositiveNumber(text)) {
                callback.onPrice(new BigDecimal(text), TextUtil.getTextOrEmpty(password));
            } else {
                ToastUtils.showShort("请输入正确的金额");
            }
        }).show();
    }

    /** Asks for a quantity, starting from current; an empty entry is handed on as 0. */
    public static void showInputDialog(Context context, int current, ProgressCallback callback) {
        View view = inputView(context);
        EditText input = view.findViewById(R.id.dialog_input_first);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        input.setText(String.valueOf(current));
        input.setSelection(input.length());
        builder(context, "修改数量").setView(view).setPositiveButton("确定", (d, w) -> {
            String text = TextUtil.getTextOrEmpty(input);
            callback.onProgress(text.isEmpty() ? 0 : Integer.parseInt(text));
        }).show();
    }

    /** Confirms a removal before the action runs. */
    public static void showConfirmDialog(Context context, ActionCallback callback) {
        builder(context, "确定要删除吗？").setPositiveButton("删除", (d, w) -> callback.onAction()).show();
    }

    public static void showSignPrompt(Context context) {
        prompt(context, "您还未签约，请先完成签约", "去签约", SignActivity.class);
    }

    public static void showSetTranPwdPrompt(Context context) {
        prompt(context, "您还未设置交易密码", "去设置", SetTranPwdActivity.class);
    }

    /** Shown on leaving the payment screen: the order stays unpaid and can be paid from the list. */
    public static void showOrderListPrompt(Activity activity) {
        builder(activity, "订单尚未支付，可在订单列表中继续支付").setPositiveButton("查看订单", (d, w) -> {
            OrderListActivity.start(activity, 1);
            activity.finish();
        }).show();
    }

    /** The sign request answered with the signing page's URL; confirm opens it. */
    public static void showSignDialog(Context context, String url) {
        builder(context, "请在打开的页面中完成签约")
                .setPositiveButton("去签约", (d, w) -> WebActivity.start(url, context)).show();
    }

    private static void prompt(Context context, String message, String action, Class<?> screen) {
        builder(context, message)
                .setPositiveButton(action, (d, w) -> context.startActivity(new Intent(context, screen))).show();
    }

    private static AlertDialog.Builder builder(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setNegativeButton("取消", null);
    }

    private static View inputView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_support_input, null);
    }
}

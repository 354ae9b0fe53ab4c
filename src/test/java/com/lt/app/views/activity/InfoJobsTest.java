/*
 * Drives the account screens (trade password, bank card, real-name auth, agreement signing, about,
 * app update, feedback, referral poster, notices, web page) under Robolectric against one
 * shop-server process that the whole class shares. Each test builds its activity, acts through the
 * activity's own view fields, and polls with waitFor until asynchronous network results reach the
 * UI. Outcomes are checked from three sides: what the views show, what the user cache holds, and
 * what the server logged or returns. Tests depend on the server's state rather than on each other,
 * so most of them sign in or sign up first.
 */
package com.lt.app.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lt.app.R;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.service.AutoUpdateService;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.manager.ConfigManager;
import app.manager.UserManager;
import app.net.http.ApiClient;
import stubs.Shop;
import stubs.StubProcess;

/** Account information screens, from their views against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * Started once for the whole class and shared by every test, so users, cards and requests
     * recorded by one test stay visible to later ones.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");

    /**
     * True when any request line the server logged for this path contains the given text, for
     * example a JSON fragment of the body that was sent.
     */
    static boolean requested(String path, String part) {
        return server.requests(path).stream().anyMatch(line -> line.contains(part));
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so callers can compare the result
     * with equals or assertEquals and never get null back.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // 10. Trade password

    @Test
    public void tradePasswordChecksTheSmsCodeThenSendsSixDigits() throws Exception {
        // A fresh number gives a user who has no trade password yet. The mobile view masks it to
        // the first three and last four digits: 13900000010 becomes 139****0010.
        Shop.signUp(server, "13900000010");
        SetTranPwdActivity activity = Robolectric.buildActivity(SetTranPwdActivity.class).setup().get();
        assertEquals("139****0010", activity.mobileView.getText().toString());
        activity.codeButton.performClick();
        String code = Shop.code(server, "sms", "13900000010 3");
        // The button being disabled shows that the send request has been handled and its countdown
        // has started before the code is typed.
        waitFor(() -> !activity.codeButton.isEnabled());

        activity.smsCodeEdit.setText(code);
        activity.nextButton.performClick();
        waitFor(() -> activity.step == 2);
        assertEquals(View.GONE, activity.codeStepLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.passwordStepLayout.getVisibility());

        activity.tradePasswordEdit.setText("654321");
        // There is no submit click: entering the sixth digit alone makes the screen send the
        // password and finish.
        waitFor(activity::isFinishing);
        assertTrue(requested("/v1/mall/updateTradePassword", "\"tradePassword\":\"654321\""));
        // The flag is checked both in the cached user under the "lt-user" key and in a fresh
        // server query, so a local-only update would fail.
        assertTrue(((UserInfo) Hawk.get("lt-user")).isTradePassword);
        assertTrue(ApiClient.getApi().getUserInfo().toBlocking().single().data.isTradePassword);
    }

    // 11. Bank card

    @Test
    public void bankCardNeedsTheSmsCodeAndIsSaved() throws Exception {
        Shop.signIn();
        BankActivity activity = Robolectric.buildActivity(BankActivity.class).setup().get();
        assertEquals("发送短信到138****0000", activity.mobileHintText.getText().toString());
        assertFalse(activity.bankNameInput.isEnabled());
        activity.editButton.performClick();
        assertTrue(activity.bankNameInput.isEnabled());
        activity.bankNameInput.setText("招商银行");
        activity.bankAddressInput.setText("北京分行");
        activity.bankCardInput.setText("6225880100001234");
        activity.saveButton.performClick();
        // Saving without an SMS code is refused before any request is made, and the fields remain
        // editable.
        assertEquals("请输入短信验证码", toast());

        activity.smsButton.performClick();
        activity.smsCodeInput.setText(Shop.code(server, "sms", "13800000000 4"));
        activity.saveButton.performClick();
        waitFor(() -> "保存成功".equals(toast()));
        assertFalse(activity.editing);
        assertFalse(activity.bankNameInput.isEnabled());
        assertTrue(UserManager.getInstance().getUser().isBank);
        assertTrue(requested("/v1/mall/saveCollectInfo", "\"smsCode\""));

        // A second instance starts with an empty card field and fills it from the server, which
        // shows the card was stored remotely and not only kept on screen.
        BankActivity again = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> again.bankCardInput.length() > 0);
        assertEquals("6225880100001234", again.bankCardInput.getText().toString());
        assertEquals("招商银行", again.bankNameInput.getText().toString());
    }

    // 12. Real-name auth

    @Test
    public void realNameAuthShowsTheVerifiedNameAndCard() throws Exception {
        Shop.signIn();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.submitButton.getVisibility());
        activity.nameInput.setText("张三");
        activity.idCardInput.setText("110101199001011234");
        activity.submitButton.performClick();
        waitFor(() -> activity.nameInput.getVisibility() == View.GONE);
        assertEquals("认证成功", toast());
        assertEquals("张三", activity.nameText.getText().toString());
        // The 18-character ID keeps its first four and last four characters, and the ten in
        // between become asterisks.
        assertEquals("1101**********1234", activity.idCardText.getText().toString());
        assertEquals(View.GONE, activity.submitButton.getVisibility());
        assertTrue(UserManager.getInstance().getUser().isAuth);
    }

    // 13. Sign agreement

    @Test
    public void signOpensTheSignPageAndIsSignedOnReturn() throws Exception {
        // With no user cached the screen opens, and a refused status query still lets signing start.
        UserManager.getInstance().clearUser();
        SignActivity guest = Robolectric.buildActivity(SignActivity.class).setup().get();
        // With no cached user the status query is refused, yet the label still reaches its
        // start-signing text, so the screen does not stay stuck.
        waitFor(() -> "开始签约".equals(guest.signTextView.getText().toString()));

        UserInfo user = Shop.signUp(server, "13900000013");
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity activity = controller.get();
        waitFor(() -> "开始签约".equals(activity.signTextView.getText().toString()));

        activity.signTextView.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog starts WebActivity, and the idle looper lets that start be
        // recorded before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The sign page URL carries the id of the user who signed up, which ties the page to this
        // account.
        assertEquals("https://api.shop.example/page/sign?user=" + user.id, web.getStringExtra("url"));

        // Returning from the web page goes through onResume, which queries the status again and
        // moves the label to the signed state.
        controller.pause().resume();
        waitFor(() -> "签约成功".equals(activity.signTextView.getText().toString()));
        assertTrue(UserManager.getInstance().getUser().isSign);
    }

    // 14. About

    @Test
    public void aboutShowsTheVersionAndOffersTheUpdate() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(activity.versionText.getText().toString().endsWith(" v1.6"));
        // The local version is 1.6 and the server reports 1.7, so the status line offers the newer
        // version.
        waitFor(() -> activity.updateStatusText.getText().toString().equals("最新v1.7"));

        activity.updateStatusText.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.7", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题，提升体验", shadowOf(dialog).getMessage().toString());
    }

    // 15. App update

    @Test
    public void updateJobAsksThenDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // Clearing the config means the update check in MainActivity has nothing to compare, so no
        // dialog may appear at startup.
        ConfigManager.getInstance().config = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // MainActivity schedules the update job under id 100; the test reads it back to prove the
        // job targets AutoUpdateService.
        JobInfo job = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(100);
        assertEquals(AutoUpdateService.class.getName(), job.getService().getClassName());

        ConfigManager.getInstance().fetchConfig(config -> { });
        waitFor(() -> ConfigManager.getInstance().getConfig() != null);
        // The job is run directly with a null parameter once the config has loaded, and it shows
        // the update dialog.
        Robolectric.buildService(AutoUpdateService.class).create().get().onStartJob(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File apk = new File(main.getCacheDir(), "update/update.apk");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The server answers the download with a short text body, so matching the file's content
        // proves the file came from this URL.
        assertEquals("update package /download/shop-1.7.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(server.linesOf("request").contains("GET api.shop.example/download/shop-1.7.apk"));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points to a content URI with the app's own authority, not to a raw
        // file path.
        assertEquals("com.lt.app.update", install.getData().getAuthority());
    }

    // 16. Feedback

    @Test
    public void feedbackPreviewsThePickedImageAndCancelRemovesIt() throws Exception {
        Shop.signIn();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.addIcon.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCompressPath(picked.getPath());
        media.setCompressed(true);
        // The picker activity is not really run; the result goes straight to the library's static
        // listener, as a real pick would deliver it.
        PictureSelectionConfig.listener.onResult(List.of(media));
        assertEquals(View.GONE, activity.addIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.previewContainer.getVisibility());
        // The upload key is built as feedback/<user id>/<yyyy-MM-dd>/<36-character UUID>.jpg.
        assertTrue(activity.uploadKey.matches("feedback/" + UserManager.getInstance().getUser().id + "/\\d{4}-\\d\\d-\\d\\d/[-0-9a-f]{36}\\.jpg"));
        assertEquals(picked.getPath(), activity.localPath);

        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, activity.addIcon.getVisibility());
        assertEquals(View.GONE, activity.previewContainer.getVisibility());
    }

    // 17. Referral poster

    @Test
    public void referralPosterShowsTheQrCopiesTheCodeAndSavesOnceAllowed() throws Exception {
        Shop.signIn();
        UserInfo user = UserManager.getInstance().getUser();
        ReferActivity activity = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertNotNull(((BitmapDrawable) activity.qrImage.getDrawable()).getBitmap());
        assertEquals(user.nickName, activity.nicknameText.getText().toString());
        assertEquals(user.referCode, activity.referCodeText.getText().toString());

        activity.findViewById(R.id.btn_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.referCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btn_save_code).performClick();
        // Without storage permission the first save only requests it with code 100 and writes
        // nothing.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse("已保存至相册".equals(toast()));

        // The Downloads entry the save inserts first, written to memory here.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The save inserts a Downloads row and then writes the image to the returned URI; the
        // first insert gets id 1, so this stream captures the bytes.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(activity.storagePermissions);
        activity.findViewById(R.id.btn_save_code).performClick();
        waitFor(() -> "已保存至相册".equals(toast()));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("poster_"));
        // A PNG file begins with one non-ASCII byte followed by "PNG", so bytes 1 to 3 confirm the
        // poster was encoded as PNG.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, "US-ASCII"));
    }

    // 18. Notices

    @Test
    public void noticesPageOnScrollAndOpenTheNoticePage() throws Exception {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The server holds 22 notices, newest first, and the first page shows 20 of them.
        waitFor(() -> activity.adapter.getData().size() == 20);
        assertEquals("公告22", activity.adapter.getItem(0).title);

        // Scrolling near the end of the list triggers the load of page 2, which adds the last two
        // notices.
        activity.recyclerView.scrollToPosition(20);
        waitFor(() -> activity.adapter.getData().size() == 22);
        assertEquals(2, activity.page);
        assertEquals("公告1", activity.adapter.getItem(21).title);

        activity.recyclerView.scrollToPosition(0);
        // The row at position 0 has to be laid out again after scrolling back before it can be
        // clicked.
        waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = activity.recyclerView.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.shop.example/page/notice22", web.getStringExtra("url"));
    }

    // 19. Web page

    @Test
    public void webPageLoadsItsUrlAndGoesBack() throws Exception {
        AboutActivity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // start builds the intent from the calling activity, and that intent is then used to build
        // the WebActivity under test.
        WebActivity.start("https://api.shop.example/page/agreement", from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://api.shop.example/page/agreement", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // With no history in the web view, the back button finishes the screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}

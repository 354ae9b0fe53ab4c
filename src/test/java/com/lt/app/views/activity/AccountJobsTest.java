/*
 * Runs each account, start-up and settings flow the way a user would, through real screens built
 * by Robolectric, against a shop server that runs in its own process for the whole class. Helpers
 * type into views and click them by id, and they follow the intent a screen started last into the
 * next screen. One-time captcha and SMS answers are read back from the server's log lines. Every
 * controller built is recorded so @After can take it through pause, stop and destroy. Tests that
 * need a session call Shop.signIn or Shop.signUp first, and tests that need the bucket name load
 * the config first.
 */
package com.lt.app.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.StubProcess.waitFor;
import static stubs.Screens.started;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lt.app.R;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.fragment.CartFragment;
import com.lt.app.views.fragment.CategoryFragment;
import com.lt.app.views.fragment.HomeFragment;
import com.lt.app.views.fragment.MineFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.manager.ConfigManager;
import app.manager.UserManager;
import app.net.http.ApiClient;
import shared.shop.core.event.bus.EventManager;
import stubs.Shop;
import stubs.StubProcess;

/** The account, start-up and settings jobs, each from its screen against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One server process serves every test in the class and its log keeps growing across tests, so
     * tests count lines before acting instead of assuming an empty log.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");
    /**
     * The password accounts are registered and signed in with, unless a test changes it.
     */
    static final String PASSWORD = "12345678";
    /**
     * Every controller built by start, kept so each one is torn down after the test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, so its views are laid out and
        // its start-up requests are sent.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The intent the screen started last, checked to be for the given screen. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the last started intent is for another screen. Otherwise it builds the target
        // from that same intent, so its extras are kept.
        return start(type, started(from, type));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Sets the field's text directly, without key events.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The code of the server's last line for a word whose key starts it ("<guest>", "<mobile> <behavior>"). */
    /** The guest of the captcha a screen loaded after the server had issued the given number. */
    static String guestAfter(int issued) throws InterruptedException {
        // Waits until the server has issued a captcha past the count taken before the screen
        // opened, so the line read is the one that screen asked for.
        waitFor(() -> server.linesOf("captcha").size() > issued);
        // The guest id is the first space-separated field of that captcha line.
        return server.linesOf("captcha").get(issued).split(" ")[0];
    }

    /** Loads the config as SplashActivity does. */
    static void loadConfig() throws InterruptedException {
        List<Config> loaded = new CopyOnWriteArrayList<>();
        // The same fetch SplashActivity uses, which stores the config in Hawk under the config
        // key.
        ConfigManager.getInstance().fetchConfig(loaded::add);
        waitFor(() -> !loaded.isEmpty());
    }

    // Job 1: start-up.

    @Test
    public void splashLoadsConfigThenOpensMain() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The splash screen finishes once the config is in and the main screen has been started.
        waitFor(splash::isFinishing);
        started(splash, MainActivity.class);
        // The bucket name comes from the server's config, as stored by the fetch.
        assertEquals("avatars", ((Config) Hawk.get("lt-config")).bucketName);
    }

    // Jobs 2 to 4: login, register, forgotten password.

    @Test
    public void loginStoresTokenAndUserThenOpensMain() throws Exception {
        // Registers the account on the server with referral code R0 before the login screen opens.
        Shop.register(server, "13900000001", "R0");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.mobile_input, "13900000001");
        type(login, R.id.password_input, PASSWORD);
        click(login, R.id.login);
        // Login goes over the network, so the test waits for the screen to close before it checks
        // what was stored.
        waitFor(login::isFinishing);
        started(login, MainActivity.class);
        assertFalse(Hawk.get("lt-token", "").isEmpty());
        assertEquals("13900000001", UserManager.getInstance().getUser().mobile);
    }

    @Test
    public void registerWithCaptchaAndSmsCodeThenSignIn() throws Exception {
        // The config is loaded first, as the splash screen would have done before any login
        // screen.
        loadConfig();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.register);
        // Counted before the register screen opens so that guestAfter picks the captcha this
        // screen requests.
        int issued = server.linesOf("captcha").size();
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.agreeText);
        // Tapping the agreement opens the web screen on the agreement page address.
        assertEquals("https://api.shop.example/page/agreement", started(register, WebActivity.class).getStringExtra("url"));
        type(register, R.id.mobileInput, "13900000005");
        // The captcha answer is read from the server's log under the guest id this screen was
        // given.
        type(register, R.id.captchaInput, Shop.code(server, "captcha", guestAfter(issued)));
        click(register, R.id.sendCodeButton);
        // SMS codes are keyed by mobile and a purpose number: register uses 1, and the
        // forgotten-password flow uses 2.
        type(register, R.id.smsCodeInput, Shop.code(server, "sms", "13900000005 1"));
        type(register, R.id.passwordInput, PASSWORD);
        type(register, R.id.confirmPasswordInput, PASSWORD);
        type(register, R.id.referCodeInput, "R1001");
        click(register, R.id.registerButton);
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new account returns a 32-character token, which shows the account
        // exists with that password.
        assertEquals(32, Shop.login("13900000005", PASSWORD).length());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Shop.register(server, "13900000002", "R0");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forget);
        int issued = server.linesOf("captcha").size();
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.mobile_input, "13900000002");
        type(forget, R.id.captcha_input, Shop.code(server, "captcha", guestAfter(issued)));
        click(forget, R.id.send_code);
        type(forget, R.id.sms_code_input, Shop.code(server, "sms", "13900000002 2"));
        type(forget, R.id.password_input, "new12345");
        type(forget, R.id.confirm_password_input, "new12345");
        click(forget, R.id.confirm);
        waitFor(forget::isFinishing);
        assertEquals("找回成功", ShadowToast.getTextOfLatestToast());
        // The reset password now signs in and returns a full token.
        assertEquals(32, Shop.login("13900000002", "new12345").length());
    }

    // Job 5: tabs.

    @Test
    public void cartTabNeedsLoginAndEventsSevenAndEightOpenCategories() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = main.tabLayout;
        // Tab index 2 is the cart.
        tabs.getTabAt(2).view.performClick();
        // Without a session the cart tab opens login, and the selection stays on the home tab.
        started(main, LoginActivity.class);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(main.currentFragment instanceof HomeFragment);

        // Once signed in, the same tab shows the cart.
        Shop.signIn();
        tabs.getTabAt(2).view.performClick();
        assertTrue(main.currentFragment instanceof CartFragment);

        // Event 7 carries a category id in its bundle. Id 3 is expected to select the category tab
        // and its page at index 2.
        Message event = Message.obtain();
        event.what = 7;
        Bundle data = new Bundle();
        data.putInt("cid", 3);
        event.setData(data);
        EventManager.getInstance().post(event);
        assertEquals(1, tabs.getSelectedTabPosition());
        CategoryFragment category = (CategoryFragment) main.currentFragment;
        // The category pager is read only once its adapter exists, which happens after its data
        // loads.
        waitFor(() -> category.pageAdapter != null);
        assertEquals(2, category.viewPager.getCurrentItem());

        tabs.getTabAt(3).view.performClick();
        assertTrue(main.currentFragment instanceof MineFragment);
        // Event 8 switches to the category tab with no bundle, even from the mine tab.
        EventManager.sendEvent(8);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(main.currentFragment instanceof CategoryFragment);
    }

    // Jobs 6 to 9: settings, nickname, security centre, login password.

    @Test
    public void settingsAvatarIsUploadedToOssAndSavedOnTheUser() throws Exception {
        Shop.signIn();
        loadConfig();
        SettingActivity settings = start(SettingActivity.class, null);
        // Opens the image picker. Its result listener is then called directly with a compressed
        // local file, as the picker would call it.
        click(settings, R.id.user_center_user_info_container);
        File file = new File(settings.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG in the cache directory gives the upload real file content.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        PictureSelectionConfig.listener.onResult(List.of(media));
        // The upload and the update of the user happen asynchronously, so the test waits for the
        // avatar to be filled in.
        waitFor(() -> !UserManager.getInstance().getUser().avatar.isEmpty());
        String avatar = UserManager.getInstance().getUser().avatar;
        String prefix = "http://avatars.oss.shop.example/";
        // The object key sits under header/<user id>/ on the host built from the config's bucket
        // name.
        assertTrue(avatar.startsWith(prefix + "header/" + UserManager.getInstance().getUser().id + "/"));
        // The server logs every key it received, and the avatar's key must be among them.
        assertTrue(server.linesOf("oss").contains(avatar.substring(prefix.length())));
    }

    @Test
    public void settingsGenderTeamAndLogout() throws Exception {
        Shop.signIn();
        // A second account registered with the signed-in user's referral code becomes that user's
        // single team member.
        Shop.register(server, "13900000003", UserManager.getInstance().getUser().referCode);
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals("用户0000", text(settings, R.id.setting_nickname));
        click(settings, R.id.setting_sex_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog with its preset choice saves gender 2, both on screen and in the
        // stored user.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> text(settings, R.id.setting_sex).equals("男"));
        assertEquals(2, (int) ((UserInfo) Hawk.get("lt-user")).gender);

        click(settings, R.id.setting_team_container);
        TeamActivity team = next(settings, TeamActivity.class);
        waitFor(() -> team.adapter.getData().size() == 1);
        assertEquals("13900000003", team.adapter.getData().get(0).mobile);

        // Logout clears the session, finishes settings and opens login from the screen started
        // last, the team screen.
        click(settings, R.id.setting_logout);
        assertFalse(Hawk.contains("lt-token"));
        assertNull(UserManager.getInstance().getUser());
        assertTrue(settings.isFinishing());
        started(team, LoginActivity.class);
    }

    @Test
    public void nicknameIsSavedAndShownInSettings() throws Exception {
        Shop.signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.setting_nickname_container);
        ModifyNickNameActivity nick = next(settings, ModifyNickNameActivity.class);
        type(nick, R.id.nickname_input, "小明");
        click(nick, R.id.save);
        // Saving updates the settings screen that is already open underneath, as well as the
        // session user.
        waitFor(() -> text(settings, R.id.setting_nickname).equals("小明"));
        assertTrue(nick.isFinishing());
        assertEquals("小明", UserManager.getInstance().getUser().nickName);
    }

    @Test
    public void securityCentreShowsStatusAndOpensItsPages() throws Exception {
        Shop.signIn();
        SafeActivity safe = start(SafeActivity.class, null);
        assertEquals("未绑定", text(safe, R.id.bankSl));
        assertEquals("已设置", text(safe, R.id.passwordSl));
        assertEquals("已签约", text(safe, R.id.signatureSl));
        // rows and pages are parallel, so each row id must open the page at the same index.
        int[] rows = {R.id.bindBank, R.id.loginPwd, R.id.transPwd, R.id.signAgreement};
        Class<?>[] pages = {BankActivity.class, SetPwdActivity.class, SetTranPwdActivity.class, SignActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(safe, rows[i]);
            started(safe, pages[i]);
        }
    }

    @Test
    public void loginPasswordChangeEndsAtTheLoginScreen() throws Exception {
        // A fresh account is registered and signed in, and its token is kept so it can be tried
        // again after the change.
        Shop.signUp(server, "13900000004");
        String token = Hawk.get("lt-token");
        SafeActivity safe = start(SafeActivity.class, null);
        click(safe, R.id.loginPwd);
        SetPwdActivity setPwd = next(safe, SetPwdActivity.class);
        type(setPwd, R.id.passwordInput, PASSWORD);
        type(setPwd, R.id.newPasswordInput, "xyz98765");
        type(setPwd, R.id.confirmNewPasswordInput, "xyz98765");
        click(setPwd, R.id.submit);
        waitFor(setPwd::isFinishing);
        // Both the form and the security screen finish, and login opens from the form.
        assertTrue(safe.isFinishing());
        started(setPwd, LoginActivity.class);
        assertFalse(Hawk.contains("lt-token"));
        // The old token is put back to show the server no longer accepts it: user info answers
        // with status 40004.
        Hawk.put("lt-token", token);
        assertEquals(40004, ApiClient.getApi().getUserInfo().toBlocking().first().status);
        assertEquals(32, Shop.login("13900000004", "xyz98765").length());
    }

    // The harmless mistakes these screens check.

    @Test
    public void mistakesAreStoppedWithAMessage() throws Exception {
        // Request counts taken before each mistake show that the mistake sent nothing.
        long logins = server.requests("/v1/mall/login").size();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.mobile_input, "13800000000");
        // A 7-character password is refused on the screen, before any request is made.
        type(login, R.id.password_input, "1234567");
        click(login, R.id.login);
        assertFalse(login.isFinishing());
        assertEquals(logins, server.requests("/v1/mall/login").size());

        click(login, R.id.register);
        int issued = server.linesOf("captcha").size();
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.registerButton);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Waits for the register screen's first captcha to load.
        guestAfter(issued);
        type(register, R.id.mobileInput, "13900000006");
        type(register, R.id.captchaInput, "abcd");
        click(register, R.id.sendCodeButton);
        // A wrong captcha makes the screen load a new one, so a second captcha is awaited before
        // the message is checked.
        guestAfter(issued + 1);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.smsCodeInput, "123456");
        type(register, R.id.passwordInput, "12345678");
        type(register, R.id.confirmPasswordInput, "12345679");
        type(register, R.id.referCodeInput, "R1001");
        click(register, R.id.registerButton);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        click(login, R.id.forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        // The forgotten-password screen must hold its guest id before confirm is tried.
        waitFor(() -> forget.guestId != null);
        type(forget, R.id.password_input, "new12345");
        type(forget, R.id.confirm_password_input, "new54321");
        click(forget, R.id.confirm);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        Shop.signIn();
        long changes = server.requests("/v1/mall/updatePassword").size();
        ModifyNickNameActivity nick = start(ModifyNickNameActivity.class, null);
        click(nick, R.id.save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        SetPwdActivity setPwd = start(SetPwdActivity.class, null);
        // A 6-character old password is refused first. With 7 characters the check passes, and the
        // mismatched new passwords are caught next.
        type(setPwd, R.id.passwordInput, "123456");
        click(setPwd, R.id.submit);
        assertEquals("请输入正确原密码", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.passwordInput, "1234567");
        type(setPwd, R.id.newPasswordInput, "abcdefg");
        type(setPwd, R.id.confirmNewPasswordInput, "abcdefh");
        click(setPwd, R.id.submit);
        assertEquals("请检查确认新密码输入是否正确", ShadowToast.getTextOfLatestToast());
        // None of the password mistakes reached the update endpoint.
        assertEquals(changes, server.requests("/v1/mall/updatePassword").size());
    }
}
